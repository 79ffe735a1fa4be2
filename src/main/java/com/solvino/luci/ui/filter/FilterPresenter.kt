package com.solvino.luci.ui.filter

import app.dao.RecordingDao
import rxhelpers.applyStreamSchedulers

class FilterPresenter(private val data: RecordingDao) : FilterContractPresenter() {

  override fun attachView(view: FilterContractView) {
    super.attachView(view)
    reload()
  }

  private fun reload() {
    // Registered through addDisposable so the presenter can end the stream; every emission
    // replaces the shown entries.
    addDisposable(applyStreamSchedulers(data.getEntriesSince(view!!.getSinceTimestamp())).l {
      getView()?.showEntries(it)
    })
  }
}
