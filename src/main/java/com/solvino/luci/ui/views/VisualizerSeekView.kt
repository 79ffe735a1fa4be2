/*
 * Draws a row of rounded vertical bars from a byte buffer, with a progress thumb over them, and
 * turns touches into seek positions. setData stores raw bytes; the next onDraw averages them into
 * one value per bar, drops the buffer and keeps the averages for later redraws. Setting progress,
 * either from outside or from a touch, only moves the thumb and redraws. Touch handling calls
 * SeekListener when a gesture starts and passes the final fraction when it ends or is cancelled.
 */
package com.solvino.luci.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.solvino.luci.R
import com.solvino.luci.utils.UiUtils
import kotlin.math.abs
import app.ui.util.ViewUtils

class VisualizerSeekView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

  var seekListener: SeekListener? = null
  /**
   * Thumb position as a fraction of the track; the setter redraws so the thumb follows every
   * assignment.
   */
  var progress: Float = 0f
    set(value) {
      field = value
      invalidate()
    }

  private val barWidth: Float = UiUtils.dpToPx(4).toFloat()
  private val barSpacing: Float = UiUtils.dpToPx(7).toFloat()
  private val barCornerRadius: Float = UiUtils.dpToPx(20).toFloat()

  private val thumbWidth: Float = UiUtils.dpToPx(6).toFloat()
  private val thumbCornerRadius: Float = UiUtils.dpToPx(20).toFloat()
  private val thumbHeightRatio: Float = .75f

  private var data: ByteArray? = null
  /**
   * Worked at one pixel per dp: a 300 px wide view gives (300 - 6) / (4 + 7) = 26, minus 1, so 25
   * bars. Being lazy, the value is fixed on first access and does not follow later size changes.
   */
  private val barCount by lazy { (width - thumbWidth).toInt() / (barWidth + barSpacing).toInt() - 1 }
  /**
   * Holds one averaged magnitude per bar; it keeps its values after the buffer is dropped, so
   * redraws for progress reuse them.
   */
  private val averageValues by lazy { IntArray(barCount) }

  private val paint by lazy {
    Paint().apply {
      color = Color.WHITE
      style = Paint.Style.FILL
      isAntiAlias = true
    }
  }

  private val thumbPaint by lazy {
    Paint().apply {
      color = context.resources.getColor(R.color.colorPrimary)
      style = Paint.Style.FILL
      // LIGHTEN keeps the brighter of the thumb and the bars under it; the hardware layer set in
      // init gives the blend its own layer to work on.
      xfermode = PorterDuffXfermode(PorterDuff.Mode.LIGHTEN)
      isAntiAlias = true
    }
  }

  private val thumbRect = RectF()

  init {
    setLayerType(View.LAYER_TYPE_HARDWARE, null)
    isClickable = true
  }

  fun clearData() {
    // An empty array leaves no bytes to average, so onDraw draws nothing until the next setData.
    data = ByteArray(0)
    invalidate()
  }

  fun setData(bytes: ByteArray) {
    data = bytes
    invalidate()
  }

  fun setColors(color: Int, thumbColor: Int) {
    paint.color = color
    thumbPaint.color = thumbColor
    invalidate()
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    // update our average values if necessary
    data?.let { d: ByteArray ->
      val pointSize = d.size / barCount
      if (pointSize == 0) return // not enough data to calculate

      // Each bar averages the absolute values of one contiguous slice; with 1000 bytes and 25
      // bars, pointSize is 40 and bar 2 covers bytes 80 to 119. Bytes left over after the last
      // whole slice are ignored.
      for (i in 0 until barCount) {
        val ints = (i * pointSize) until ((i + 1) * pointSize)
        averageValues[i] = ints.foldIndexed(0) { _, acc, it ->
          acc + abs(d[it].toInt())
        } / pointSize
      }
      // Clearing the buffer means the averaging runs once per setData, not on every redraw.
      data = null
    }

    // if all values are 0 then we can't do anything
    val maxHeight = averageValues.max()
    if (maxHeight == 0) {
      return
    }

    // Scales the tallest bar to 1/2.2 of the view height: with height 220 and maxHeight 50,
    // scaleFactor is 2 and that bar is 100 px tall.
    val scaleFactor = canvas.height / 2.2f / maxHeight

    // draw each bar
    for (i in 0 until barCount) {
      // Bars start half a thumb width in, and each bar is centred vertically.
      val startX = i * (barWidth + barSpacing) + thumbWidth / 2
      val barHeight = scaleFactor * averageValues[i]
      thumbRect.left = startX
      thumbRect.right = startX + barWidth
      thumbRect.top = (canvas.height - barHeight) / 2
      thumbRect.bottom = (canvas.height + barHeight) / 2

      canvas.drawRoundRect(thumbRect, barCornerRadius, barCornerRadius, paint)
    }

    // and the thumb for the progress
    val availableWidth = canvas.width - thumbWidth
    // Progress 0 puts the thumb's left edge at 0 and progress 1 puts its right edge at the view's
    // right edge.
    val startX = progress * availableWidth
    val startY = (canvas.height * (1 - thumbHeightRatio)) / 2
    thumbRect.left = startX
    thumbRect.right = startX + thumbWidth
    thumbRect.top = startY
    thumbRect.bottom = startY + (canvas.height * thumbHeightRatio)
    canvas.drawRoundRect(thumbRect, thumbCornerRadius, thumbCornerRadius, thumbPaint)
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    // Touch x as a fraction of the view width, passed through ViewUtils.clamp with bounds 0 and 1.
    val progress = ViewUtils.clamp(event.x / width, 0f, 1f)
    when (event.action) {
      MotionEvent.ACTION_DOWN -> seekListener?.onSeekStarted()
      MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> seekListener?.onSeekFinished(progress)
      else -> {}
    }
    this.progress = progress
    // Returning the base result lets the clickable view keep its normal press and click handling.
    return super.onTouchEvent(event)
  }

  interface SeekListener {
    fun onSeekStarted()
    fun onSeekFinished(progress: Float)
  }

}
