/*
 * Shows the view the entries of the day it asks for, refreshing on each emission of the entry
 * stream.
 */
package com.solvino.luci.ui.filter

import app.dao.RecordingDao
import com.solvino.luci.model.helpers.ModelHelper
import com.solvino.luci.utils.applyStreamSchedulers

class FilterPresenter(private val data: RecordingDao) : FilterContractPresenter() {

  override fun attachView(view: FilterContractView) {
    super.attachView(view)
    reload()
  }

  private fun reload() {
    val day = view!!.getDay()
    // The query only bounds the start; filterEntriesForDay narrows each emission to that day, and
    // the subscription ends through addDisposable.
    addDisposable(data.getEntriesSince(day).applyStreamSchedulers().subscribe {
      getView()?.showEntries(ModelHelper.filterEntriesForDay(it, day))
    })
  }
}
