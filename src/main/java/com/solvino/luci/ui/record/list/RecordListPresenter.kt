package com.solvino.luci.ui.record.list

import app.dao.RecordingDao
import recordlistcontract.RecordListContractPresenter
import recordlistcontract.RecordListView
import schedulers.applySchedulers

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
          view.showActivityCounts(activities.groupBy { it.sessionId }.mapValues { it.value.size })
        }
    )
  }
}
