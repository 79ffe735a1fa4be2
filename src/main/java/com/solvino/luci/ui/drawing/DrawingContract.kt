/*
 * Pairs the drawing screen's view with its presenter: the view supplies the entry and attachment
 * ids and displays a bitmap, and the presenter saves one.
 */
package com.solvino.luci.ui.drawing

import android.graphics.Bitmap
import com.solvino.luci.ui.base.BasePresenter
import com.solvino.luci.ui.base.BaseView

interface DrawingContractView : BaseView {

  fun getEntryId(): String?

  fun getAttachmentId(): String?

  /** True when an existing drawing is opened for editing. */
  fun isEditing(): Boolean

  fun setBitmap(bitmap: Bitmap)

  fun close()
}

abstract class DrawingContractPresenter : BasePresenter<DrawingContractView>() {

  abstract fun save(bitmap: Bitmap)
}
