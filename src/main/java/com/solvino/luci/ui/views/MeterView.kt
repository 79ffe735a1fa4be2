/*
 * Draws a semicircular track that opens downward, a coloured arc from its left end, and a dot
 * marking the value, all sized from the view's width and height. Both setters store a float and
 * invalidate. onDraw multiplies the clamped value by the intro progress, so at progress 0 the arcs
 * have no sweep and both dots have no radius, and at 1 every part is full size.
 */
package com.solvino.luci.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.solvino.luci.utils.ColorManager
import com.solvino.luci.utils.UiUtils

/**
 * A half-circle gauge for the recent lucidity score (0..1): the track grows in with
 * setAnimateInProgress, the needle and the coloured arc follow setShowValue.
 */
class MeterView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {

    private val strokeWidth = UiUtils.dpToPx(12)
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = this@MeterView.strokeWidth
        color = 0x33FFFFFF
    }
    private val valuePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = this@MeterView.strokeWidth
    }
    private val needlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
    }
    private val oval = RectF()
    private var animateInProgress = 0f
    private var showValue = 0f

    fun setAnimateInProgress(progress: Float) {
        animateInProgress = progress
        invalidate()
    }

    fun setShowValue(value: Float) {
        showValue = value
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The arc must fit half the width across and the full height up, less one stroke. For
        // example, width 300, height 200 and stroke 36 px give min(150, 200) − 36 = 114.
        val radius = Math.min(width / 2f, height.toFloat()) - strokeWidth
        val cx = width / 2f
        // The centre sits half a stroke above the bottom edge, so the arc's rounded ends stay on
        // screen.
        val cy = height - strokeWidth / 2f
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius)
        // Sweeping clockwise from 180° (the left end) by 180° × progress traces the upper half.
        canvas.drawArc(oval, 180f, 180f * animateInProgress, false, trackPaint)

        // The value may overshoot its target while animating, so the drawn part stays within the arc.
        val value = Math.max(0f, Math.min(showValue, 1f)) * animateInProgress
        val colors = ColorManager.lucidColors()
        // The value picks a colour by index. With five colours, value 0.6 gives round(0.6 × 4) =
        // round(2.4) = 2.
        valuePaint.color = colors[Math.round(value * (colors.size - 1))]
        canvas.drawArc(oval, 180f, 180f * value, false, valuePaint)

        // This is the same angle as the coloured arc's end. At value 0.5 it is 270°, straight up,
        // so the dot sits at (cx, cy − needleLength).
        val angle = Math.toRadians(180.0 + 180.0 * value)
        val needleLength = radius - strokeWidth
        // A hub dot at the centre and a tip dot along the needle angle, both growing with the
        // intro progress.
        canvas.drawCircle(cx, cy, strokeWidth / 2f * animateInProgress, needlePaint)
        canvas.drawCircle(
            cx + (Math.cos(angle) * needleLength).toFloat(),
            cy + (Math.sin(angle) * needleLength).toFloat(),
            strokeWidth / 3f * animateInProgress,
            needlePaint
        )
    }
}
