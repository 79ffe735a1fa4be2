/*
 * Shows a horizontally scrolling row of rounded text tabs, one per entry in the tabs attribute,
 * with the first one highlighted at start. init inflates the layout holding container and
 * sortTitle, then builds the tabs through addTab. It wires one shared click listener that restyles
 * every tab as unselected, highlights the clicked one and passes its position to clickListener.
 * The showSort attribute defaults to true; when false, it hides sortTitle and removes the
 * container's padding.
 */
package com.solvino.luci.ui.views

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvino.luci.R
import com.solvino.luci.utils.UiUtils

class HorizontalPickerView : HorizontalScrollView {

    /**
     * Looked up lazily because these views exist only after init inflates the layout into this
     * view.
     */
    private val container by lazy { findViewById<LinearLayout>(R.id.container) }
    private val sortTitle by lazy { findViewById<TextView>(R.id.sortTitle) }
    private lateinit var views: Array<TextView>
    var clickListener: ((Int) -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    /**
     * Creates a bold tab with 14dp horizontal and 6dp vertical padding, adds it to container and
     * returns it.
     */
    private fun addTab(text: String) = TextView(context).apply {
        textSize = 14f
        this.text = text
        layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
            marginEnd = UiUtils.dpToPx(16).toInt()
        }
        setTypeface(null, Typeface.BOLD)
        setTextColor(context.resources.getColor(R.color.dark_background))
        setBackgroundResource(R.drawable.rounded_rectangle)
        setPadding(
                UiUtils.dpToPx(14).toInt(),
                UiUtils.dpToPx(6).toInt(),
                UiUtils.dpToPx(14).toInt(),
                UiUtils.dpToPx(6).toInt()
        )
        container.addView(this)
    }

    private fun styleTab(view: TextView, selected: Boolean) {
        val bg = if (selected) resources.getColor(R.color.colorAccent) else Color.WHITE
        val textColor = if (selected) Color.WHITE else resources.getColor(R.color.dark_background)
        // SRC_IN keeps the rounded background's shape and replaces only its colour.
        view.background.setColorFilter(bg, PorterDuff.Mode.SRC_IN)
        view.setTextColor(textColor)
    }

    fun init(attrs: AttributeSet) {
        LayoutInflater.from(context).inflate(R.layout.horizontal_picker_view, this, true)
        val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.HorizontalPickerView, 0, 0)
        // Tabs must hold at least one entry, since views[0] is read below.
        val tabs = attributes.getTextArray(R.styleable.HorizontalPickerView_tabs)
        val showSort = attributes.getBoolean(R.styleable.HorizontalPickerView_showSort, true)
        attributes.recycle()

        if (!showSort) {
            sortTitle.visibility = View.GONE
            container.setPadding(0, 0, 0, 0)
        }

        // The listener reads views only when clicked, and by then views has been assigned below.
        val clicker = View.OnClickListener { view ->
            views.forEach {
                styleTab(it, false)
            }
            styleTab(view as TextView, true)
            // Reports the clicked tab's position in the order of the tabs attribute.
            clickListener?.invoke(views.indexOf(view))
        }
        views = (0 until tabs.size).map({ i ->
            addTab(tabs[i].toString()).apply {
                setOnClickListener(clicker)
                UiUtils.makeBouncy(this, 1f)
            }
        }).toTypedArray()
        // The first tab starts highlighted, but clickListener is not called for it.
        styleTab(views[0], true)
        isHorizontalScrollBarEnabled = false
    }
}
