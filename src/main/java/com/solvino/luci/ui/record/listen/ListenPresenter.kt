/*
 * Loads one session and its activities from RecordingDao, filters the activities by type, and
 * drives playing them in order for the listen view. attachView subscribes to both streams and
 * keeps activities and session up to date. setFilters stores new flags and re-reads the list once.
 * playing is the only playback state: startPlayback sets it and plays index 0, playNext advances
 * only while it is set, and stopPlayback clears it and hides the bar.
 */
package com.solvino.luci.ui.record.listen

import com.solvino.luci.background.RecordService
import com.solvino.luci.model.entity.recording.RecordingActivity
import com.solvino.luci.model.entity.recording.RecordingActivityType
import com.solvino.luci.model.entity.recording.RecordingSession
import com.solvino.luci.model.helpers.ModelHelper

import app.dao.RecordingDao

import com.solvino.luci.utils.applySchedulers

class ListenPresenter(data: RecordingDao) : ListenContractPresenter() {

    private val dataSource = data

    /**
     * Both filters start true, so at first every type is shown.
     */
    private var snoringFilter = true
    private var talkingFilter = true

    var activities: MutableList<RecordingActivity>? = null
    var session: RecordingSession? = null

    private var playing = false

    override fun deleteActivity(activity: RecordingActivity): Boolean {
        ModelHelper.deleteActivity(dataSource, activity)
        return true
    }

    /**
     * Also returns true when the session has not loaded yet, in which case nothing is deleted.
     */
    override fun deleteSession(deleteFavourites: Boolean): Boolean {
        session?.let {
            // the user shouldn't be able to delete this session because they're
            // currently recording it
            if (RecordService.currentSession == session) return false
            ModelHelper.deleteRecordingSession(dataSource, it, deleteFavourites)
        }

        return true
    }

    override fun playNext(activityPlayed: RecordingActivity) {
        // only advance while playing through the list
        if (!playing) return

        // With 3 activities, finishing index 1 plays index 2, and finishing index 2 stops. An
        // activity not in the list gives -1, which is less than 2, so playback restarts at 0.
        val position = activities!!.indexOf(activityPlayed)
        if (position < activities!!.size - 1) playAt(position + 1, false)
        else stopPlayback()
    }

    override fun togglePlayback() {
        if (playing) {
            stopPlayback()
        } else {
            startPlayback()
        }
    }

    override fun setFavorite(activity: RecordingActivity, favorite: Boolean) {
        activity.favorite = favorite
        dataSource.updateActivity(activity)
    }

    override fun setFilters(snoring: Boolean, talking: Boolean) {
        snoringFilter = snoring
        talkingFilter = talking
        // Requires an attached view. take(1) makes this a one-off reload; the stream opened in
        // attachView keeps running, and because filterByType reads the current flags, it also uses
        // them on its next emission.
        view!!.run {
            addDisposable(dataSource.getActivitiesForSession(getSessionId())
                    .applySchedulers()
                    .take(1)
                    .subscribe({
                        activities = filterByType(it)
                        view?.updateActivities(activities!!)
                    }))
        }
    }

    override fun isSnoringFilter(): Boolean {
        return snoringFilter
    }

    override fun isTalkingFilter(): Boolean {
        return talkingFilter
    }

    override fun attachView(view: ListenContractView) {
        super.attachView(view)

        with (view) {
            // subscribe to changes in the activities and update the view
            addDisposable(dataSource.getActivitiesForSession(getSessionId())
                    .applySchedulers()
                    .subscribe({
                        activities = filterByType(it)
                        view.updateActivities(activities!!)
                    }))

            // show session in title
            addDisposable(dataSource.getSession(view.getSessionId())
                    .applySchedulers()
                    .subscribe({
                        session = it
                        view.showSession(session!!)
                    }))
        }
    }

    /**
     * UNKNOWN activities are always kept, while snoring and talking depend on their flags. Any
     * other type is dropped.
     */
    private fun filterByType(actvities: MutableList<RecordingActivity>): MutableList<RecordingActivity> = actvities
                .filter { it.type == RecordingActivityType.SNORING && snoringFilter
                        || it.type == RecordingActivityType.TALKING && talkingFilter
                        || it.type == RecordingActivityType.UNKNOWN }
                .toMutableList()

    /**
     * Requires the list to have loaded and position to be within it.
     */
    private fun playAt(position: Int, silent: Boolean) = view?.playActivity(activities!![position], silent)

    override fun startPlayback() {
        // don't start if there aren't any activities to play
        if (activities == null || activities!!.isEmpty()) return
        view?.showPlaylistBar()
        playing = true
        // The first item is played with silent set to true.
        playAt(0, true)
    }

    override fun stopPlayback() {
        playing = false
        view?.hidePlaylistBar()
    }

}
