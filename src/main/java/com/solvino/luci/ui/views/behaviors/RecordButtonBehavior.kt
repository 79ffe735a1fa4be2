/*
 * Moves and shrinks a child view inside a CoordinatorLayout as an AppBarLayout it depends on
 * scrolls away. On the first change callback it records the child's position and size and the app
 * bar's height, plus the x and y distances to travel. Every later callback turns how far the app
 * bar has collapsed into an eased fraction. It then places and scales the child by that fraction
 * relative to the recorded start values.
 */
package com.solvino.luci.ui.views.behaviors

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.solvino.luci.R
import com.solvino.luci.utils.UiUtils
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import app.ui.util.ViewUtils

class RecordButtonBehavior(context: Context, attributes: AttributeSet?) : CoordinatorLayout.Behavior<View>() {

  private var initialized = false
  private var dependencyTop: Float = 0f
  private var dependencyHeight: Int = 0
  private var childY: Int = 0
  private var childX: Int = 0
  private var heightDelta: Float = 0f
  private var childHeight: Int = 0
  private var halfSize = 0f
  private var translateXDelta = 0f
  private var translateYDelta = 0f
  private var travelDistance = 0f

  /**
   * Smallest visible app bar bottom that still counts; collapsing further than this does not move
   * the child.
   */
  private val minOffset = UiUtils.dpToPx(126).toFloat()
  private val interpolator = FastOutSlowInInterpolator()

  // captures the starting geometry once, on the first dependency change
  private fun computeStartOffsets(child: View, dependency: View) {
    // Runs once, so later callbacks measure against the first geometry seen, even if the views are
    // resized afterwards.
    if (!initialized) {
      halfSize = UiUtils.dpToPx(48).toFloat()
      val width = child.context.resources.getDimension(R.dimen.width)
      val isRtl = ViewUtils.isRtl(child.context)

      // a width dimension of -1 means the dependency's own width is used
      translateXDelta = when {
        // The x target is half the width less halfSize. A left-to-right layout moves right and a
        // right-to-left one moves left; a width of -1 takes the app bar's own width.
        width == -1f && !isRtl -> dependency.width / 2f - halfSize
        width == -1f && isRtl -> -(dependency.width / 2f) + halfSize
        width != -1f && !isRtl -> width / 2 - halfSize
        width != -1f && isRtl -> -(width / 2) + halfSize
        else -> throw Exception("Invalid move conditions")
      }

      dependencyTop = dependency.top + UiUtils.dpToPx(23).toFloat()

      childHeight = child.height
      childX = child.x.toInt()
      childY = child.y.toInt()
      dependencyHeight = dependency.height
      // Worked at one pixel per dp: a 400 px app bar gives a travel distance of 400 - 126 = 274.
      travelDistance = dependencyHeight - minOffset
      heightDelta = childHeight - halfSize
      translateYDelta = childY - dependencyTop
      initialized = true
    }
  }

  override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
    return (dependency is AppBarLayout)
  }

  override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
    computeStartOffsets(child, dependency)

    // With a 400 px app bar scrolled to y = -137, the visible bottom is 263 and value is 137, so
    // value / travelDistance is 0.5 before easing. Any bottom below 126 is capped, so the fraction
    // never passes 1.
    val visibleBottom = dependencyHeight + dependency.y
    val positionCap = if (visibleBottom < minOffset) minOffset else visibleBottom
    val value = (dependencyHeight - positionCap)

    // The eased fraction drives both the movement and the scale, so they finish together.
    val atFraction = interpolator.getInterpolation(value / travelDistance)
    val layoutParams = child.layoutParams as CoordinatorLayout.LayoutParams
    child.layoutParams = layoutParams

    // move and shrink the button as the app bar collapses
    val currentXShift = translateXDelta * atFraction
    val currentYShift = translateYDelta * atFraction
    child.x = childX + currentXShift
    // y is subtracted, so a positive translateYDelta, meaning the child sits below dependencyTop,
    // moves the child up toward it.
    child.y = childY - currentYShift

    // Scale runs from 1 down to halfSize / childHeight: a 96 px child with halfSize 48 reaches 0.5
    // at a full fraction.
    val halfSizeProgress = (halfSize / childHeight) * atFraction
    val inverseHeightProgress = (1 - atFraction)
    child.scaleX = inverseHeightProgress + halfSizeProgress
    child.scaleY = inverseHeightProgress + ((halfSize / childHeight) * atFraction)

    // Returning true tells CoordinatorLayout that the child's position or size changed.
    return true
  }

}
