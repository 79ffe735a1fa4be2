/*
 * Drives the journal screen: attaching a view subscribes to entries, tags and non-deleted tagged
 * items, while sync starts a Titanic update only when the sync preference is on, no run is in
 * progress and the data is stale. refresh reuses the target kept by the last sync call that passed
 * the preference check, so it does nothing before one.
 */
package com.solvino.luci.ui.journal

import android.content.Context
import app.dao.RecordingDao
import app.drive.appdata.FileStore
import app.ui.util.AppPreferences
import com.solvino.luci.model.sync.Titanic
import com.solvino.luci.utils.postDelayed
import com.solvino.luci.utils.applySchedulers
import java.util.concurrent.TimeUnit

class JournalPresenter(
  val context: Context,
  private val data: RecordingDao,
  private val titanic: Titanic
) : JournalContractPresenter() {

  /**
   * Zero makes isStale true on the next check, and a FAIL result writes zero back so the following
   * sync call retries at once.
   */
  private var lastSyncTime: Long = 0
  private val refreshIntervalMinutes = 15L
  private var syncTarget: FileStore? = null

  val isSyncing: Boolean get() = syncing
  private var syncing = false

  private val isStale: Boolean get() {
    val timeSince = System.currentTimeMillis() - lastSyncTime
    val refreshIntervalMs = TimeUnit.MINUTES.toMillis(refreshIntervalMinutes)
    if (timeSince > refreshIntervalMs) return true

    // Also sync if the prefs `lastEdited` is more recent than when we last synced
    val lastEdited = AppPreferences.getLong(context, AppPreferences.lastEdited)
    // Example: synced at 10:00 and checked at 10:10, 600000 ms is under the 900000 ms window, yet
    // an edit stamped 10:05 still makes this true.
    return lastEdited > lastSyncTime
  }

  private fun reload() {
    addDisposable(
      data.entries()
        .applySchedulers()
        .subscribe { entries ->
          view?.showEntries(entries)

          // The review prompt is offered once: the flag is saved after showing, so later emissions
          // of a list over 30 entries skip it.
          if (entries.size > 30) {
            val shown = AppPreferences.getBoolean(context, AppPreferences.shownRequestReview)
            if (!shown) {
              view?.showRequestReview()
              AppPreferences.setBoolean(context, AppPreferences.shownRequestReview, true)
            }
          }
        }
    )

    addDisposable(
      data.getAllTags()
        .applySchedulers()
        .subscribe { tags -> view?.showTags(tags) }
    )

    // Tagged items, leaving out the deleted ones
    addDisposable(
      data.getAllTagged()
        .applySchedulers()
        .subscribe { tagged ->
          view?.showTagged(tagged.filter { it.deleted == false })
        }
    )
  }

  override fun refresh() {
    // Force the refresh
    syncTarget?.let {
      // Zeroing the stamp forces staleness, but a sync already in progress still blocks the new
      // one.
      lastSyncTime = 0L
      sync(it)
    }
  }

  override fun sync(sync: FileStore) {
    // Only sync if sync is enabled
    if (!AppPreferences.getBoolean(context, AppPreferences.sync)) return

    syncTarget = sync
    val shouldSync = isStale && !isSyncing
    if (!shouldSync) return

    lastSyncTime = System.currentTimeMillis()
    syncing = true

    // If the sync is still running after 4 seconds, show the syncing bar
    postDelayed(4_000L) {
      // Checked when the delay ends, since the update may have finished within the 4 seconds.
      if (isSyncing) {
        view?.showSyncBar(false)
      }
    }

    titanic.update(sync, { result ->
      when (result) {
        Titanic.SyncResult.SUCCESS -> view?.hideSyncBar()
        // Unlike FAIL, LIMIT keeps the new stamp, so the next sync waits out the interval unless
        // lastEdited is newer.
        Titanic.SyncResult.LIMIT -> view?.showSyncBar(true)
        Titanic.SyncResult.FAIL -> {
          setLastSyncTime(0L)
          view?.showSyncBar(true)
        }
      }
      // Cleared after every result, which lets the next sync call pass the in-progress check.
      syncing = false
    })
  }

  override fun stop() {
    view?.hideSyncBar()
  }

  override fun attachView(view: JournalContractView) {
    super.attachView(view)
    reload()
  }

  fun setLastSyncTime(time: Long) {
    lastSyncTime = time
  }

  fun setSyncing(sync: Boolean) {
    syncing = sync
  }
}
