/*
 * Filter screen contract: its view shows a list of entries and reports which day it shows.
 */
package com.solvino.luci.ui.filter

import com.solvino.luci.model.entity.entries.Entry
import com.solvino.luci.ui.base.BasePresenter
import com.solvino.luci.ui.base.BaseView

interface FilterContractView : BaseView {
  fun showEntries(entries: List<Entry>)

  /** The shown day, at midnight. */
  fun getDay(): Long
}

abstract class FilterContractPresenter : BasePresenter<FilterContractView>()
