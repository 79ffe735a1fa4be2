/*
 * Feeds the favourites view from the dao's activities stream on attach, and unfavourite clears the
 * given activity's flag before passing it to updateActivity.
 */
package com.solvino.luci.ui.record.favourites

import com.solvino.luci.model.entity.recording.RecordingActivity
import app.dao.RecordingDao
import com.solvino.luci.utils.applySchedulers

class RecordFavouritesPresenter(
  private val data: RecordingDao
) : RecordFavouritesContractPresenter() {

  override fun unfavourite(activity: RecordingActivity) {
    // The flag is changed on the caller's own object before the write.
    activity.favorite = false
    data.updateActivity(activity)
  }

  override fun attachView(view: RecordFavouritesContractView) {
    super.attachView(view)

    addDisposable(
      data.activities
        .applySchedulers()
        .subscribe { activities -> view.showFavourites(activities) }
    )
  }
}
