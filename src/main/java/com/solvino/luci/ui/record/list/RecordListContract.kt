/*
 * This is the contract between the recording-sessions list screen and its presenter, which sends
 * the view the session list and recording counts per session.
 */
package com.solvino.luci.ui.record.list

import com.solvino.luci.model.entity.recording.RecordingSession
import com.solvino.luci.ui.base.BasePresenter
import com.solvino.luci.ui.base.BaseView

interface RecordListView : BaseView {

  fun showSessions(list: List<RecordingSession>)

  /** Recording counts keyed by session id. */
  fun showCounts(counts: Map<String, Int>)
}

abstract class RecordListContractPresenter : BasePresenter<RecordListView>()
