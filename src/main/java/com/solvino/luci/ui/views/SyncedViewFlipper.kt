package com.solvino.luci.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ViewFlipper

/**
 * A ViewFlipper whose flips all land on the same beat: every instance that auto-starts flips on
 * the shared clock, so several rows change their subtitles together.
 */
class SyncedViewFlipper(context: Context, attributeSet: AttributeSet?) : ViewFlipper(context, attributeSet) {

    private val flipRunnable = object : Runnable {
        override fun run() {
            showNext()
            postDelayed(this, delayToNextBeat())
        }
    }

    private var autoStart = false

    init {
        flipInterval = 3000
    }

    override fun setAutoStart(autoStart: Boolean) {
        this.autoStart = autoStart
        removeCallbacks(flipRunnable)
        if (autoStart && isAttachedToWindow) postDelayed(flipRunnable, delayToNextBeat())
    }

    override fun isAutoStart(): Boolean = autoStart

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (autoStart) postDelayed(flipRunnable, delayToNextBeat())
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(flipRunnable)
        super.onDetachedFromWindow()
    }

    private fun delayToNextBeat(): Long = flipInterval - System.currentTimeMillis() % flipInterval
}
