/*
 * Builds a tag row by inflating a fixed layout into itself, then exposes setters for a title, a
 * number and a set of subtitle lines held in a SyncedViewFlipper. Child views are found by id
 * lazily and cached on first read, so they resolve only after the init inflate has added them. A
 * tap on the open-tag image is passed to openTagListener when one is set.
 */
package com.solvino.luci.ui.views

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.solvino.luci.R

class LucidTagLayoutView(context: Context) : RelativeLayout(context) {

    /**
     * Each lookup runs findViewById once and keeps the result, so the first read must come after
     * the inflate in init.
     */
    private val titleLazy = lazy { findViewById<TextView>(R.id.title) }

    private val subtitlesLazy = lazy { findViewById<SyncedViewFlipper>(R.id.subtitles) }

    private val numberLazy = lazy { findViewById<TextView>(R.id.number) }

    private val openTagLazy = lazy { findViewById<ImageView>(R.id.openTag) }

    var openTagListener: (() -> Unit)? = null

    private val number by numberLazy

    private val openTag by openTagLazy

    private val subtitles by subtitlesLazy

    private val title by titleLazy

    init {
        LayoutInflater.from(context).inflate(R.layout.lucid_tag_layout, this, true)
        // Registered after the inflate, because the lazy openTag lookup needs the inflated image.
        openTag.setOnClickListener(::onOpenTagClicked)
    }

    private fun onOpenTagClicked(view: View) {
        if (openTagListener != null) openTagListener!!()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // A disabled row fades only the title and subtitles to half opacity; the number and the
        // open-tag image keep their alpha.
        val alpha = if (!enabled) 0.5f else 1f
        title.alpha = alpha
        subtitles.alpha = alpha
    }

    fun setNumberText(text: String) {
        number.text = text
        // Nothing here hides the number again once it has been set.
        number.visibility = View.VISIBLE
    }

    fun setSubtitleText(vararg texts: String) {
        // Clearing first makes each call replace the subtitles rather than add to them.
        this.subtitles.removeAllViews()
        texts.forEach {
            val textView = TextView(context)

            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            textView.setTextColor(context.resources.getColor(R.color.settings_summary))
            textView.textAlignment = TEXT_ALIGNMENT_VIEW_START
            textView.text = it

            this.subtitles.addView(textView)
        }
        // Auto start is off only for exactly one subtitle: one string gives false, while two
        // strings, or none, give true.
        this.subtitles.setAutoStart(texts.size != 1)
    }

    fun setTitleText(text: String) {
        title.text = text
    }

}
