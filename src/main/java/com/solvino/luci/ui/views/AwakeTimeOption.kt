/*
 * A compound view that shows a start and an end time in two tappable labels. It reports which
 * label was tapped through a single callback. Callers set the texts from millisecond timestamps,
 * and disabling the view dims both labels.
 */
package com.solvino.luci.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.solvino.luci.R
import java.text.DateFormat

class AwakeTimeOption(context: Context, attributeSet: AttributeSet) : RelativeLayout(context, attributeSet) {

  /**
   * The lazy lookup resolves on first access, which happens in initView after the layout has been
   * inflated into this view.
   */
  private val startTime by lazy { findViewById<TextView>(R.id.startTime) }
  private val endTime by lazy { findViewById<TextView>(R.id.endTime) }

  /**
   * Receives true for a tap on the start label and false for the end label; while null, taps do
   * nothing.
   */
  var clickListener: ((isStartTime: Boolean) -> Unit)? = null

  init {
    initView(attributeSet)
  }

  private fun onStartTimeClicked(view: View) {
    clickListener?.invoke(true)
  }

  private fun onEndTimeClicked(view: View) {
    clickListener?.invoke(false)
  }

  fun initView(set: AttributeSet) {
    LayoutInflater.from(context).inflate(R.layout.awake_time_option, this, true)
    startTime.setOnClickListener { onStartTimeClicked(it) }
    endTime.setOnClickListener { onEndTimeClicked(it) }
  }

  override fun setEnabled(enabled: Boolean) {
    super.setEnabled(enabled)
    // The disabled state is shown by halving the opacity of both labels, 1f down to 0.5f.
    val newAlpha = if (!enabled) 0.5f else 1f
    startTime.alpha = newAlpha
    endTime.alpha = newAlpha
  }

  fun setEndTime(time: Long) {
    // The Long is formatted as epoch milliseconds in the default locale's short time style.
    endTime.text = DateFormat.getTimeInstance(DateFormat.SHORT).format(time)
  }

  fun setStartTime(time: Long) {
    startTime.text = DateFormat.getTimeInstance(DateFormat.SHORT).format(time)
  }

}
