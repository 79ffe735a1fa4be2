/*
 * Swaps a text range for a rounded box: getSize reserves the text width plus the horizontal
 * padding, and draw fills the box around the ascent and descent before drawing the text inset by
 * paddingLeft.
 */
package spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * Draws the spanned text in textColor on a rounded backgroundColor box, padded by the given
 * pixels on each side.
 */
class HighlightSpan(
    private val textColor: Int,
    private val backgroundColor: Int,
    private val paddingLeft: Float,
    private val paddingTop: Float,
    private val paddingRight: Float,
    private val paddingBottom: Float
) : ReplacementSpan() {

    private val rect = RectF()

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return Math.round(paint.measureText(text, start, end) + paddingLeft + paddingRight)
    }

    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val width = paint.measureText(text, start, end)
        // The top is measured from the baseline y: with y 100, ascent -20 and paddingTop 4, the
        // box starts at 76.
        rect.set(x, y + paint.ascent() - paddingTop, x + width + paddingLeft + paddingRight, y + paint.descent() + paddingBottom)
        val color = paint.color
        paint.color = backgroundColor
        canvas.drawRoundRect(rect, paddingLeft, paddingTop, paint)
        paint.color = textColor
        canvas.drawText(text, start, end, x + paddingLeft, y.toFloat(), paint)
        // The paint is shared with the surrounding text, so its colour is put back.
        paint.color = color
    }
}
