/*
 * Shows one recording session's activities in a list, plays them one after another, and lets the
 * user favourite, share or delete a recording, filter the list or delete the whole session. The
 * presenter pushes the filtered list in through updateActivities and the session through
 * showSession. Both of these try openRequestedActivity, which plays the activity named in the
 * arguments only once both have reached the adapter. Playback is a loop: the presenter calls
 * playActivity, the adapter's onActivityClick callback hands an activity back to
 * presenter.playNext, and the presenter either plays the next one or calls hidePlaylistBar. The
 * adapter and toolbar are wired in onStartedFragment, and inject registers the presenter with
 * addPresenter.
 */
package com.solvino.luci.ui.record.listen

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager

import butterknife.BindView
import butterknife.OnClick

import com.solvino.luci.R
import com.solvino.luci.background.RecordService
import com.solvino.luci.model.entity.recording.RecordingActivity
import com.solvino.luci.model.entity.recording.RecordingSession
import com.solvino.luci.ui.base.BaseFragment
import com.solvino.luci.ui.views.PulsingRecordDrawable
import com.solvino.luci.utils.App
import com.solvino.luci.utils.Share
import com.solvino.luci.utils.UiUtils

import transitions.CustomTransition

import listener.ActivityActionListener
import listeners.FragmentListener

import luci.di.AppModule

/**
 * Acts both as the view side of the listen contract and as the adapter's listener, because
 * onStartedFragment assigns adapter.listener = this.
 */
class ListenFragment : BaseFragment(), ListenContractView, FragmentListener, ActivityActionListener {

    /**
     * Must hold a value by the end of inject, because addPresenter is called with it right after
     * the component's injectListenFragment runs.
     */
    lateinit var presenter: ListenContractPresenter

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    @BindView(R.id.activeRecording)
    lateinit var activeRecording: ConstraintLayout

    @BindView(R.id.activeRecordingIcon)
    lateinit var activeRecordingIcon: ImageView

    @BindView(R.id.recyclerView)
    lateinit var recyclerView: RecyclerView

    @BindView(R.id.stopButton)
    lateinit var stopButton: TextView

    @BindView(R.id.playingOfTitle)
    lateinit var playingOfTitle: TextView

    @BindView(R.id.playlistBar)
    lateinit var playlistBar: LinearLayout

    /**
     * The same transition instance animates both showing and hiding of the playlist bar contents.
     */
    private val transition = CustomTransition(true, true, 0)

    lateinit var adapter: ListenAdapter

    /**
     * Guards the auto-play so it happens once, even though updateActivities and showSession both
     * call openRequestedActivity and each can run many times while the data streams emit.
     */
    private var autoStarted = false

    companion object {

        /**
         * A null activityId is still stored under its key, so getActivityId later returns null and
         * no activity is played automatically.
         */
        fun createArguments(sessionId: String, activityId: String? = null): Bundle {
            return Bundle().apply {
                putString("sessionId", sessionId)
                putString("activityId", activityId)
            }
        }

    }

    /**
     * Opens an activity if the fragment was started
     * with an `activityId` argument
     */
    private fun openRequestedActivity() {
        // The session and the list load on separate streams. Whichever arrives second finds
        // hasSessionAndActivities true and triggers the play.
        if (!autoStarted && adapter.hasSessionAndActivities()) {
            getActivityId()?.let {
                // silent is false here, so the adapter's selectActivity receives true for its
                // second argument.
                playActivity(RecordingActivity(it), false)
                autoStarted = true
            }
        }
    }

    /**
     * Updates the 'x of y' text
     */
    private fun updatePlayingOfText(position: Int, total: Int) {
        // position is zero-based, so position 0 with total 5 is formatted as 1 and 5.
        playingOfTitle.text = context!!.resources.getString(R.string.playing_of, (position + 1), total)
    }

    /**
     * Gets the optional `activityId` from the arguments
     */
    private fun getActivityId(): String? {
        // Throws if the fragment was created without an arguments bundle.
        return arguments!!.getString("activityId")
    }

    /**
     * When the user changes the favourite state of an activity in the list
     */
    override fun setActivityFavorite(position: Int, favorite: Boolean) {
        // Translates the list position into the activity through the adapter; the presenter sets
        // the flag and writes it to the data source.
        presenter.setFavorite(adapter.getActivityAt(position), favorite)
    }

    /**
     * The next three overrides route the adapter's listener callbacks to the view methods that
     * handle them.
     */
    override fun onFavouriteChanged(position: Int, favourite: Boolean) = setActivityFavorite(position, favourite)

    override fun onShare(activity: RecordingActivity) = shareActivity(activity)

    override fun onDelete(activity: RecordingActivity) = confirmDelete(activity)

    /**
     * When the user has asked to delete an activity
     */
    override fun confirmDelete(activity: RecordingActivity) {
        // The presenter deletes only from the positive button; cancel and dismissing the dialog
        // leave the recording untouched.
        AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setTitle(R.string.delete)
                .setMessage(R.string.would_you_like_to_delete_recording)
                .setPositiveButton(R.string.delete, { _, _ -> presenter.deleteActivity(activity) })
                .setNegativeButton(R.string.cancel, { _, _ -> })
                .setCancelable(true)
                .show()
    }

    /**
     * Gets the session ID from the arguments
     */
    override fun getSessionId(): String {
        // The double `!!` requires the bundle from createArguments; a missing sessionId throws
        // here.
        return arguments!!.getString("sessionId")!!
    }

    override fun showPlaylistBar() {
        playlistBar.visibility = View.VISIBLE
        TransitionManager.beginDelayedTransition((playlistBar.parent as ViewGroup), transition)
        playingOfTitle.visibility = View.VISIBLE
        // While a playlist is running, the button offers to stop it.
        stopButton.setText(R.string.stop)
    }

    override fun updateActivities(activities: MutableList<RecordingActivity>) {
        // A list with the same recordings as the current one is ignored, so only the first load or
        // a change in which recordings are listed reaches the adapter.
        if (adapter.getActivities() == activities) return

        adapter.setActivities(activities)
        // A new list may be the last piece openRequestedActivity was waiting for.
        openRequestedActivity()
    }

    override fun close() {
        activity?.finish()
    }

    override fun shareActivity(activity: RecordingActivity) {
        // Requires the activity to have a uri, otherwise the `!!` throws.
        Share.shareAudio(context!!, activity.uri!!)
    }

    override fun inject() {
        App.appComponent.componentBuilder()
                .setModule(AppModule(activity!!))
                .build()
                .injectListenFragment(this)

        addPresenter(presenter, this)
    }

    /**
     * Unlike showPlaylistBar, this leaves playlistBar visible; only the title hides and the button
     * switches back to play all.
     */
    override fun hidePlaylistBar() {
        TransitionManager.beginDelayedTransition((playlistBar.parent as ViewGroup), transition)
        playingOfTitle.visibility = View.GONE
        stopButton.setText(R.string.play_all)
        // make sure the adapter shows unselected
        adapter.clearActive(false)
    }

    override fun playActivity(activity: RecordingActivity, silent: Boolean) {
        // Scrolls one row past the selected item so the next item is also on screen, clamped to
        // the last index. With 10 items, index 3 gives 4 and index 9 gives min(10, 9) = 9.
        val scrollTarget = Math.min(adapter.indexOfActivity(activity) + 1, adapter.itemCount - 1)

        recyclerView.smoothScrollToPosition(scrollTarget)
        // silent is inverted into the adapter's flag.
        adapter.selectActivity(activity, !silent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_listen, container, false)
    }

    /**
     * Nothing is saved or restored, so a new instance starts again with autoStarted false.
     */
    override fun onRestoreState(bundle: Bundle) {
    }

    override fun onSaveState(bundle: Bundle) {
    }

    override fun onStartedFragment() {
        with (toolbar) {
            setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
            setNavigationOnClickListener { activity?.finish() }
            // context!! requires the fragment to be attached when it starts.
            overflowIcon = this@ListenFragment.context!!.getDrawable(R.drawable.ic_more_vert_white_24dp)
            navigationIcon?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
            inflateMenu(R.menu.listen)

            // Clips the bar's children to its outline shape.
            playlistBar.setClipToOutline(true)

            UiUtils.makeBouncy(playlistBar)

            setOnMenuItemClickListener { item: MenuItem? ->
                when (item?.itemId) {
                    R.id.delete -> {
                        // Counts as false when the adapter has no list yet.
                        val hasFavourite = adapter.getActivities()?.any { it.favorite } ?: false

                        AlertDialog.Builder(this@ListenFragment.context, R.style.AlertDialogTheme)
                                .setTitle(R.string.delete)
                                .apply {
                                    // With favourites present, the dialog offers two ways to
                                    // delete. "Keep favourites" passes false to deleteSession and
                                    // "delete favourites" passes true.
                                    if (hasFavourite) {
                                        setMessage(R.string.this_session_contain_favourite_recordings)
                                        setPositiveButton(R.string.keep_favourites, { _, _ ->
                                            if (presenter.deleteSession(false))
                                                close()
                                            else
                                                Toast.makeText(this@ListenFragment.context, R.string.you_cannot_delete_your_current_session, Toast.LENGTH_SHORT).show()
                                        })
                                        setNeutralButton(R.string.delete_favourites, { _, _ ->
                                            if (presenter.deleteSession(true))
                                                close()
                                            else
                                                Toast.makeText(this@ListenFragment.context, R.string.you_cannot_delete_your_current_session, Toast.LENGTH_SHORT).show()
                                        })
                                    } else {
                                        setMessage(R.string.would_you_like_to_delete_session)
                                        setPositiveButton(R.string.delete, { _, _ ->
                                            if (presenter.deleteSession(false))
                                                close()
                                            else
                                                Toast.makeText(this@ListenFragment.context, R.string.you_cannot_delete_your_current_session, Toast.LENGTH_SHORT).show()
                                        })
                                    }
                                }
                                .setNegativeButton(R.string.cancel, { _, _ -> })
                                .setCancelable(true)
                                .show()
                        return@setOnMenuItemClickListener true
                    }
                    R.id.filter -> {
                        // The order snoring, then talking, must match the entries of
                        // R.array.record_filters. The dialog edits this array in place, and only
                        // Done sends it to the presenter; cancelling keeps the old filters.
                        val checked = booleanArrayOf(presenter.isSnoringFilter(), presenter
                                .isTalkingFilter())
                        AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                                .setTitle(R.string.filter)
                                .setMultiChoiceItems(R.array.record_filters, checked, { _,
                                                                                      i, b ->
                                    checked[i] = b
                                })
                                .setPositiveButton(R.string.done, { _, _ ->
                                    presenter.setFilters(checked[0],
                                            checked[1])
                                })
                                .setCancelable(true)
                                .show()
                    }
                }
                // Reports every menu item as handled, including ids not listed above.
                true
            }
        }

        with(recyclerView) {
            layoutManager = LinearLayoutManager(this@ListenFragment.context)
            adapter = this@ListenFragment.adapter
        }

        adapter.listener = this
        // presenter.playNext ignores the activity unless a playlist is running.
        adapter.onActivityClick = { presenter.playNext(it) }
        // The adapter's progress report drives the "x of y" text.
        adapter.onProgressListener = { _, pos, total ->
            updatePlayingOfText(pos, total)
        }
    }

    @OnClick(R.id.playlistBar)
    fun tappedPlaylistBar() {
        // The toggle runs after UiUtils.defaultDuration instead of immediately.
        playlistBar.postDelayed({ presenter.togglePlayback() }, UiUtils.defaultDuration)
    }

    override fun showSession(session: RecordingSession) {
        // The toolbar title is the session's formatted start time.
        toolbar.title = (UiUtils.formatDate(session.startTime))
        adapter.setSession(session)

        // determine whether we're currently recording this one
        if (RecordService.currentSession == session) {
            // A pulsing background is shown only for the session being recorded right now.
            activeRecording.visibility = View.VISIBLE
            val drawable = PulsingRecordDrawable(
                    resources.getColor(R.color.dark_background_light),
                    resources.getColor(R.color.dark_background),
                    resources.getColor(R.color.cyan))
            activeRecording.background = drawable

            // The drawable is centred only after a post, because the icon's x, y, width and height
            // are only known once it has been laid out. The centre is x + width / 2 and y + height
            // / 2.
            activeRecordingIcon.post {
                drawable.setCenter(activeRecordingIcon.x + (activeRecordingIcon.width / 2),
                        activeRecordingIcon.y + (activeRecordingIcon.height / 2))
                drawable.startPulsing(false)
            }
        }

        // The arrival of the session can also be the last piece needed for the auto-play.
        openRequestedActivity()
    }

}
