/*
 * Derives ARGB color ints by darkening, replacing alpha, weighting luminance and blending
 * linearly, and builds GradientDrawable and RippleDrawable backgrounds from them. roundedDrawable
 * feeds cornerDrawable, and rippleBackground combines it with darkenColor, so the pressed ripple
 * is slightly darker than the fill. The lucidity palette is kept as resource ids and resolved to
 * color values once, on first use, through the application context.
 */
package com.solvino.luci.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import com.solvino.luci.R
import kotlin.math.roundToInt

/**
 * Calculates colors and builds colored drawables
 */
object ColorManager {
    /**
     * Keeps alpha and scales red, green and blue by (100 - amount) / 100, rounding to the nearest
     * int; amount 10 turns red 200 into 180, and amount 0 returns the color unchanged.
     */
    fun darkenColor(color: Int, amount: Int): Int {
        val alpha = Color.alpha(color).toFloat().roundToInt()
        val red = Color.red(color).toFloat()
        val green = Color.green(color).toFloat()
        val blue = Color.blue(color).toFloat()
        val amountPercent = (100 - amount) / 100f
        return Color.argb(
                alpha,
                (red * amountPercent).roundToInt(),
                (green * amountPercent).roundToInt(),
                (blue * amountPercent).roundToInt())
    }

    /**
     * Weighted sum of the 0..255 channels with weights that add up to 1, so black gives 0.0, white
     * gives 255.0, and green counts about ten times as much as blue.
     */
    private fun luminanceOf(r: Int, g: Int, b: Int): Double = 0.2126 * r + 0.7152 * g + 0.0722 * b

    /**
     * Replaces the top byte of the color with alpha and keeps its RGB bits; alpha 0x80 on
     * 0xFF336699 gives 0x80336699, so alpha is meant to be in 0..255.
     */
    fun withAlpha(color: Int, alpha: Int) = (alpha shl 24) or (color and 0xffffff)

    fun roundedDrawable(color: Int, round: Boolean): GradientDrawable =
            cornerDrawable(color, round, round, round, round)

    fun cornerDrawable(
        color: Int,
        topLeft: Boolean,
        topRight: Boolean,
        bottomLeft: Boolean,
        bottomRight: Boolean
    ): GradientDrawable {
        // Each enabled corner gets a 12 dp radius converted by dpToPx. The eight-slot array holds
        // x and y radii in the order top-left, top-right, bottom-right, bottom-left, which differs
        // from the parameter order, so bottomRight fills indexes 4 and 5 and bottomLeft fills 6
        // and 7.
        return GradientDrawable().apply {
            mutate()
            gradientType = GradientDrawable.RECTANGLE
            val radius = dpToPx(12).toFloat()
            val corners = FloatArray(8)
            if (topLeft) {
                corners[0] = radius // top-left-x
                corners[1] = radius // top-left-y
            }
            if (topRight) {
                corners[2] = radius // top-right-x
                corners[3] = radius // top-right-y
            }
            if (bottomRight) {
                corners[4] = radius // bottom-right-x
                corners[5] = radius // bottom-right-y
            }
            if (bottomLeft) {
                corners[6] = radius // bottom-left-x
                corners[7] = radius // bottom-left-y
            }
            setColor(color)
            cornerRadii = corners
        }
    }

    fun rippleBackground(context: Context, color: Int, round: Boolean): Drawable {
        // The ripple color is the fill darkened by 10 percent, so a red channel of 200 ripples as
        // 180.
        val colorStateList = ColorStateList.valueOf(darkenColor(color, 10))

        // The rounded case passes the mask resource so the ripple is clipped to it; the flat case
        // uses a plain ColorDrawable fill and a null mask.
        return if (round) {
            val back = roundedDrawable(color, round)
            val mask = context.getDrawable(R.drawable.ripple_rounded_mask)
            RippleDrawable(colorStateList, back, mask)
        } else {
            RippleDrawable(colorStateList, ColorDrawable(color), null)
        }
    }

    fun rippleOverlay(context: Context, background: Drawable, round: Boolean): Drawable {
        val rounded = round

        // Both branches draw black at alpha 0x40 over the given background as the ripple; only the
        // rounded branch clips it with the mask drawable.
        return if (rounded) {
            RippleDrawable(
                    ColorStateList.valueOf(0x40000000),
                    background,
                    context.getDrawable(R.drawable.ripple_rounded_mask))
        } else {
            RippleDrawable(
                    ColorStateList.valueOf(0x40000000),
                    background,
                    null)
        }
    }

    fun luminance(color: Int): Double {
        return luminanceOf(Color.red(color), Color.green(color), Color.blue(color))
    }

    private val lucidColorIds: Array<Int> = arrayOf(
            R.color.lucid_none,
            R.color.lucid_low,
            R.color.lucid_medium,
            R.color.lucid_high,
            R.color.lucid_very_high)

    /**
     * Resolved lazily on first access, so App.application must be set before lucidColors is first
     * called; values keep the order of lucidColorIds, from none to very high.
     */
    private val lucidColorValues: Array<Int> by lazy {
        lucidColorIds.map { App.application.applicationContext.resources.getColor(it) }.toTypedArray()
    }

    fun lucidColors() = lucidColorValues

    fun lucidColorResIds() = lucidColorIds

    /**
     * Interpolates each channel linearly, alpha included: ratio 0 returns color1 and ratio 1
     * returns color2, and blending red 0 with red 255 at ratio 0.25 gives 63.75, rounded to 64.
     */
    fun blendColors(color1: Int, color2: Int, ratio: Float): Int {
        val r = 1 - ratio

        val alpha = Color.alpha(color1).toFloat() * r + Color.alpha(color2) * ratio
        val red = Color.red(color1).toFloat() * r + Color.red(color2) * ratio
        val green = Color.green(color1).toFloat() * r + Color.green(color2) * ratio
        val blue = Color.blue(color1).toFloat() * r + Color.blue(color2) * ratio

        return Color.argb(alpha.roundToInt(), red.roundToInt(), green.roundToInt(), blue.roundToInt())
    }

    // Other names callers use for the same members.
    fun getColors() = lucidColors()
    fun getLucidityColors() = lucidColors()
    fun getBrightness(color: Int) = luminance(color)
    fun createBackground(context: Context, color: Int, round: Boolean) = rippleBackground(context, color, round)
}
