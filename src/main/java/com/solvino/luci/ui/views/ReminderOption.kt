/*
 * An option row in settings style that inflates one of two layouts, chosen by the checkable
 * attribute, and shows a title and a subtitle. The checked state is kept in a field and copied to
 * the switch when the layout has one. setChecked is allowed only on checkable rows, and disabling
 * fades the title, the subtitle and the switch.
 */
package com.solvino.luci.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.solvino.luci.R

class ReminderOption(context: Context, attributeSet: AttributeSet) : RelativeLayout(context, attributeSet) {

    private val titleLazy = lazy { findViewById<TextView>(R.id.title) }

    private val subtitleLazy = lazy { findViewById<TextView>(R.id.subtitle) }

    /**
     * The type is nullable so that a layout without the checkbox id gives null, which setChecked
     * and setEnabled both allow for.
     */
    private val checkboxLazy = lazy { findViewById<SwitchCompat?>(R.id.checkbox) }

    private val checkbox by checkboxLazy

    private val subtitle by subtitleLazy

    private val title by titleLazy

    private var checkable = false

    private var checked = false

    init {
        applyAttributes(attributeSet)
    }

    fun applyAttributes(attributes: AttributeSet?) {
        // This local shadows the title view property and defaults to an empty string, so the view
        // gets empty text when there are no attributes.
        var title = ""
        if (attributes != null) {
            val typedArray = context.theme.obtainStyledAttributes(attributes, R.styleable.ReminderOption, 0, 0)
            checkable = typedArray.getBoolean(R.styleable.ReminderOption_checkable, false)
            title = typedArray.getString(R.styleable.ReminderOption_optionTitle) ?: ""
            typedArray.recycle()
        }
        // Inflation has to come after reading the attributes, because the layout choice depends on
        // checkable.
        LayoutInflater.from(context).inflate(
            if (checkable) R.layout.reminder_option_checkbox else R.layout.reminder_option,
            this,
            true
        )
        this.title.text = title
    }

    /**
     * Returns the value last passed to setChecked rather than reading it from the switch.
     */
    val isChecked: Boolean
        get() = checked

    fun setChecked(checked: Boolean) {
        // Calling this on a row that is not checkable throws IllegalStateException.
        if (!checkable) {
            throw IllegalStateException("This is not a checkbox option")
        } else {
            this.checked = checked
            checkbox?.isChecked = checked
            return
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        val alpha = if (!enabled) 0.5f else 1f
        title.alpha = alpha
        subtitle.alpha = alpha
        if (checkbox != null) {
            checkbox!!.alpha = alpha
        }
    }

    fun setSubtitleText(text: String) {
        subtitle.text = text
    }

    fun setTitleText(text: String) {
        title.text = text
    }

}
