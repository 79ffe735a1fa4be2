/*
 * Fetches recording entries from the DAO whenever a view attaches and shows them on that view,
 * tracking the subscription with addDisposable.
 */
package com.solvino.luci.ui.calendar

import app.dao.RecordingDao
import com.solvino.luci.utils.applySchedulers

class CalendarPresenter(
    private val data: RecordingDao
) : CalendarContractPresenter() {

    private fun reload() {
        data.getEntries().applySchedulers().subscribe { entries ->
            view?.showEntries(entries)
        }.also { addDisposable(it) }
    }

    override fun attachView(view: CalendarView) {
        super.attachView(view)
        reload()
    }
}
