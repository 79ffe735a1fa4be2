/*
 * Shows one recording session's activities as a list, inserting a silence row wherever more than
 * twenty minutes pass with no activity, and a single empty-state row once data has loaded with
 * nothing to show. setSession and setActivities each rebuild the row list through buildItems,
 * which yields rows only when both values are present. At most one activity is active: tapping a
 * row makes it active or inactive, and setActiveActivity starts a delayed transition and rebinds
 * every row. The active row swaps to an expanded constraint set with a player, and touches on the
 * list are swallowed while that transition runs.
 */
package com.solvino.luci.ui.record.listen

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Transition
import androidx.transition.TransitionManager
import listener.ActivityActionListener
import app.ui.util.CompatTransitionCallback
import butterknife.BindView
import com.solvino.luci.R
import com.solvino.luci.model.entity.recording.RecordingActivity
import com.solvino.luci.model.entity.recording.RecordingActivityType
import com.solvino.luci.model.entity.recording.RecordingSession
import com.solvino.luci.ui.base.BaseViewHolder
import com.solvino.luci.ui.views.CheckableImageButton
import com.solvino.luci.ui.views.PlayerView
import com.solvino.luci.utils.dpToPx
import com.solvino.luci.utils.formatDuration
import com.solvino.luci.utils.formatTime
import com.solvino.luci.utils.makeBouncy
import com.solvino.luci.utils.setLayoutConstraintSet
import java.util.concurrent.TimeUnit

class ListenAdapter(
  private var layoutInflater: LayoutInflater,
  context: Context
) : RecyclerView.Adapter<BaseViewHolder>() {

  var context: Context = context
    private set

  private val viewTypeActivity = 1
  private val viewTypeEmpty = 2
  private val viewTypeSilence = 3
  /**
   * Separates "nothing received yet" (zero rows) from "received but empty" (one empty-state row);
   * set by either setter and never reset.
   */
  private var loaded = false
  private var session: RecordingSession? = null
  private var activities: List<RecordingActivity>? = null
  var listener: ActivityActionListener? = null
  var onActivityClick: ((RecordingActivity) -> Unit)? = null
  var onProgressListener: ((RecordingActivity, Int, Int) -> Unit)? = null
  private var activeActivity: RecordingActivity? = null

  /**
   * Held only while attached; an animated setActiveActivity before attachment hits the non-null
   * assertion.
   */
  private var recyclerView: RecyclerView? = null

  // Swallows every touch while installed on the list
  private var touchListener = View.OnTouchListener { _, _ ->
    true
  }

  /**
   * Mixes RecordingActivity and Silence entries in time order; rebuilt whole on each setter call.
   */
  private var items: List<Any> = listOf()
  /**
   * 20 minutes, that is 1,200,000 ms; a gap must be strictly longer to get a silence row.
   */
  private val silenceThreshold = TimeUnit.MINUTES.toMillis(20)

  init {
    // Ids come from getItemId, so every row type needs an id that is stable across rebuilds.
    setHasStableIds(true)
  }

  private fun setActiveActivity(
    activity: RecordingActivity?,
    exit: Boolean = true,
    reenter: Boolean = true,
    animate: Boolean = true
  ) {
    // The exit and reenter flags pass straight into the transition; the callback below maps its
    // start and end to the touch listener.
    val transition = ListenTransition(exit, reenter, 0)

    transition.addListener(object : CompatTransitionCallback {
      override fun onTransitionStart(transition: Transition) {
        // With the inverted flag, false installs the swallowing listener, so taps are ignored
        // while the transition is running, and the end callback removes it again.
        setTouchBlocked(false)
      }

      override fun onTransitionEnd(transition: Transition) {
        setTouchBlocked(true)
      }
    })

    if (animate) {
      // Must run before the state change so the transition captures the scene before the swap.
      TransitionManager.beginDelayedTransition(recyclerView!!, transition)
    }

    activeActivity = activity

    // A full rebind is needed because the old active row, the new one and the divider of the row
    // above them all change.
    notifyDataSetChanged()
  }

  fun clearActive(animate: Boolean) {
    if (activeActivity != null) {
      // Collapsing exits the current row without re-entering another.
      setActiveActivity(null, true, false, animate)
    }
  }

  // Passing false installs the touch-swallowing listener, true removes it
  fun setTouchBlocked(blocked: Boolean): Unit? {
    return recyclerView?.setOnTouchListener(if (blocked) {
      null
    } else {
      touchListener
    })
  }

  fun getActivities(): List<RecordingActivity>? {
    return activities
  }

  /**
   * Throws for silence rows and for the empty-state position, so callers must pass a position
   * known to hold an activity.
   */
  fun getActivityAt(position: Int): RecordingActivity {
    val item = items[position]
    if (item is RecordingActivity) {
      return item
    } else {
      throw IllegalArgumentException("Given position is not for an activity")
    }
  }

  fun indexOfActivity(activity: RecordingActivity): Int {
    return items.indexOf(activity)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
    return when (viewType) {
      viewTypeActivity -> {
        ViewHolder(layoutInflater.inflate(R.layout.record_listen_item, parent, false))
      }
      viewTypeEmpty -> {
        Empty_ViewHolder(layoutInflater.inflate(R.layout.empty_state, parent, false))
      }
      viewTypeSilence -> {
        Silence_ViewHolder(layoutInflater.inflate(R.layout.record_activity_empty_item, parent, false))
      }
      else -> {
        throw RuntimeException("Unknown view holder type given $viewType")
      }
    }
  }

  override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
    holder.bind()
  }

  /**
   * Example: before any setter runs, zero rows; after a session with no activities loads, one
   * empty-state row.
   */
  override fun getItemCount() = if (items.isEmpty() && loaded) 1 else items.size

  fun selectActivity(activity: RecordingActivity, animate: Boolean): Int {
    val index = items.indexOf(activity)
    // The exit part of the transition runs only once activities are known; the returned index
    // counts silence rows too and is -1 if the activity is absent.
    setActiveActivity(activity, activities != null, true, animate)
    return index
  }

  fun hasSessionAndActivities(): Boolean {
    return session != null && activities != null
  }

  override fun getItemViewType(position: Int): Int {
    // An empty list can only reach here at position 0, the single row getItemCount reports after
    // loading.
    return if (items.isEmpty()) {
      viewTypeEmpty
    } else {
      if (items[position] is Silence) {
        viewTypeSilence
      } else {
        viewTypeActivity
      }
    }
  }

  override fun getItemId(position: Int): Long {
    return if (items.isEmpty()) {
      -1
    } else {
      // Silence is a data class, so its hash depends only on its two times and stays the same each
      // time the rows are rebuilt.
      when (val item = items[position]) {
        is RecordingActivity -> item.id.hashCode()
        is Silence -> item.hashCode()
        else -> -1
      }.toLong()
    }
  }

  fun setActivities(activities: List<RecordingActivity>) {
    this.activities = activities
    // Uses whatever session is already stored; rows stay empty until setSession has also been
    // called.
    items = buildItems(this.session, activities)
    loaded = true
    notifyDataSetChanged()
  }

  fun setSession(session: RecordingSession) {
    this.session = session
    items = buildItems(session, this.activities)
    loaded = true
    notifyDataSetChanged()
  }

  override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
    super.onAttachedToRecyclerView(recyclerView)
    this.recyclerView = recyclerView
    // Installed once per attachment, so moves skip their slide while other item animations keep
    // their defaults.
    recyclerView.itemAnimator = NoMoveAnimator()
  }

  override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
    super.onDetachedFromRecyclerView(recyclerView)
    this.recyclerView = null
  }

  /**
   * Walks activities in the given order, comparing each start with the previous end. Example:
   * session 10:00–11:00 with one activity 10:30–10:35 gives Silence(10:00, 10:30), the activity,
   * then Silence(10:35, 11:00), since both gaps, 30 and 25 minutes, exceed 20. A 20-minute gap
   * adds no row. An empty activity list returns no rows, which shows the empty state.
   */
  fun buildItems(
    session: RecordingSession?,
    activities: List<RecordingActivity>?
  ): List<Any> {
    return when {
      activities != null && session != null -> {
        if (activities.isEmpty()) {
          activities
        } else {
          val newList = mutableListOf<Any>()
          var lastTime = session.startTime
          activities.forEach {
            if (it.startTime - lastTime > silenceThreshold) {
              newList += Silence(lastTime, it.startTime)
            }
            newList += it
            lastTime = it.endTime
          }
          if (session.endTime - lastTime > silenceThreshold) {
            newList += Silence(lastTime, session.endTime)
          }
          newList
        }
      }
      else -> {
        mutableListOf()
      }
    }
  }

  class NoMoveAnimator : DefaultItemAnimator() {

    override fun animateMove(
      holder: RecyclerView.ViewHolder,
      fromX: Int,
      fromY: Int,
      toX: Int,
      toY: Int
    ): Boolean {
      // Ends the move at once so rows jump to their new places instead of sliding.
      dispatchAnimationFinished(holder)
      return false
    }

  }

  inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {

    @BindView(R.id.title)
    lateinit var title: TextView

    @BindView(R.id.subtitle)
    lateinit var subtitle: TextView

    @BindView(R.id.icon)
    lateinit var icon: CheckableImageButton

    @BindView(R.id.favourite)
    lateinit var favourite: CheckBox

    @BindView(R.id.container)
    lateinit var container: ConstraintLayout

    @BindView(R.id.divider)
    lateinit var divider: View

    @BindView(R.id.player)
    lateinit var player: PlayerView

    @BindView(R.id.share)
    lateinit var share: ImageView

    @BindView(R.id.delete)
    lateinit var delete: ImageView

    private fun isActive(): Boolean {
      // Compares with equals against the row at the holder's current position.
      return activeActivity == getActivityAt(adapterPosition)
    }

    @SuppressLint("SetTextI18n", "RestrictedApi")
    override fun bind() {
      val activity = getActivityAt(adapterPosition)

      // Holders are reused, so any click handler left by an earlier active binding is cleared
      // first; only the active branch sets a new one.
      icon.setOnClickListener(null)
      icon.background.setColorFilter(
        context.resources.getColor(R.color.cyan),
        PorterDuff.Mode.SRC_IN
      )
      icon.setImageResource(activity.type.toIcon())
      icon.setColorFilter(
        context.resources.getColor(R.color.dark_background),
        PorterDuff.Mode.SRC_IN
      )
      // Talking icons get 8dp of padding, all other types 6dp.
      val padding = (if (activity.type == RecordingActivityType.TALKING)
        dpToPx(8) else dpToPx(6)).toInt()
      icon.setPadding(padding, padding, padding, padding)

      title.text = context.resources.getString(
        R.string.recorded_at,
        formatTime(activity.startTime)
      )
      // Example: a 90-second activity with confidence 0.873 shows its formatted duration, the type
      // label and "87%".
      subtitle.text = "${formatDuration((activity.endTime - activity.startTime).toInt())} " +
        "(${context.resources.getString(activity.type.toLabel())} - " +
        "${Math.round(activity.typeConfidence * 100)}%)"

      val next = items.getOrNull(adapterPosition + 1)

      // The divider shows only above a following activity that is not active, so it is hidden
      // before silence rows, before the active row and after the last row.
      divider.visibility = if (next is RecordingActivity && next != activeActivity) {
        View.VISIBLE
      } else {
        View.INVISIBLE
      }

      player.visibility = if (isActive()) View.VISIBLE else View.GONE

      container.isActivated = isActive()

      if (isActive()) {
        // Reports the index among activities only, without silence rows, along with their total
        // count.
        onProgressListener?.invoke(activity, activities!!.indexOf(activity), activities!!.size)
        container.setLayoutConstraintSet(R.layout.record_listen_item_active)
        player.loadSource(activity.uri!!)

        icon.setImageResource(R.drawable.play_pause_selector)
        // The icon's checked state follows playback, and finishing playback reports the activity
        // through onActivityClick.
        player.playbackStateListener = {
          icon.isChecked = it
        }
        player.completionListener = {
          onActivityClick?.invoke(activity)
        }
        icon.background.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        icon.setOnClickListener {
          if (player.isPlaying()) {
            player.pausePlayback()
          } else {
            player.startPlayback()
          }
        }
      } else {
        icon.background.setColorFilter(
          context.resources.getColor(R.color.cyan),
          PorterDuff.Mode.SRC_IN
        )
        // Carries the divider visibility worked out above into the compact constraint set being
        // applied.
        container.setLayoutConstraintSet(R.layout.record_listen_item) {
          setVisibility(
            R.id.divider,
            divider.visibility
          )
        }
        // Inactive rows release their player, so only the active row keeps a loaded source.
        player.release()
      }

      icon.isClickable = isActive()
      icon.isFocusable = isActive()

      // Tapping the active row collapses it; tapping any other row makes it active with re-enter
      // only, and both animate.
      container.setOnClickListener {
        if (isActive()) {
          setActiveActivity(null, true, false)
        } else {
          setActiveActivity(activity, false, true)
        }
      }

      favourite.makeBouncy()
      favourite.isChecked = activity.favorite
      // The new value is written onto the activity and reported with the row position; changes are
      // ignored while the checkbox is not shown.
      favourite.setOnCheckedChangeListener { button, _ ->
        if (button.isShown) {
          activity.favorite = favourite.isChecked
          listener?.onFavouriteChanged(
            adapterPosition,
            activity.favorite
          )
        }
      }

      share.setOnClickListener {
        listener?.onShare(activity)
      }

      delete.setOnClickListener {
        listener?.onDelete(activity)
      }
    }

  }

  inner class Empty_ViewHolder(itemView: View) : BaseViewHolder(itemView) {

    @BindView(R.id.title)
    lateinit var title: TextView

    @BindView(R.id.subtitle)
    lateinit var subtitle: TextView

    override fun bind() {
      // Fixed text, since this row appears only when loaded rows are empty.
      title.setText(R.string.there_were_no_recorded)
      subtitle.setText(R.string.check_the_guide_recording)
    }

  }

  inner class Silence_ViewHolder(itemView: View) : BaseViewHolder(itemView) {

    @BindView(R.id.title)
    lateinit var title: TextView

    @BindView(R.id.container)
    lateinit var container: ConstraintLayout

    override fun bind() {
      // The cast holds because this holder is only created for positions that getItemViewType maps
      // to silence.
      val item = items[adapterPosition] as Silence
      title.text = context.resources.getString(
        R.string.silence_from,
        formatTime(item.startTime),
        formatTime(item.endTime)
      )
    }

  }

  /**
   * Being a data class gives equality and hash from the two times alone, which getItemId and
   * indexOf rely on.
   */
  private data class Silence(
    val startTime: Long,
    val endTime: Long
  )
}
