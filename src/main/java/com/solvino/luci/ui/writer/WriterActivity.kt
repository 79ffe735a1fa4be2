package com.solvino.luci.ui.writer

import android.content.Intent
import android.view.View
import androidx.core.app.SharedElementCallback
import com.solvino.luci.ui.base.LockedActivity

/**
 * Hosts a WriterFragment. Also the target of text shared from other apps (ACTION_SEND,
 * text/plain), which the fragment puts into a new entry.
 */
class WriterActivity : LockedActivity<WriterFragment>() {

  companion object {
    /**
     * The attachment position GalleryActivity returns, so the image transition lands on its tile.
     */
    const val animationReturnPositionKey = "animationReturnPosition"
  }

  override fun createNewFragment() = WriterFragment()

  override fun onActivityReenter(resultCode: Int, data: Intent) {
    super.onActivityReenter(resultCode, data)
    val position = data.getIntExtra(animationReturnPositionKey, 0)
    setExitSharedElementCallback(object : SharedElementCallback() {
      override fun onMapSharedElements(names: MutableList<String>, sharedElements: MutableMap<String, View>) {
        sharedElements["image"] = getFragment().getAttachmentViewHolder(position).getImage()
      }
    })
  }
}
