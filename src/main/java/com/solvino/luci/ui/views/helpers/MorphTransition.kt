/*
 * Extends the bounds transition to also record each view's width and height. When either the start
 * or end width is at most 72dp, it puts a rounded-rect drawable behind the end view and animates
 * its colour and corner radius together with the bounds animation. The drawable exposes colour and
 * corner radius as Property objects that the object animators drive through its setters. Those
 * properties come from small accessor classes and a factory that picks the platform's IntProperty
 * and FloatProperty on API 24 and above and the generic Property below that.
 */
package com.solvino.luci.ui.views.helpers

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.Build
import android.transition.ChangeBounds
import android.transition.TransitionValues
import android.util.AttributeSet
import android.util.FloatProperty
import android.util.IntProperty
import android.util.Property
import android.view.ViewGroup
import androidx.annotation.ColorInt
import com.solvino.luci.R
import com.solvino.luci.utils.UiUtils
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

class MorphTransition(context: Context, attrs: AttributeSet) : ChangeBounds() {

  /**
   * Keys for the extra values stored in TransitionValues; capture and createAnimator must use the
   * same strings.
   */
  private val widthKey = "luci:morph:width"
  private val heightKey = "luci:morph:height"

  private var startRadius = UiUtils.dpToPx(100).toFloat()
  private var endRadius = UiUtils.dpToPx(12).toFloat()
  private var startColor = context.resources.getColor(R.color.dark_background_input)
  private var endColor = context.resources.getColor(R.color.dark_background_input)
  private var accentColor = context.resources.getColor(R.color.colorPrimary)

  override fun captureEndValues(transitionValues: TransitionValues) {
    super.captureEndValues(transitionValues)
    val view = transitionValues.view
    transitionValues.values[widthKey] = view.width
    transitionValues.values[heightKey] = view.height
  }

  override fun captureStartValues(transitionValues: TransitionValues) {
    super.captureStartValues(transitionValues)
    val view = transitionValues.view
    transitionValues.values[widthKey] = view.width
    transitionValues.values[heightKey] = view.height
  }

  override fun createAnimator(sceneRoot: ViewGroup, startValues: TransitionValues?, endValues: TransitionValues?): Animator? {
    // A view that appears or disappears has no start or end values, and one whose bounds stay
    // gets no animator from ChangeBounds: either is skipped.
    if (startValues == null || endValues == null) return null
    val createdAnimator = super.createAnimator(sceneRoot, startValues, endValues) ?: return null
    val interpolator = FastOutSlowInInterpolator()

    createdAnimator.duration = 300
    createdAnimator.interpolator = interpolator

    // These casts rely on the capture methods having stored both sizes as Int under these keys.
    val startWidth = startValues.values[widthKey] as Int
    val startHeight = startValues.values[heightKey] as Int

    val endWidth = endValues.values[widthKey] as Int
    val endHeight = endValues.values[heightKey] as Int

    // morph only when the start or the end width is small enough to be the circular state
    val threshold = UiUtils.dpToPx(72).toFloat()

    val from: Int
    val fromRadius: Float
    val to: Int
    val toRadius: Float
    val delay: Long
    // Growing out of the small circular state: the radius goes from 100dp down to 12dp with no
    // delay.
    if (startWidth <= threshold) {
      from = startColor
      fromRadius = startRadius
      to = endColor
      toRadius = endRadius
      delay = 0
    } else if (endWidth <= threshold) {
      from = endColor
      fromRadius = endRadius
      to = startColor
      toRadius = startRadius
      delay = 100
    } else {
      // If neither end is narrow enough, only the plain bounds animation with the timing set above
      // is returned.
      return createdAnimator
    }

    val set = AnimatorSet()
    val morphDrawable = MorphDrawable(from, fromRadius)
    // The drawable replaces the end view's background, so the colour and radius animators are what
    // the user sees on that view.
    endValues.view.background = morphDrawable

    val colorAnim = ObjectAnimator.ofArgb(morphDrawable, MorphDrawable.colorProperty, to).apply {
      duration = 300
      this.interpolator = interpolator
    }

    val cornerRadiusAnim = ObjectAnimator.ofFloat(morphDrawable, MorphDrawable.cornerRadiusProperty, toRadius).apply {
      duration = 200
      this.interpolator = interpolator
      startDelay = delay
    }

    // All three animators run in parallel; the delay on the radius animator is the only offset
    // between them.
    set.playTogether(createdAnimator, cornerRadiusAnim, colorAnim)
    set.interpolator = interpolator
    return set
  }

  override fun getTransitionProperties(): Array<String> {
    // Adding the keys lets the framework compare width and height between the start and end states
    // as well as the base bounds.
    return super.getTransitionProperties() + arrayOf(widthKey, heightKey)
  }

  /**
   * Fills its bounds with one rounded rectangle whose colour and corner radius can be animated.
   * Each setter redraws the drawable.
   */
  class MorphDrawable(color: Int, radius: Float) : Drawable() {
    private var cornerRadius: Float = radius
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
      this.color = color
    }
    private val accentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
      this.color = Color.WHITE
      strokeWidth = UiUtils.dpToPx(3).toFloat()
      style = Paint.Style.STROKE
    }

    fun getColor() = paint.color
    fun getCornerRadius() = cornerRadius
    fun setColor(@ColorInt c: Int) {
      paint.color = c
      invalidateSelf()
    }
    fun setCornerRadius(radius: Float) {
      cornerRadius = radius
      invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
      canvas.drawRoundRect(
          bounds.left.toFloat(),
          bounds.top.toFloat(),
          bounds.right.toFloat(),
          bounds.bottom.toFloat(),
          cornerRadius,
          cornerRadius,
          paint)
    }

    override fun setAlpha(a: Int) {
      paint.alpha = a
      invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
      paint.colorFilter = colorFilter
      invalidateSelf()
    }

    /**
     * Reports opaque only at full alpha, so any other alpha is treated as translucent.
     */
    override fun getOpacity(): Int {
      return if (paint.alpha == 255) {
        PixelFormat.OPAQUE
      } else {
        PixelFormat.TRANSLUCENT
      }
    }

    /**
     * Gives the outline the same corner radius as the drawn shape, so outline-based shadows and
     * clipping match it.
     */
    override fun getOutline(outline: Outline) {
      outline.setRoundRect(bounds, cornerRadius)
    }

    companion object {
      /**
       * ObjectAnimator reads and writes these through getColor/setColor and
       * getCornerRadius/setCornerRadius; the names are labels passed on to Property.
       */
      val colorProperty: Property<MorphDrawable, Int> = createIntProperty(object : IntAccessor<MorphDrawable>("color") {
        override fun getValue(obj: MorphDrawable) = obj.getColor()
        override fun setValue(obj: MorphDrawable, value: Int) {
          obj.setColor(value)
        }
      })
      val cornerRadiusProperty: Property<MorphDrawable, Float> = createFloatProperty(object : FloatAccessor<MorphDrawable>("cornerRadius") {
        override fun getValue(obj: MorphDrawable) = obj.getCornerRadius()
        override fun setValue(obj: MorphDrawable, value: Float) {
          obj.setCornerRadius(value)
        }
      })
    }
  }

  /**
   * Supplies the get and set logic plus a name; the factory below wraps it in a Property subclass.
   */
  abstract class FloatAccessor<T> protected constructor(val name: String) {
    abstract fun getValue(obj: T): Float
    abstract fun setValue(obj: T, value: Float)
  }

  abstract class IntAccessor<T>(val name: String) {
    abstract fun getValue(obj: T): Int
    abstract fun setValue(obj: T, value: Int)
  }

  companion object {
    /**
     * API 24 and above use FloatProperty, whose setValue takes a primitive float; older levels
     * fall back to a Property built from the boxed Float class.
     */
    fun <T> createFloatProperty(impl: FloatAccessor<T>): Property<T, Float> {
      return if (Build.VERSION.SDK_INT >= 24) {
        FloatPropertyApi24(impl, impl.name)
      } else {
        FloatPropertyLegacy(impl, Float::class.java, impl.name)
      }
    }
    /**
     * Same split as the float factory, using IntProperty on API 24 and above.
     */
    fun <T> createIntProperty(impl: IntAccessor<T>): Property<T, Int> {
      return if (Build.VERSION.SDK_INT >= 24) {
        IntPropertyApi24(impl, impl.name)
      } else {
        IntPropertyLegacy(impl, Int::class.java, impl.name)
      }
    }
    class FloatPropertyApi24<T>(private val accessor: FloatAccessor<T>, name: String?) : FloatProperty<T>(name) {
      override fun get(obj: T): Float {
        return accessor.getValue(obj)
      }

      override fun setValue(obj: T, value: Float) {
        accessor.setValue(obj, value)
      }
    }
    /**
     * Below API 24 the generic Property passes values as boxed objects and forwards them to the
     * accessor.
     */
    class FloatPropertyLegacy<T>(private val accessor: MorphTransition.FloatAccessor<T>, type: Class<Float>, name: String): Property<T, Float>(type, name) {
      override fun get(obj: T): Float {
        return accessor.getValue(obj)
      }

      override fun set(obj: T, value: Float) {
        accessor.setValue(obj, value)
      }
    }
    class IntPropertyApi24<T>(private val accessor: MorphTransition.IntAccessor<T>, name: String?) : IntProperty<T>(name) {
      override fun get(obj: T): Int {
        return accessor.getValue(obj)
      }

      override fun setValue(obj: T, value: Int) {
        accessor.setValue(obj, value)
      }
    }
    class IntPropertyLegacy<T>(private val accessor: MorphTransition.IntAccessor<T>, type: Class<Int>, name: String): Property<T, Int>(type, name) {
      override fun get(obj: T): Int {
        return accessor.getValue(obj)
      }

      override fun set(obj: T, value: Int) {
        accessor.setValue(obj, value)
      }
    }
  }

}
