/*
 * Declares what the listen screen for one recording session and its presenter need from each
 * other. The view supplies the session id. It renders the session, its recordings, playback, the
 * playlist bar, delete confirmation and sharing. The presenter handles the user's actions:
 * deleting recordings or the session, favouriting, filtering by snoring or talking, and starting,
 * stopping, toggling and advancing playback.
 */
package com.solvino.luci.ui.record.listen

import com.solvino.luci.model.entity.recording.RecordingActivity
import com.solvino.luci.model.entity.recording.RecordingSession
import com.solvino.luci.ui.base.BasePresenter
import com.solvino.luci.ui.base.BaseView

interface ListenContractView : BaseView {

  fun getSessionId(): String

  fun updateActivities(activities: MutableList<RecordingActivity>)

  fun showSession(session: RecordingSession)

  fun playActivity(activity: RecordingActivity, silent: Boolean)

  fun showPlaylistBar()

  fun hidePlaylistBar()

  fun close()

  fun shareActivity(activity: RecordingActivity)

  fun confirmDelete(activity: RecordingActivity)

  fun setActivityFavorite(position: Int, favorite: Boolean)
}

abstract class ListenContractPresenter : BasePresenter<ListenContractView>() {

  /** False when nothing was deleted. */
  abstract fun deleteActivity(activity: RecordingActivity): Boolean

  /** False when the session may not be deleted (it is being recorded). */
  abstract fun deleteSession(deleteFavourites: Boolean): Boolean

  abstract fun playNext(activityPlayed: RecordingActivity)

  abstract fun togglePlayback()

  abstract fun setFavorite(activity: RecordingActivity, favorite: Boolean)

  abstract fun setFilters(snoring: Boolean, talking: Boolean)

  abstract fun isSnoringFilter(): Boolean

  abstract fun isTalkingFilter(): Boolean

  abstract fun startPlayback()

  abstract fun stopPlayback()
}
