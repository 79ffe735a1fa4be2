package com.solvino.luci.ui.record.create

import com.solvino.luci.ui.base.BasePresenter
import com.solvino.luci.ui.base.BaseView

/**
 * The record-create screen's contract. The screen drives the RecordService itself, so the view
 * takes nothing from its presenter beyond being attached and detached.
 */
interface ImportContractView : BaseView

abstract class ImportContractPresenter : BasePresenter<ImportContractView>()
