/*
 * An autocomplete field whose dropdown comes from TagSuggestionAdapter. setSuggestedTags replaces
 * the adapter's full list, and the adapter's filter narrows it to the names that contain the typed
 * text. A chosen row is reported as its Tag and a confirmed entry as raw text, both through the
 * TagCallbacks given to setTagListener. The field is then emptied.
 */
package com.solvino.luci.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import app.writer.TagCallbacks
import com.solvino.luci.model.entity.tags.Tag

/**
 * The writer's tag field: picking a suggested tag reports it through onTagSelected (the tag leaves
 * the suggestions for the entry), pressing done on a typed name reports the name through
 * onTagAdded. Either way the field is cleared.
 */
class TagAutoCompleteEditText(context: Context, attributeSet: AttributeSet) :
    AppCompatAutoCompleteTextView(context, attributeSet) {

    val tagAdapter = TagSuggestionAdapter(context)

    private var tagListener: TagCallbacks? = null

    init {
        setAdapter(tagAdapter)
        // Suggestions start after the first typed character.
        threshold = 1
        // A single line, so enter arrives as an editor action instead of a newline.
        setSingleLine()
        imeOptions = EditorInfo.IME_ACTION_DONE
        // position indexes shownTags, the filtered list now in the dropdown, not the full list.
        setOnItemClickListener { _, _, position, _ ->
            tagListener?.onTagSelected(tagAdapter.getItem(position))
            setText("")
        }
        // The keyCode check covers a hardware enter key, which arrives with a key event rather
        // than the done action.
        setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                // The text is passed as typed, untrimmed, so an empty field is reported as an
                // empty name.
                tagListener?.onTagAdded(text.toString())
                setText("")
                // Consuming the action skips TextView's default done handling, which would hide
                // the keyboard before the next tag.
                true
            } else false
        }
    }

    fun setTagListener(listener: TagCallbacks) {
        tagListener = listener
    }

    fun setSuggestedTags(tags: List<Tag>) {
        // Only the full list changes here. shownTags stays as it was until the filter runs again.
        tagAdapter.setAllTags(tags)
    }

    /**
     * Suggests the tags whose name contains the typed text, ignoring case.
     */
    class TagSuggestionAdapter(private val context: Context) : BaseAdapter(), Filterable {

        private var allTags: List<Tag> = emptyList()
        private var shownTags: List<Tag> = emptyList()

        fun getAllTags(): List<Tag> = allTags

        fun setAllTags(tags: List<Tag>) {
            allTags = tags
            notifyDataSetChanged()
        }

        override fun getCount() = shownTags.size

        override fun getItem(position: Int): Tag = shownTags[position]

        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: LayoutInflater.from(context)
                .inflate(android.R.layout.simple_dropdown_item_1line, parent, false)
            (view as TextView).text = getItem(position).name
            return view
        }

        /**
         * An expression body, so each call builds a new Filter.
         */
        override fun getFilter() = object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // A null constraint becomes an empty query, which every name contains. For
                // example, " fly " trims to "fly" and matches both Flying and Butterfly.
                val query = constraint?.toString()?.trim() ?: ""
                val matches = allTags.filter { it.name.contains(query, ignoreCase = true) }
                return FilterResults().apply {
                    values = matches
                    count = matches.size
                }
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults) {
                shownTags = results.values as List<Tag>
                if (results.count > 0) notifyDataSetChanged() else notifyDataSetInvalidated()
            }

            // The name is what the field shows for a picked tag, though the item click listener
            // then clears it at once.
            override fun convertResultToString(resultValue: Any?) = (resultValue as Tag).name
        }
    }
}
