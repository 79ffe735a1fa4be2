package com.solvino.luci.ui.speech

import com.solvino.luci.model.entity.entries.EntrySpeech
import com.solvino.luci.ui.base.BasePresenter
import com.solvino.luci.ui.base.BaseView

interface RecordContractView : BaseView {

  fun close()

  /** The voice note being recorded, as passed in the screen's arguments. */
  fun getSpeech(): EntrySpeech?
}

abstract class RecordContractPresenter : BasePresenter<RecordContractView>() {

  /** Saves what was recorded and closes the screen. */
  abstract fun stop()

  abstract fun pause()

  abstract fun resume()

  /** Drops what was recorded and closes the screen. */
  abstract fun discard()
}
