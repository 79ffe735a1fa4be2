/*
 * On attach, pushes every session to the view and, from all activities, a count of activities per
 * session id.
 */
package com.solvino.luci.ui.record.list

import app.dao.RecordingDao
import com.solvino.luci.utils.applySchedulers

class RecordListPresenter(
  private val data: RecordingDao
) : RecordListContractPresenter() {

  override fun attachView(view: RecordListView) {
    super.attachView(view)

    addDisposable(
      data.sessions
        .applySchedulers()
        .subscribe { sessions ->
          view.showSessions(sessions)
        }
    )

    addDisposable(
      data.getAllActivities()
        .applySchedulers()
        .subscribe { activities ->
          view.showCounts(activities.groupBy { it.sessionId }.mapValues { it.value.size })
        }
    )
  }
}
