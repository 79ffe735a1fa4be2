/*
 * Shows a horizontal row of equally weighted circular swatches from which one is chosen. populate
 * builds one Pickable child per colour. A click on a child, or a call to selectIndex, goes through
 * selectPickable, which unchecks every other child, checks the chosen one, records its position in
 * selected and, when asked, tells onPickedListener. Each Pickable animates a progress value
 * between 0 and 1, which onDraw uses to grow an outline ring, shrink the fill and scale a tick
 * mark.
 */
package com.solvino.luci.ui.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import com.solvino.luci.R
import com.solvino.luci.utils.ColorManager
import com.solvino.luci.utils.UiUtils

open class DiscretePickerBar : LinearLayout {

    var colors: Array<Int>? = null
    var drawables: Array<Drawable?>? = null
    var blurs: Array<Float>? = null
    var selected: Int = 0
    var onPickedListener: OnPickedListener? = null

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {}

    /**
     * Replaces all children, so calling it again rebuilds the row. A null blurs becomes all zeros,
     * and the selected argument only chooses which child starts checked; it does not set the
     * selected field.
     */
    fun populate(colors: Array<Int>, blurs: Array<Float>?, drawables: Array<Drawable?>?, selected: Int) {
        this.removeAllViews()
        var blurz = blurs
        if (blurz == null) {
            blurz = Array(colors.size, {k -> 0f})
        }
        this.colors = colors
        this.blurs = blurz
        this.drawables = drawables

        orientation = HORIZONTAL
        // With weightSum equal to the count and each child weighted 1, every swatch gets an equal
        // share of the width; with 4 colours each takes a quarter.
        weightSum = colors.size.toFloat()
        colors.forEachIndexed { index, _ ->
            val blur = blurz!![index]
            val drawable = drawables?.get(index)
            val v = Pickable(context, colors[index], blur, drawable, selected == index)
            // addView must come first, because it attaches the default LinearLayout params that
            // the block below then changes to a fixed 37dp height.
            addView(v)

            (v.layoutParams as? LinearLayout.LayoutParams)?.apply {
                weight = 1f
                height = UiUtils.dpToPx(37).toInt()
            }

            // A tap uses the defaults of selectPickable, so it animates and notifies the listener.
            v.setOnClickListener {
                selectPickable(v)
            }
        }
    }

    /**
     * Selects without animation, and index must be a child position from the last populate. With
     * notify false the listener is not called, so code can restore a selection without feedback.
     */
    fun selectIndex(index: Int, notify: Boolean) {
        selected = index
        selectPickable(getChildAt(index) as Pickable, false, false, notify)
    }

    /**
     * Unchecks the other children before checking view. check and uncheck do nothing on a child
     * already in that state, so reselecting the current swatch starts no animation. The listener
     * receives the child's position within this bar.
     */
    fun selectPickable(view: Pickable, animate: Boolean = true, fromUser: Boolean = true, notify: Boolean = true) {
        (0 until childCount).map({i -> getChildAt(i) as Pickable })
                .filter({pickable -> pickable != view})
                .forEach { pickable -> pickable.uncheck(animate) }
        view.check(animate)
        selected = indexOfChild(view)
        if (notify) {
            onPickedListener?.onPicked(indexOfChild(view))
        }
    }

    /**
     * A single swatch whose colour and blur are fixed at construction. progress runs from 0 when
     * unchecked to 1 when checked and drives every size in onDraw.
     */
    class Pickable : View {

        constructor(context: Context, color: Int, blur: Float, drawable: Drawable?, checked: Boolean) : super(context) {
            this.color = color
            this.blur = blur
            this.drawable = drawable
            isChecked = checked
            // Draws on a software layer so the BlurMaskFilter on circlePaint takes effect under
            // hardware acceleration.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            progress = if (isChecked) 1f else 0f
        }

        /**
         * mutate gives this swatch its own drawable state, so the colour filters set in onDraw do
         * not tint other users of the same resource.
         */
        private val checkedIcon by lazy {
            context.resources.getDrawable(R.drawable.check_black_thick_24dp).mutate().apply {
                setColorFilter(context.resources.getColor(R.color.dark_background), PorterDuff.Mode.SRC_IN)
            }
        }

        /**
         * Lazy, so color and blur are read at first use after the constructor body has assigned
         * them. A blur of 1 gives a 15px blur radius.
         */
        val circlePaint by lazy {
            Paint().apply {
                isAntiAlias = true
                color = this@Pickable.color
                style = Paint.Style.FILL
                if (blur > 0f) {
                    maskFilter = BlurMaskFilter(blur * 15f, BlurMaskFilter.Blur.NORMAL)
                }
            }
        }

        val outlinePaint by lazy {
            Paint().apply {
                isAntiAlias = true
                color = this@Pickable.color
                style = Paint.Style.STROKE
                strokeWidth = UiUtils.dpToPx(3)
            }
        }

        private var isChecked: Boolean = false

        var progress: Float
        val color: Int
        val blur: Float
        var drawable: Drawable?

        fun animateProgress(from: Float, to: Float, animate: Boolean) {
            // Runs for 200ms and invalidates on every frame. Without animate it jumps straight to
            // the end value.
            if (animate) {
                val anim = ValueAnimator.ofFloat(from, to)
                anim.apply {
                    duration = 200
                    interpolator = AccelerateDecelerateInterpolator()
                    addUpdateListener { valueAnim ->
                        progress = valueAnim.animatedValue as Float
                        invalidate()
                    }
                    start()
                }
            } else {
                progress = to
                invalidate()
            }
        }

        fun check(animate: Boolean) {
            if (!isChecked) {
                animateProgress(0f, 1f, animate)
                // isChecked flips at once, before any animation ends, so a quick second call does
                // nothing.
                isChecked = true
            }
        }

        fun uncheck(animate: Boolean) {
            if (isChecked) {
                animateProgress(1f, 0f, animate)
                isChecked = false
            }
        }

        override fun onDraw(c: Canvas) {
            super.onDraw(c)
            // Fill radius: in a 100px square with blur 0.5 and progress 0 it is 45 − 3 = 42px, and
            // checking shrinks it by a further 6dp at progress 1.
            val circleRadius = minOf(c.width, c.height) / 2f * 0.9f - (blur * 6) - UiUtils.dpToPx(6) * progress
            val colorCircleRadius = minOf(c.width, c.height) / 2f - UiUtils.dpToPx(2)
            // Ring radius is (half the short side − 2dp) × progress, so it is zero when unchecked
            // and grows to near the edge when checked.
            c.drawCircle(c.width / 2f, c.height / 2f, colorCircleRadius * progress + (1 - progress) * 0f, outlinePaint)
            c.drawCircle(c.width / 2f, c.height / 2f, circleRadius, circlePaint)


            // A drawable, when present, fills a centred square of side 0.9 × the short side,
            // shrinking by 6dp when checked, and no tick is drawn over it.
            val side = minOf(c.width, c.height) * 0.9 - UiUtils.dpToPx(6) * progress
            val xi = (c.width - side) / 2
            val yi = (c.height - side) / 2
            drawable?.setBounds(xi.toInt(), yi.toInt(), (c.width - xi).toInt(), (c.height - yi).toInt())
            drawable?.draw(c)

            if (progress > 0 && drawable == null) {
                // Tick size scales with progress, reaching 40px in a 100px square at full check,
                // and it sits 1dp below centre.
                val size = (minOf(c.width, c.height) * 0.4 * progress).toInt()
                val x = ((c.width - size) / 2f).toInt()
                val y = ((c.height - size) / 2f + UiUtils.dpToPx(1)).toInt()

                // White tick on dark or translucent colours, dark tick otherwise
                if (ColorManager.getBrightness(color) < 100 || Color.alpha(color) < 150) {
                    checkedIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
                } else {
                    checkedIcon.setColorFilter(context.resources.getColor(R.color.dark_background), PorterDuff.Mode.SRC_IN)
                }
                checkedIcon.setBounds(x, y, x + size, y + size)
                checkedIcon.draw(c)
            }
        }

        /**
         * Reading outlinePaint creates it if needed, so this can be called before the first draw.
         */
        fun setOutlineColor(value: Int) {
            outlinePaint.color = value
            invalidate()
        }
    }

    interface OnPickedListener {
        fun onPicked(index: Int)
    }

    /**
     * Returns the index kept by selectPickable and selectIndex.
     */
    fun getValue() = selected
}
