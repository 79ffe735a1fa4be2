/*
 * Lays out a DiscretePickerBar between two fixed-width text labels. The label texts come from the
 * startText and endText attributes of the LabelledSeekBar styleable. The picker is exposed through
 * pickerBar so callers can populate it and listen for picks.
 */
package com.solvino.luci.ui.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.solvino.luci.R
import com.solvino.luci.utils.UiUtils

open class LabelledPickerBar : RelativeLayout {

    /**
     * Each child gets a generated id because the RelativeLayout rules below refer to sibling views
     * by id.
     */
    val pickerBar by lazy { DiscretePickerBar(context).apply {
        id = generateViewId()
    } }

    /**
     * Gives both labels 14sp white text in the bundled bold font.
     */
    fun setLabelStyle(textView: TextView) {
        textView.apply {
            textSize = 14f
            setTextColor(Color.WHITE)
            val typeface = ResourcesCompat.getFont(this@LabelledPickerBar.context, R.font.inter_bold)
            setTypeface(typeface)
        }
    }

    private val startLabel by lazy { TextView(context).apply {
        setLabelStyle(this)
        id = generateViewId()
    } }
    private val endLabel by lazy { TextView(context).apply {
        setLabelStyle(this)
        id = generateViewId()
    } }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyAttributes(attrs)
    }

    open fun applyAttributes(attributeSet: AttributeSet?) {
        // Children are added before their layout params are read, because addView supplies the
        // default RelativeLayout params that the casts below then change.
        addView(pickerBar)
        addView(startLabel)
        addView(endLabel)

        startLabel.gravity = Gravity.START
        endLabel.gravity = Gravity.END

        // Both labels are 50dp wide, so the picker gets the width between them minus an 8dp margin
        // on each side.
        val width = UiUtils.dpToPx(50).toInt()
        startLabel.layoutParams = (startLabel.layoutParams as RelativeLayout.LayoutParams).apply {
            addRule(RelativeLayout.ALIGN_PARENT_START)
            addRule(RelativeLayout.CENTER_VERTICAL)
            this.width = width
        }
        endLabel.layoutParams = (endLabel.layoutParams as RelativeLayout.LayoutParams).apply {
            addRule(RelativeLayout.ALIGN_PARENT_END)
            addRule(RelativeLayout.CENTER_VERTICAL)
            this.width = width
        }

        // The picker sits between the two labels
        pickerBar.layoutParams = (pickerBar.layoutParams as RelativeLayout.LayoutParams).apply {
            addRule(RelativeLayout.END_OF, startLabel.id)
            addRule(RelativeLayout.START_OF, endLabel.id)
            addRule(RelativeLayout.CENTER_VERTICAL)
            marginStart = UiUtils.dpToPx(8).toInt()
            marginEnd = UiUtils.dpToPx(8).toInt()
        }

        // With no attribute set, both labels stay empty.
        if (attributeSet != null) {
            val attributes = context.theme.obtainStyledAttributes(attributeSet, R.styleable.LabelledSeekBar, 0, 0)

            // A missing attribute leaves that label empty.
            val endText = attributes.getString(R.styleable.LabelledSeekBar_endText)
            val startText = attributes.getString(R.styleable.LabelledSeekBar_startText)
            attributes.recycle()
            startLabel.text = startText
            endLabel.text = endText
        }
    }

    /**
     * Replaces on both labels the white colour set by setLabelStyle.
     */
    fun setTextColor(colour: Int) {
        startLabel.setTextColor(colour)
        endLabel.setTextColor(colour)
    }

}
