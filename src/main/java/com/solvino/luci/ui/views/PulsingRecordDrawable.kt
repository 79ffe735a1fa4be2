/*
 * Draws a record-button background: a solid fill, a disk in the active color that grows or shrinks
 * with maxRadiusScale, and a pulse circle that grows from the center while it fades. A looping
 * 1500 ms animator drives pulseFraction, and separate 700 ms animators drive maxRadiusScale for
 * the expand in startPulsing and the collapse in stopPulsing. Each update stores its value and
 * calls invalidateSelf, so draw reads these shared fields again. Both circles use the center set
 * by setCenter, which is 100,100 until it is called.
 */
package com.solvino.luci.ui.views

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

class PulsingRecordDrawable(
    private val backgroundColor: Int,
    private val circleColor: Int,
    private val activeBackgroundColor: Int
) : ColorDrawable() {

    /**
     * Progress of the current pulse, from 0 to 1, used by draw for both the radius and the alpha
     * of the pulse circle.
     */
    private var pulseFraction: Float = 0f

    /**
     * Radius of the active disk as a fraction of the longer bounds side: 0 hides it, and 1 on
     * 300x200 bounds gives radius 300.
     */
    private var maxRadiusScale = 0f

    private var centerX: Float = 100f
    private var centerY: Float = 100f

    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1500
        interpolator = FastOutSlowInInterpolator()
        // The delay applies when the animator starts, before the first pulse.
        startDelay = 500L
        repeatMode = ValueAnimator.RESTART
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener(::onPulseUpdate)
    }

    private var running: Boolean = false

    private fun onPulseUpdate(animation: ValueAnimator) {
        pulseFraction = animation.animatedValue as Float

        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        canvas.drawColor(backgroundColor)
        canvas.drawCircle(
            centerX,
            centerY,
            maxOf(bounds.width(), bounds.height()) * maxRadiusScale,
            activeBackgroundPaint
        )
        // Radius is half the height times the fraction, and alpha falls as the circle grows:
        // height 200 at fraction 0.25 gives radius 25 and alpha 191.
        canvas.drawCircle(
            centerX,
            centerY,
            bounds.height() / 2 * pulseFraction,
            circlePaint.apply { alpha = (255 * (1 - pulseFraction)).toInt() }
        )
    }

    override fun setAlpha(alpha: Int) {
        // Not supported
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    fun startPulsing(animated: Boolean = true) {
        // Set back to infinite because stopPulsing changes the repeat count to 1.
        animator.repeatCount = ValueAnimator.INFINITE
        animator.start()

        // Without animation, the active disk jumps straight to full size.
        if (!animated) {
            running = true
            maxRadiusScale = 1f
            invalidateSelf()
            return
        }

        // A new expand animator is created on each call and is not kept.
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 700
            interpolator = FastOutSlowInInterpolator()
            addUpdateListener(::onExpandUpdate)
            start()
        }
        running = true
    }

    private fun onExpandUpdate(animation: ValueAnimator) {
        maxRadiusScale = animation.animatedValue as Float
        invalidateSelf()
    }

    fun setCenter(x: Float, y: Float) {
        centerX = x
        centerY = y
        invalidateSelf()
    }

    fun stopPulsing() {
        // A finite repeat count lets the pulse animator end instead of looping.
        animator.repeatCount = 1
        // The collapse always runs from 1 down to 0 over 700 ms, whatever the current scale is.
        ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 700
            interpolator = FastOutSlowInInterpolator()
            addUpdateListener(::onCollapseUpdate)
            start()
        }
    }

    private fun onCollapseUpdate(animation: ValueAnimator) {
        maxRadiusScale = animation.animatedValue as Float
        invalidateSelf()
    }

    /**
     * Lazy, so the paint is first built on the first draw from the constructor color.
     */
    private val circlePaint: Paint by lazy {
        Paint().apply {
            color = circleColor
            isAntiAlias = true
            style = Paint.Style.FILL
        }
    }

    private val activeBackgroundPaint: Paint by lazy {
        Paint().apply {
            color = activeBackgroundColor
            isAntiAlias = true
            style = Paint.Style.FILL
        }
    }

}
