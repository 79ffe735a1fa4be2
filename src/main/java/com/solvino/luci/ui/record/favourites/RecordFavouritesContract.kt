/*
 * Favourites list contract: the presenter gives the view the favourite recordings to show, and
 * takes the one to unfavourite.
 */
package com.solvino.luci.ui.record.favourites

import com.solvino.luci.model.entity.recording.RecordingActivity
import com.solvino.luci.ui.base.BasePresenter
import com.solvino.luci.ui.base.BaseView

interface RecordFavouritesContractView : BaseView {

  fun showFavourites(activities: List<RecordingActivity>)
}

abstract class RecordFavouritesContractPresenter : BasePresenter<RecordFavouritesContractView>() {

  abstract fun unfavourite(activity: RecordingActivity)
}
