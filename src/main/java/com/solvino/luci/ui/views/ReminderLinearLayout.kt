/*
 * Wraps child views in a card that has a title and an icon. It inflates a fixed layout into
 * itself, sets the title and icon from XML attributes, and after each layout pass moves every
 * other direct child into the inner content container. An empty title hides the title view and
 * gives the content a 6dp top padding. The icon is either a plain image resource or an animated
 * vector that starts looping at once.
 */
package com.solvino.luci.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.solvino.luci.R
import com.solvino.luci.utils.UiUtils

class ReminderLinearLayout(context: Context, attributeSet: AttributeSet) : RelativeLayout(context, attributeSet) {

    private val contentLazy = lazy { findViewById<LinearLayout>(R.id.content) }

    private val iconLazy = lazy { findViewById<ImageView>(R.id.icon) }

    private val titleLazy = lazy { findViewById<TextView>(R.id.title) }

    fun getContent(): LinearLayout? {
        return contentLazy.value
    }

    val icon: ImageView? by iconLazy

    val title: TextView? by titleLazy

    init {
        // Children declared in XML are added as direct children after this inflate runs, which is
        // why onLayout has to move them.
        this.applyAttributes(attributeSet)
    }

    fun applyAttributes(attributes: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.reminder_linear_layout, this, true)

        if (attributes != null) {
            val typedArray = context.theme.obtainStyledAttributes(
                attributes,
                R.styleable.ReminderLinearLayout, 0, 0
            )
            val text = typedArray.getString(R.styleable.ReminderLinearLayout_reminderTitle)
            // The icon resource is -1 when the attribute is absent, and that value is passed on
            // unchanged.
            val iconRes = typedArray.getResourceId(R.styleable.ReminderLinearLayout_reminderIcon, -1)
            val animatedVector = typedArray.getBoolean(R.styleable.ReminderLinearLayout_animated, false)
            typedArray.recycle()
            // A null or empty title hides the title view and sets only the top padding of the
            // content to 6dp, keeping the other three sides.
            if (text == null || text.isEmpty()) {
                title!!.visibility = View.GONE
                getContent()!!.setPadding(
                    getContent()!!.paddingLeft,
                    UiUtils.dpToPx(6).toInt(),
                    getContent()!!.paddingRight,
                    getContent()!!.paddingBottom
                )
            }
            title!!.text = text
            // If create returns null, the icon keeps whatever the inflated layout gave it.
            if (animatedVector) {
                val drawable = AnimatedVectorDrawableCompat.create(context, iconRes)
                if (drawable != null) {
                    UiUtils.setAnimatedVectorDrawable(
                        drawable,
                        this.icon!!,
                        start = true,
                        loop = true
                    )
                }
            } else {
                this.icon!!.setImageResource(iconRes)
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Any child that is not the icon, the title or the content container is moved into the
        // content. After the first pass the list is empty unless new children have been added
        // since.
        val viewsToMove = (0 until childCount)
            .map { i -> getChildAt(i) }
            .filter { view -> view != icon && view != title && view != getContent() }
        viewsToMove.forEach { view ->
            removeView(view)
            getContent()!!.addView(view)
        }
    }

}
