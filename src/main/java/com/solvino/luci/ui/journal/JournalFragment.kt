/*
 * Hosts the journal screen: a list of entries, a horizontal mini-calendar and toolbar actions that
 * open other activities. The presenter drives it through the view-contract callbacks (showEntries,
 * showTags, showSyncBar, hideSyncBar), and clicks are routed back to the presenter or to new
 * activities. On first start a logo animation plays and the content then fades in. showContent
 * skips that reveal after a restore, after a return from a paused state or after the writer
 * result. The flags opened, paused and syncing coordinate these reveal paths and the delayed sync
 * bar.
 */
package com.solvino.luci.ui.journal

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.OnClick
import widgets.SnackbarHelper
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.solvino.luci.R
import com.solvino.luci.background.SyncService
import com.solvino.luci.model.entity.entries.Entry
import com.solvino.luci.model.entity.tags.Tag
import com.solvino.luci.model.entity.tags.Tagged
import com.solvino.luci.model.helpers.ModelHelper
import com.solvino.luci.ui.analysis.AnalysisActivity
import com.solvino.luci.ui.base.DriveFragment
import com.solvino.luci.ui.base.EntryLayoutManager
import com.solvino.luci.ui.calendar.CalendarActivity
import com.solvino.luci.ui.filter.FilterActivity
import com.solvino.luci.ui.filter.FilterFragment
import com.solvino.luci.ui.record.create.RecordCreateActivity
import com.solvino.luci.ui.search.SearchActivity
import com.solvino.luci.ui.search.SearchFragment
import com.solvino.luci.ui.settings.GuideActivity
import com.solvino.luci.ui.settings.SettingsActivity
import com.solvino.luci.ui.views.BottomSheetBuilder
import com.solvino.luci.ui.writer.WriterFragment
import com.solvino.luci.utils.App
import com.solvino.luci.utils.UiUtils
import app.drive.appdata.FileStore
import app.ui.util.AnimatorCallback
import app.ui.util.AppPreferences
import app.ui.util.ViewUtils
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import listeners.ItemClickListener
import luci.di.AppModule

/**
 * Acts as the journal view contract and as the click listener for both the entry adapter and the
 * mini-calendar adapter.
 */
class JournalFragment : DriveFragment(), JournalContractView, ItemClickListener {

  @BindView(R.id.coordinatorLayout) lateinit var coordinatorLayout: CoordinatorLayout
  @BindView(R.id.recyclerView) lateinit var recyclerView: RecyclerView
  @BindView(R.id.record) lateinit var record: ImageView
  @BindView(R.id.assistant) lateinit var assistant: ImageView
  @BindView(R.id.datePicker) lateinit var datePicker: RecyclerView
  @BindView(R.id.settings) lateinit var settings: ImageView
  @BindView(R.id.search) lateinit var search: ImageView
  @BindView(R.id.appBarLayout) lateinit var appBarLayout: AppBarLayout
  @BindView(R.id.animation) lateinit var animationView: LottieAnimationView
  @BindView(R.id.animationContainer) lateinit var animationContainer: LinearLayout
  @BindView(R.id.fab) lateinit var fab: FloatingActionButton
  @BindView(R.id.logoAnimation) lateinit var logoAnimation: LottieAnimationView
  @BindView(R.id.calendarTip) lateinit var calendarTip: RelativeLayout
  @BindView(R.id.calendarAnimation) lateinit var calendarAnimation: LottieAnimationView
  /**
   * presenter, adapter and calendarAdapter are not view bindings and must be set before
   * onStartedFragment, which uses all three.
   */
  lateinit var presenter: JournalContractPresenter
  lateinit var adapter: JournalAdapter
  lateinit var calendarAdapter: TinyCalendarAdapter

  /**
   * Whether the journal content has already been revealed.
   */
  private var opened = false
  /**
   * Set on every pause, so the first resume after creation (still false) lets the logo play, while
   * later resumes reveal the content directly.
   */
  private var paused = false
  /**
   * Cleared by hideSyncBar so that a delayed post from showSyncBar that fires after the hide does
   * not show the bar.
   */
  private var syncing = false

  /**
   * Evaluates to null when first read before coordinatorLayout is bound, which is why every use
   * goes through a safe call.
   */
  private val syncBar by lazy { if (::coordinatorLayout.isInitialized) SnackbarHelper.builder.create(coordinatorLayout) else null }

  /**
   * Timing used for the content fade-in and, together with [syncDelay], for delaying the sync bar.
   */
  private val showDelay = 500L
  /**
   * A result arriving with this request code reveals the content at once.
   */
  private val writerRequestCode = 0
  /**
   * When the fab is still hidden, the sync bar waits 500 + 2500 = 3000 ms.
   */
  private val syncDelay = 2500L

  override fun getListAdapter(): JournalAdapter {
    return adapter
  }

  override fun getListView(): RecyclerView {
    return recyclerView
  }

  /**
   * A day with no entries opens the writer for that day, using the first passed view for the
   * transition, so callers must pass at least one view; otherwise the filter screen opens for that
   * timestamp.
   */
  override fun onDayClick(timestamp: Long, vararg views: View) {
    val entries = ModelHelper.filterEntriesForDay(adapter.entries, timestamp)

    if (entries.isEmpty()) {
      startWriterTransition(WriterFragment.forDay(timestamp), views[0])
    } else {
      startActivity(
        Intent(activity, FilterActivity::class.java)
          .putExtras(FilterFragment.createArguments(timestamp))
      )
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    if (requestCode == writerRequestCode) showContent()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.fragment_journal, container, false)
  }

  /**
   * Needs an attached activity for AppModule, and the presenter is registered only after the
   * component has injected it.
   */
  override fun inject() {
    App.appComponent
      .componentBuilder()
      .setModule(AppModule(activity!!))
      .build()
      .injectJournalFragment(this)

    addPresenter(presenter, this)
  }

  override fun onDestroy() {
    // Guards against onDestroy running when inject never completed.
    if (::presenter.isInitialized) {
      presenter.destroy()
    }

    super.onDestroy()
  }

  override fun onSaveState(bundle: Bundle) {
    // Writes true regardless of the opened flag, so any restored instance reveals its content
    // immediately.
    bundle.putBoolean("opened", true)
  }

  override fun onRestoreState(bundle: Bundle) {
    if (bundle.getBoolean("opened", false)) {
      opened = true
      showContent()
    }
  }

  override fun onPause() {
    super.onPause()
    paused = true
  }

  override fun onResume() {
    super.onResume()

    // Only a fragment that was never opened and has been paused before skips the logo here; the
    // calendar is refreshed on every resume.
    if (!opened) {
      if (paused) {
        showContent()
      }
    }

    calendarAdapter.notifyDataSetChanged()
  }

  /**
   * Shows everything instantly with no fade, and stops the logo. Because appBarLayout becomes
   * visible, the fade-in in the logo end listener then returns early.
   */
  private fun showContent() {
    appBarLayout.visibility = View.VISIBLE
    recyclerView.visibility = View.VISIBLE
    animationContainer.visibility = View.VISIBLE
    fab.visibility = View.VISIBLE
    logoAnimation.visibility = View.GONE
    logoAnimation.cancelAnimation()
  }

  override fun startNewEntry() {
    startWriterTransition(null, fab)
  }

  override fun onStartedFragment() {
    super.onStartedFragment()

    adapter.clickListener = this
    // Tag taps open search filtered by the tapped tag's id.
    adapter.tagClickListener = {
      startActivity(
        Intent(activity, SearchActivity::class.java)
          .putExtras(SearchFragment.createArgs(it.id))
      )
    }

    EntryLayoutManager(context!!, adapter)
      .attachTo(recyclerView)
    recyclerView.adapter = adapter

    UiUtils.makeBouncy(fab, perc = 1f)

    datePicker.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
    datePicker.adapter = calendarAdapter
    calendarAdapter.setItemClickListener(this)

    // Runs on every start of the fragment, not only the first.
    SyncService.scheduleDailySync(activity!!)

    // The guide opens once, and the flag is stored right after the activity is started.
    if (!AppPreferences.getBoolean(context, AppPreferences.shownWelcomeScreen)) {
      startActivity(
        Intent(activity, GuideActivity::class.java)
          .putExtras(GuideActivity.buildArgs(true))
      )
      AppPreferences.setBoolean(context!!, AppPreferences.shownWelcomeScreen, true)
    }

    // Posted so playback begins after the view is laid out; the check covers the case where the
    // binding has gone by then.
    logoAnimation.post {
      if (::logoAnimation.isInitialized) {
        logoAnimation.playAnimation()
      }
    }

    // On the logo's end, marks the journal as opened and fades each content view in over 500 ms
    // unless showContent already made them visible.
    logoAnimation.addAnimatorListener(object : AnimatorCallback {
      override fun onAnimationEnd(animator: Animator) {
        if (!this@JournalFragment::logoAnimation.isInitialized) {
          return
        }

        logoAnimation.visibility = View.GONE
        opened = true

        if (appBarLayout.visibility == View.VISIBLE) return

        ViewUtils.fadeIn(showDelay, appBarLayout)
        ViewUtils.fadeIn(showDelay, recyclerView)
        ViewUtils.fadeIn(showDelay, fab)
        ViewUtils.fadeIn(showDelay, animationContainer)
      }
    })

    listOf(record, assistant).forEach { addAnimatedImage(it) }
  }

  /**
   * Does nothing if the tip is already hidden, so it can be called repeatedly.
   */
  private fun hideCalendarTip() {
    if (calendarTip.visibility == View.VISIBLE) {
      TransitionManager.beginDelayedTransition(coordinatorLayout)
      calendarTip.visibility = View.GONE
      calendarAnimation.cancelAnimation()
    }
  }

  /**
   * Resets the picker's scroll, loads the calendar animation and ties its progress to a 5 dp nudge
   * of the picker. Playback starts after 1500 ms only if the tip is still visible and bound.
   */
  private fun showCalendarTip() {
    // The views may not be bound at this point.
    if (!::calendarTip.isInitialized) {
      return
    }
    TransitionManager.beginDelayedTransition(coordinatorLayout)
    val distance = UiUtils.dpToPx(5).toFloat()
    val interpolator = FastOutSlowInInterpolator()
    calendarTip.visibility = View.VISIBLE
    datePicker.scrollTo(0, 0)
    calendarAnimation.setAnimation("calendar.json")
    calendarAnimation.addAnimatorUpdateListener {
      updateCalendarScroll(interpolator, this, distance, it)
    }
    UiUtils.postDelayed(1500) {
      if (::calendarTip.isInitialized && ::calendarAnimation.isInitialized && calendarTip.visibility == View.VISIBLE) {
        calendarAnimation.playAnimation()
      }
    }
  }

  /**
   * Maps the animation fraction to 0–100. Between 18 and 38 the picker's scrollX is set to the
   * eased share of distance; for example, a fraction of 0.28 gives perc 28, input 10 and an
   * interpolator input of 0.5. Between 42 and 62 the eased offset is applied with the opposite
   * sign. Outside both windows nothing moves.
   */
  private fun updateCalendarScroll(
    interpolator: FastOutSlowInInterpolator,
    fragment: JournalFragment,
    distance: Float,
    it: ValueAnimator
  ) {
    val perc = it.animatedFraction.toFloat() * 100
    when {
      perc in 18.0..38.0 -> {
        val input = perc - 18
        val output = interpolator.getInterpolation(input / 20f)
        fragment.datePicker.scrollBy((output * distance).toInt() - fragment.datePicker.scrollX, 0)
      }

      perc in 42.0..62.0 -> {
        val input = perc - 42
        val output = interpolator.getInterpolation(input / 20f)
        fragment.datePicker.scrollBy(fragment.datePicker.scrollX - (output * distance).toInt(), 0)
      }
    }
  }

  override fun onTransitionEnd() {
    super.onTransitionEnd()

    // The tip appears only with exactly one entry and only once, since the flag is stored before
    // showing. After the 1000 ms delay the fragment may be detached, hence the context check.
    if (adapter.entries.size == 1 && !AppPreferences.getBoolean(context, AppPreferences.shownCalendarMessage)) {
      UiUtils.postDelayed(1000) {
        if (context != null) {
          AppPreferences.setBoolean(context!!, AppPreferences.shownCalendarMessage, true)
          showCalendarTip()
        }
      }
    } else {
      hideCalendarTip()
    }
  }

  @OnClick
  fun clickedSearch() {
    startActivity(Intent(activity, SearchActivity::class.java))
  }

  @OnClick
  fun clickedAssistant() {
    startActivity(Intent(activity, AnalysisActivity::class.java))
  }

  @OnClick
  fun clickedRecord() {
    startActivity(Intent(activity, RecordCreateActivity::class.java))
  }

  @OnClick
  fun clickedSettings() {
    startActivity(Intent(activity, SettingsActivity::class.java))
  }

  @OnClick
  fun clickedDismissCalendarMessage() {
    hideCalendarTip()
  }

  @OnClick
  fun clickedFab() {
    presenter.newEntry()
  }

  override fun onSyncAvailable(sync: FileStore) {
    presenter.sync(sync)
  }

  override fun showTagged(tagged: MutableList<Tagged>) {
    adapter.tagged = tagged
  }

  override fun showRequestReview() {
    BottomSheetBuilder.showRequestReview(requireActivity())
  }

  override fun showSyncBar(error: Boolean) {
    // Returns early when views are not bound yet.
    if (!::fab.isInitialized) return

    syncing = true

    // With the fab visible the bar shows right away; otherwise it waits until the content has
    // faded in.
    UiUtils.postDelayed(
      if (fab.visibility == View.VISIBLE) 0L else showDelay + syncDelay
    ) {
      if (!syncing) return@postDelayed

      if (error) {
        // On error the bar offers a retry that asks the presenter to refresh; on success any
        // previous retry action is cleared.
        syncBar?.withAction(resources.getString(R.string.retry), View.OnClickListener {
          presenter.refresh()
        }, true)
      } else {
        syncBar?.clearAction()
      }

      syncBar?.withText(if (error) resources.getString(R.string.sync_failed) else resources.getString(R.string.syncing_dreams))
      syncBar?.show()
    }
  }

  override fun hideSyncBar() {
    syncBar?.dismiss()
    syncing = false
  }

  /**
   * The entry list is shared with the calendar adapter. An empty list hides the date picker with
   * INVISIBLE, so it keeps its space, and shows the empty-state animation.
   */
  override fun showEntries(entries: MutableList<Entry>) {
    adapter.entries = entries
    adapter.scheduleFadeIn()
    calendarAdapter.setEntries(entries)
    if (entries.isEmpty()) datePicker.visibility = View.INVISIBLE else datePicker.visibility = View.VISIBLE
    animationView.visibility = if (entries.isEmpty()) View.VISIBLE else View.GONE
  }

  override fun showTags(tags: MutableList<Tag>) {
    adapter.tags = tags
  }

  /**
   * Expanding the mini-calendar opens the full calendar screen.
   */
  override fun onExpandClick() {
    showCalendar()
  }

  override fun showCalendar() {
    startActivity(Intent(activity, CalendarActivity::class.java))
  }
}
