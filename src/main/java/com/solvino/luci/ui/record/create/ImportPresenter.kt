package com.solvino.luci.ui.record.create

import app.dao.RecordingDao

/**
 * The record-create screen's presenter: it holds the view between attach and destroy.
 */
class ImportPresenter(data: RecordingDao) : ImportContractPresenter()
