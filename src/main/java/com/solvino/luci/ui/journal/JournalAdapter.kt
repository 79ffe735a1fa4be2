/*
 * Adapts a list of journal entries for a RecyclerView, showing one empty-state row instead once
 * entries have been assigned and the list is empty. Each entry row shows its text and title cut
 * down around the current query with a highlight, a lucidity label, and the tags found by matching
 * tags against tagged pairs. highlight hides one entry's row, and fadeInHighlighted animates it
 * back, either directly or after the next layout through scheduleFadeIn. highlightedId and
 * pendingFadeIn are shared between the adapter and its entry holders, and recyclerView is only set
 * while the adapter is attached.
 */
package com.solvino.luci.ui.journal

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.ui.util.AnimatorCallback

import butterknife.BindView

import com.solvino.luci.R
import com.solvino.luci.model.entity.entries.Entry
import com.solvino.luci.model.entity.tags.Tag
import com.solvino.luci.model.entity.tags.Tagged
import com.solvino.luci.ui.base.BaseViewHolder
import com.solvino.luci.utils.ColorManager
import com.solvino.luci.utils.Share
import com.solvino.luci.utils.dpToPx
import com.solvino.luci.utils.formatDate
import com.solvino.luci.utils.makeBouncy
import com.solvino.luci.utils.postDelayed

import spans.HighlightSpan

import listeners.EntryClickListener

import java.util.Calendar

class JournalAdapter(
  val layoutInflater: LayoutInflater,
  val context: Context
) : RecyclerView.Adapter<BaseViewHolder>() {

  val emptyViewType = 1
  private var entryViewType = 0
  private var pendingFadeIn: Boolean = false
  private var highlightedId: String? = null
  /**
   * While false, getItemCount returns 0 for an empty list, so the empty-state row is not shown
   * before the first assignment of entries.
   */
  private var entriesLoaded: Boolean = false

  /**
   * Unlike tags, tagged and query, assigning entries does not call notifyDataSetChanged, so the
   * rows only refresh on a later notify, such as the one in scheduleFadeIn.
   */
  var entries: MutableList<Entry> = mutableListOf()
    set(value) {
      field = value
      entriesLoaded = true
    }
  var tags: MutableList<Tag> = mutableListOf()
    set(value) {
      field = value
      notifyDataSetChanged()
    }
  var tagged: MutableList<Tagged> = mutableListOf()
    set(value) {
      field = value
      notifyDataSetChanged()
    }
  var clickListener: EntryClickListener? = null
  var tagClickListener: ((Tag) -> Unit)? = null
  var query: String = ""
    set(value) {
      field = value
      notifyDataSetChanged()
    }

  init {
    // Stable ids come from getItemId, which hashes each entry id.
    setHasStableIds(true)
  }

  /**
   * Takes the first match of the untrimmed query and keeps query.length + 60 characters on each
   * side. For example, with "sea" found at 100 in a 300-character text, the window is 37..163 and
   * the highlight starts at 63. With no match, start is -1 and the result is the first 62
   * characters without a highlight.
   */
  private fun highlightQuery(text: String): Spannable {
    if (query.trim().isEmpty()) return SpannableString(text)
    val start = text.indexOf(query, ignoreCase = true)
    val charsAroundHighlight = query.length + 60
    val startPoint = Math.max(start - charsAroundHighlight, 0)
    val endPoint = Math.min(start + charsAroundHighlight, text.length)
    val span = SpannableString(text.substring(startPoint, endPoint))
    // The first match inside the window is the same one found in the full text, because the window
    // never starts after it.
    val newStart = span.indexOf(query, ignoreCase = true)
    if (newStart >= 0) {
      span.setSpan(
        HighlightSpan(
          Color.WHITE,
          context.resources.getColor(R.color.dark_background),
          dpToPx(3),
          dpToPx(3),
          dpToPx(3),
          dpToPx(3)
        ),
        newStart,
        newStart + query.length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
      )
    }
    return span
  }

  /**
   * Returns the matching tags in the order of tags, after testing every tag against tagged.
   * contains uses equals, so the result depends on how Tagged defines equality for the reused
   * probe.
   */
  private fun tagsForEntry(entry: Entry): List<Tag> {
    val probe = Tagged()
    val out = mutableListOf<Tag>()
    for (tag in tags) {
      probe.entryId = entry.id
      probe.tagId = tag.id
      if (this.tagged.contains(probe)) {
        out.add(tag)
      }
    }
    return out
  }

  fun fadeInHighlighted() {
    highlightedId?.let {
      findViewHolder(it)?.fadeIn()
    }
  }

  fun highlight(id: String) {
    highlightedId = id
    findViewHolder(id)?.hideContent()
  }

  /**
   * Returns null when the adapter is detached, the row has no holder on screen, or the holder is
   * not an entry holder.
   */
  fun findViewHolder(id: String): JournalAdapter.Entry_ViewHolder? {
    val position = entries.indexOfFirst { it.id == id }
    val vh = recyclerView?.findViewHolderForAdapterPosition(viewPosition(position))
    return vh as? JournalAdapter.Entry_ViewHolder
  }

  /**
   * When pendingFadeIn is set, the listener removes itself on the first global layout after the
   * rebind, so the fade runs only once.
   */
  fun scheduleFadeIn() {
    notifyDataSetChanged()

    if (pendingFadeIn) {
      val view = recyclerView
      if (view != null) {
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
          override fun onGlobalLayout() {
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            fadeInHighlighted()
          }
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
      }
    }
  }

  override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
    holder.bind()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
    return when (viewType) {
      emptyViewType -> Empty_ViewHolder(
        layoutInflater.inflate(
          R.layout.empty_state,
          parent,
          false
        )
      )
      entryViewType -> Entry_ViewHolder(
        layoutInflater.inflate(
          R.layout.journal_entry,
          parent,
          false
        )
      )
      else -> throw IllegalArgumentException("Invalid view type")
    }
  }

  override fun getItemCount(): Int {
    // For example, a loaded empty list gives 1, a list not yet loaded gives 0, and five entries
    // give 5.
    return if (entries.isEmpty() && entriesLoaded) 1 else entries.size
  }

  override fun getItemId(position: Int): Long {
    // The single empty-state row gets -1.
    return if (entries.isEmpty()) -1 else entries[entryIndex(position)].id.hashCode().toLong()
  }

  override fun getItemViewType(position: Int): Int {
    return if (position == 0 && entries.isEmpty()) {
      emptyViewType
    } else {
      entryViewType
    }
  }

  /**
   * Adapter positions and entry indices are the same, but every conversion goes through this pair.
   */
  private fun viewPosition(index: Int): Int {
    return index
  }

  private fun entryIndex(viewPosition: Int): Int {
    return viewPosition
  }

  inner class Entry_ViewHolder(itemView: View) : BaseViewHolder(itemView) {
    @BindView(R.id.date)
    lateinit var date: TextView
    @BindView(R.id.text)
    lateinit var text: TextView
    @BindView(R.id.header)
    lateinit var header: RelativeLayout
    @BindView(R.id.tagContainer)
    lateinit var tagContainer: LinearLayout
    @BindView(R.id.tagScroller)
    lateinit var tagScroller: HorizontalScrollView
    @BindView(R.id.lucidity)
    lateinit var lucidity: TextView
    @BindView(R.id.share)
    lateinit var share: ImageView
    @BindView(R.id.container)
    lateinit var container: LinearLayout

    @SuppressLint("SetTextI18n")
    override fun bind() {
      // adapterPosition is read at bind time, and the click handler below reads it again when
      // clicked.
      val entry = entries[entryIndex(adapterPosition)]

      // Holders are recycled, so alpha is reset in case an earlier hideContent left these views at
      // 0.
      header.alpha = 1f
      text.alpha = 1f
      tagContainer.alpha = 1f

      // keep content hidden if still awaiting a fade in
      if (entry.id == highlightedId) {
        hideContent()
      }

      text.text = highlightQuery(entry.text)
      // A non-empty title takes the date's slot with query highlighting, and the date then moves
      // to the lucidity line.
      date.text = if (entry.title.length > 0) {
        highlightQuery(entry.title)
      } else {
        Html.fromHtml(
          formatDate(
            entry.time,
            true
          )
        )
      }

      val calendar = Calendar.getInstance()
      calendar.setTimeInMillis(entry.time)

      container.setOnClickListener {
        clickListener?.onItemClicked(entryIndex(adapterPosition), container)
      }

      // entry.lucidity also indexes the color list. Only values 0 to 4 have a label, and any other
      // value throws.
      val color = ColorManager.lucidColors()[entry.lucidity]
      lucidity.setTextColor(color)

      val lucidityWord = when (entry.lucidity) {
        0 -> context.resources.getString(R.string.no_lucidity)
        1 -> context.resources.getString(R.string.minor_lucidity)
        2 -> context.resources.getString(R.string.moderate_lucidity)
        3 -> context.resources.getString(R.string.high_lucidity)
        4 -> context.resources.getString(R.string.extreme_lucidity)
        else -> throw Exception("Unknown lucidity")
      }

      if (entry.title.length > 0) {
        lucidity.text =
          lucidityWord + " \u2022 " + Html.fromHtml(
            formatDate(entry.time, true)
          )
      } else {
        lucidity.text = lucidityWord
      }

      // TAGS
      val entryTags = tagsForEntry(entry)
      tagContainer.visibility = if (entryTags.isEmpty()) View.GONE else View.VISIBLE
      // Old chips are cleared first because a recycled holder may still hold chips from another
      // entry.
      tagContainer.removeAllViews()
      for (tag in entryTags) {
        val view = layoutInflater.inflate(R.layout.tag, tagContainer, false)
        val title = view.findViewById<TextView>(R.id.title)!!
        val deleteButton = view.findViewById<ImageView>(R.id.delete)!!
        // The tag layout's delete icon is shown as a plain tag icon and made non-clickable and
        // non-focusable, so taps go to the chip's listener.
        deleteButton.setImageResource(R.drawable.ic_tag_black_24dp)
        deleteButton.setClickable(false)
        deleteButton.setFocusable(false)
        title.text = tag.name
        tagContainer.addView(view)
        view.setOnClickListener {
          tagClickListener?.invoke(tag)
        }

        deleteButton.setColorFilter(
          context.resources.getColor(R.color.dark_background_input),
          PorterDuff.Mode.SRC_IN
        )

        title.setTextColor(context.resources.getColor(R.color.dark_background_input))
        view.makeBouncy(1f)
      }

      // The share intent is built from this entry and the tags computed during this bind.
      share.setOnClickListener {
        context.startActivity(
          Share.shareEntry(
            context,
            entry,
            entryTags
          )
        )
      }
    }

    /**
     * After a 500 ms delay, sets pendingFadeIn and fades the three views in over 300 ms. When the
     * tag container's animation ends, it clears pendingFadeIn and highlightedId so that later
     * binds stop hiding this entry.
     */
    fun fadeIn() {
      postDelayed(500) {
        pendingFadeIn = true
        header.animate().alpha(1f).setDuration(300).start()
        text.animate().alpha(1f).setStartDelay(0).setDuration(300).start()
        tagContainer.animate().alpha(1f).setStartDelay(0).setDuration(300)
          .setListener(object : AnimatorCallback {
            override fun onAnimationEnd(animation: Animator) {
              pendingFadeIn = false
              highlightedId = null
            }
          }).start()
      }
    }

    /**
     * Only the alpha changes, so the hidden views keep their layout space and can be faded in
     * place.
     */
    fun hideContent() {
      header.alpha = 0f
      text.alpha = 0f
      tagContainer.alpha = 0f
    }
  }

  inner class Empty_ViewHolder(itemView: View) : BaseViewHolder(itemView) {
    @BindView(R.id.title)
    lateinit var title: TextView
    @BindView(R.id.subtitle)
    lateinit var subtitle: TextView

    /**
     * The title depends on whether a query is active, while the subtitle stays the same.
     */
    override fun bind() {
      if (query.length == 0) {
        title.setText(R.string.you_havent_added_any_dreams)
      } else {
        title.setText(R.string.no_matching_dreams_found)
      }
      subtitle.setText(R.string.when_you_wake_up)
    }
  }

  /**
   * Captured on attach so that findViewHolder and scheduleFadeIn can reach the list's views.
   */
  private var recyclerView: RecyclerView? = null

  override fun onAttachedToRecyclerView(rv: RecyclerView) {
    super.onAttachedToRecyclerView(rv)
    this.recyclerView = rv
  }

  override fun onDetachedFromRecyclerView(rv: RecyclerView) {
    super.onDetachedFromRecyclerView(rv)
    // Cleared on detach, so fade lookups then return null instead of holding the old view.
    recyclerView = null
  }
}
