/*
 * Feeds a RecyclerView with one row per tag showing its statistics, or with a single empty-state
 * row when there are no tags. Assigning tags sorts them by the current Sort and redraws the whole
 * list. Changing sort re-sorts the existing list through that same setter. Each row reads its own
 * tag by adapter position and builds four subtitle strings. In A_Z order a row also shows a letter
 * heading where the first letter changes, and clicks are passed to the two nullable listeners set
 * by the owner.
 */
package com.solvino.luci.ui.tags

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.solvino.luci.R
import com.solvino.luci.model.helpers.Analysis.LucidTag
import com.solvino.luci.ui.base.BaseViewHolder
import com.solvino.luci.ui.views.LucidTagLayoutView
import javax.inject.Inject
import listeners.RecordListener

class AllTagsAdapter @Inject constructor(
  private val layoutInflater: LayoutInflater,
  private val context: Context
) : RecyclerView.Adapter<BaseViewHolder>() {

  var clickListener: RecordListener? = null
  var tagSelectedListener: ((LucidTag) -> Unit)? = null

  private val itemViewType = 1
  private val emptyViewType = 2

  var tags: List<LucidTag> = arrayListOf()
    set(value) {
      // Sorting here means the list is always in the order of the current sort. The whole list is
      // replaced, so every row is refreshed.
      field = sort.sort(value)
      notifyDataSetChanged()
    }

  var sort = Sort.A_Z
    set(value) {
      field = value
      // The assignment runs the tags setter, which sorts again with the new field value and
      // notifies the view.
      tags = value.sort(tags)
    }

  init {
    // Stable IDs need getItemId to be distinct per row; they come from the hash of each tag id.
    setHasStableIds(true)
  }

  private fun subtitlesOf(tag: LucidTag): Array<String> {
    // The subtitles come in a fixed order. recentFrequency is a fraction scaled to a percent, so
    // 0.256 shows 26. The other two percentages are only rounded, and the else branch is never
    // reached for a size of 4.
    return Array<String>(4) {
      when (it) {
        0 -> context.resources.getString(R.string.percent_of_recent_dreams, Math.round(tag.recentFrequency * 100))
        1 -> context.resources.getString(R.string.percent_of_dreams_are_lucid, Math.round(tag.percentDreamsAreLucid))
        2 -> context.resources.getString(R.string.dreams_with_this_tag, tag.dreams)
        3 -> context.resources.getString(R.string.percent_of_dreams, Math.round(tag.percentOfAllDreams))
        else -> ""
      }
    }
  }

  override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
    // Holders take no data here; each one finds its tag from its own adapterPosition.
    holder.bind()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
    return when (viewType) {
      itemViewType -> ViewHolder(LucidTagLayoutView(context))
      emptyViewType -> Empty_ViewHolder(layoutInflater.inflate(R.layout.empty_state, parent, false))
      else -> throw RuntimeException("Unknown view holder type given $viewType")
    }
  }

  override fun getItemCount(): Int {
    // An empty list still counts as one item so the empty-state row appears.
    return if (tags.isEmpty()) 1 else tags.size
  }

  override fun getItemId(position: Int): Long {
    // The lone empty row gets -1 because it has no tag to hash.
    return if (tags.isEmpty()) {
      -1
    } else {
      tags[position].tag.id.hashCode().toLong()
    }
  }

  override fun getItemViewType(position: Int): Int {
    // The type depends only on whether the list is empty, so tag rows and the empty row never
    // appear together.
    return if (tags.isEmpty()) emptyViewType else itemViewType
  }

  inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
    @SuppressLint("SetTextI18n")
    override fun bind() {
      val view = itemView as LucidTagLayoutView
      val position = adapterPosition
      val name = tags[position].tag.name
      view.setTitleText(name)
      view.setSubtitleText(*subtitlesOf(tags[position]))

      // In A-Z order, show the first letter when it starts a new group of tags
      if (sort == AllTagsAdapter.Sort.A_Z) {
        // A heading shows at position 0, or when the first character differs from the previous
        // name's. The check is case-sensitive, while the letter shown is uppercased. For example,
        // "Anna", "Apple", "Bob" show "A", "", "B". A blank previous name gives null, which
        // differs, so the row gets a heading.
        if (name.isNotBlank() && (position == 0 || (name.isNotBlank() && tags[position - 1].tag.name.firstOrNull() != name[0]))) {
          view.setNumberText(name[0].uppercaseChar().toString())
        } else {
          view.setNumberText("")
        }
      } else {
        view.setNumberText("")
      }

      // adapterPosition is read at click time, so the position reported matches the row's current
      // place in tags.
      view.setOnClickListener { clickListener?.onRecordClicked(adapterPosition) }
      view.openTagListener = { tagSelectedListener?.invoke(tags[adapterPosition]) }
    }
  }

  inner class Empty_ViewHolder(itemView: View) : BaseViewHolder(itemView) {
    @BindView(R.id.title)
    var title: TextView? = null
    @BindView(R.id.subtitle)
    var subtitle: TextView? = null


override fun bind() {
      // Only the title is set; the subtitle keeps whatever the empty_state layout gives it.
      title!!.setText(R.string.no_matching_dreams_found)
    }
  }

  enum class Sort {
    A_Z,

    RECENT,

    DREAMS,

    LUCIDITY;

    /**
     * sortedWith returns a new list and is stable, so tags that compare equal keep their input
     * order.
     */
    fun sort(tags: List<LucidTag>): List<LucidTag> {
      return when (this) {
        A_Z -> tags.sortedWith(NameComparator())
        RECENT -> tags.sortedWith(RecentComparator())
        DREAMS -> tags.sortedWith(DreamsComparator())
        LUCIDITY -> tags.sortedWith(LucidityComparator())
      }
    }

    class NameComparator : Comparator<LucidTag> {
      override fun compare(first: LucidTag, second: LucidTag): Int {
        // Plain String ordering is case-sensitive, so uppercase names sort before lowercase ones.
        return compareValues(first.tag.name, second.tag.name)
      }
    }

    class RecentComparator : Comparator<LucidTag> {
      override fun compare(first: LucidTag, second: LucidTag): Int {
        // The arguments are swapped to get descending order, with the most recent first. The next
        // two comparators do the same.
        return compareValues(second.recentFrequency, first.recentFrequency)
      }
    }

    class DreamsComparator : Comparator<LucidTag> {
      override fun compare(first: LucidTag, second: LucidTag): Int {
        return compareValues(second.dreams, first.dreams)
      }
    }

    class LucidityComparator : Comparator<LucidTag> {
      override fun compare(first: LucidTag, second: LucidTag): Int {
        return compareValues(second.percentDreamsAreLucid, first.percentDreamsAreLucid)
      }
    }
  }

}
