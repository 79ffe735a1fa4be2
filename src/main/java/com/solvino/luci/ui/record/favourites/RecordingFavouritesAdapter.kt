/*
 * Fills a RecyclerView with favourite recordings, or with one empty-state row when the list is
 * empty. setActivities replaces the shared list and redraws every row. getItemCount and
 * getItemViewType both depend on whether that list is empty, so onCreateViewHolder inflates either
 * the favourite row or the empty layout. Each holder's bind reads the list at its own position. It
 * wires the row click and the heart checkbox to the onActivityClick and onUnfavourite callbacks,
 * which the owner sets.
 */
package com.solvino.luci.ui.record.favourites

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.LucidLogger
import butterknife.BindView
import com.solvino.luci.R
import com.solvino.luci.model.entity.recording.RecordingActivity
import com.solvino.luci.ui.base.BaseViewHolder
import com.solvino.luci.utils.UiUtils

/**
 * Rows of favourite recordings: date and time, length and type. With none, one empty-state row.
 */
class RecordingFavouritesAdapter(
  private val layoutInflater: LayoutInflater,
  private val context: Context,
  private val logger: LucidLogger
) : RecyclerView.Adapter<BaseViewHolder>() {

  /**
   * These are view type ids. Any two different values work, since onCreateViewHolder compares only
   * against viewTypeActivity.
   */
  private val viewTypeActivity = 1
  private val viewTypeEmpty = 2

  /**
   * The list starts empty, so until the first setActivities the list shows the empty-state row.
   */
  private var activities: List<RecordingActivity> = listOf()
  var onActivityClick: ((RecordingActivity) -> Unit)? = null
  /**
   * If left null, a row click or an unfavourite is ignored, though the unfavourite is still
   * logged.
   */
  var onUnfavourite: ((RecordingActivity) -> Unit)? = null

  fun setActivities(activities: List<RecordingActivity>) {
    this.activities = activities
    // This rebinds every row, which also covers the switch between one empty row and N recording
    // rows.
    notifyDataSetChanged()
  }

  /**
   * For example, an empty list gives a count of 1 (the empty row), and three favourites give 3.
   */
  override fun getItemCount() = if (activities.isEmpty()) 1 else activities.size

  /**
   * The position is not used. With no activities the single row is empty; otherwise every row is a
   * recording.
   */
  override fun getItemViewType(position: Int) = if (activities.isEmpty()) viewTypeEmpty else viewTypeActivity

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
    if (viewType == viewTypeActivity) ViewHolder(layoutInflater.inflate(R.layout.record_favourite_item, parent, false))
    else Empty_ViewHolder(layoutInflater.inflate(R.layout.empty_state, parent, false))

  override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
    // Both holder types fill themselves from adapter state in bind, so the position is not passed
    // on.
    holder.bind()
  }

  inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {

    @BindView(R.id.title)
    lateinit var title: TextView

    @BindView(R.id.subtitle)
    lateinit var subtitle: TextView

    @BindView(R.id.icon)
    lateinit var icon: ImageView

    @BindView(R.id.favourite)
    lateinit var favourite: CheckBox

    @BindView(R.id.container)
    lateinit var container: ConstraintLayout

    override fun bind() {
      // The row takes its recording from the adapter's current list at its adapter position.
      val activity = activities[adapterPosition]
      title.text = "${UiUtils.formatDate(activity.startTime)}, ${UiUtils.formatTime(activity.startTime)}"
      // The length is end minus start, narrowed to Int before formatting.
      subtitle.text = "${UiUtils.formatDuration((activity.endTime - activity.startTime).toInt())} " +
        "(${context.resources.getString(activity.type.toLabel())})"
      icon.setImageResource(activity.type.toIcon())
      // The icon's background shape is tinted cyan and the glyph is tinted the dark background
      // colour; SRC_IN replaces each one's own colours.
      icon.background.setColorFilter(context.resources.getColor(R.color.cyan), PorterDuff.Mode.SRC_IN)
      icon.setColorFilter(context.resources.getColor(R.color.dark_background), PorterDuff.Mode.SRC_IN)
      container.setOnClickListener { onActivityClick?.invoke(activity) }
      // A recycled row may still carry the last row's listener, so it is dropped before checking.
      favourite.setOnCheckedChangeListener(null)
      // Every row here is a favourite, so the heart always starts checked. Clearing it is the only
      // change acted on.
      favourite.isChecked = true
      favourite.setOnCheckedChangeListener { _, checked ->
        if (!checked) {
          // The unfavourite is logged before the callback runs, even when no callback is set.
          logger.logMessage("RECORD: UNFAVOURITE ${activity.id}")
          onUnfavourite?.invoke(activity)
        }
      }
    }
  }

  inner class Empty_ViewHolder(itemView: View) : BaseViewHolder(itemView) {

    @BindView(R.id.title)
    lateinit var title: TextView

    @BindView(R.id.subtitle)
    lateinit var subtitle: TextView

    override fun bind() {
      title.setText(R.string.no_favourites_yet)
      subtitle.setText(R.string.tap_the_heart_to_favourite)
    }
  }
}
