/*
 * Fades the root view's background in, listens to the ElasticDragDismissFrameLayout inside its
 * view tree, and finishes the host activity when that layout reports a dismiss. Setup runs in
 * onStartedFragment, which BaseFragment calls after binding and inject. Each progress update dims
 * the background, passes progress to applyDragProgress, then records it for getDragProgress.
 */
package com.solvino.luci.ui.base

import android.animation.ValueAnimator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import app.ui.util.ViewUtils
import com.solvino.luci.R
import com.solvino.luci.ui.views.ElasticDragDismissFrameLayout
import com.solvino.luci.utils.ColorManager
import com.solvino.luci.utils.UiUtils

/**
 * Base fragment for any of the elastic drag fragments
 */
abstract class ElasticDragFragment : BaseFragment(), ElasticDragDismissFrameLayout.DragListener {

    private var dragProgress = 0f

    override fun onStartedFragment() {
        // Throws when no such layout is in the tree, so every subclass layout must contain one.
        val elastic = ViewUtils
            .findChildOfType(view!!, ElasticDragDismissFrameLayout::class.java)
            as? ElasticDragDismissFrameLayout
            ?: throw IllegalArgumentException("No elastic view found")
        val bgAnim = ValueAnimator.ofArgb(0, context!!.resources.getColor(R.color.darker_background))
        bgAnim.duration = 200
        bgAnim.interpolator = FastOutSlowInInterpolator()
        bgAnim.startDelay = 0
        bgAnim.addUpdateListener {
            view?.setBackgroundColor(it.animatedValue as Int)
        }
        bgAnim.start()
        elastic.addListener(this)
    }

    override fun onDragDismissed() {
        activity?.finish()
    }

    final override fun onDragProgress(dx: Float, dy: Float, progress: Float, alpha: Float) {
        // Background fades from full to 85% opacity as the drag progresses
        val backgroundAlpha = UiUtils.mapRange(progress, 0f..1f, 1f..0.85f) * 255

        view?.setBackgroundColor(
            ColorManager
                .withAlpha(context!!.resources.getColor(R.color.darker_background), backgroundAlpha.toInt())
        )

        // Runs before the field is updated, so getDragProgress called inside applyDragProgress
        // still returns the previous value.
        this.applyDragProgress(progress)
        this.dragProgress = progress
    }

    /**
     * Called when the drag progress has changed
     */
    abstract fun applyDragProgress(progress: Float)

    fun getDragProgress(): Float {
        return dragProgress
    }
}
