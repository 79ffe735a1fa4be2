package com.solvino.luci.ui.gallery

import com.solvino.luci.model.entity.attachments.Attachment
import com.solvino.luci.ui.base.BasePresenter
import com.solvino.luci.ui.base.BaseView

interface GalleryContractView : BaseView {

  fun showAttachments(attachments: List<Attachment>)

  /** True hands the current page back to the opener; false just closes. */
  fun handleDismiss(shouldFinish: Boolean = true)

  fun getEntryId(): String
}

/**
 * handleDismiss with its default argument, for Java callers: bit 1 of the mask means
 * shouldFinish was left out.
 */
object GalleryContractHelper {

  @JvmStatic
  fun handleDismissDefault(view: GalleryContractView, shouldFinish: Boolean, mask: Int, marker: Any?) {
    if (mask and 1 != 0) view.handleDismiss() else view.handleDismiss(shouldFinish)
  }
}

abstract class GalleryContractPresenter : BasePresenter<GalleryContractView>() {

  abstract fun reloadAttachments()

  abstract fun removeAttachment(attachment: Attachment)
}
