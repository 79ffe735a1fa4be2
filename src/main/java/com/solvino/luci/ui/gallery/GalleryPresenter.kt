/*
 * Lists the attachments of the view's entry as soon as a view attaches, and deletes single
 * attachments on request, stamping the last-edit time in preferences.
 */
package com.solvino.luci.ui.gallery

import android.content.Context
import com.solvino.luci.model.entity.attachments.Attachment
import com.solvino.luci.model.helpers.ModelHelper
import app.dao.RecordingDao
import app.ui.util.AppPreferences
import com.solvino.luci.utils.applySchedulers

class GalleryPresenter(private val context: Context,
                       private val data: RecordingDao) : GalleryContractPresenter() {

  override fun attachView(view: GalleryContractView) {
    super.attachView(view)
    reloadAttachments()
  }

  override fun reloadAttachments() {
    // The view is read when subscribing and again on delivery, so a view detached by then receives
    // nothing.
    applySchedulers(data.getAttachmentsFor(view?.getEntryId())).subscribe { view?.showAttachments(it) }
  }

  override fun removeAttachment(attachment: Attachment) {
    ModelHelper.deleteAttachment(data, attachment)
    AppPreferences.setLong(context, AppPreferences.lastEdited, System.currentTimeMillis())
    // The view is told of the dismissal with false; the list is not reloaded here.
    view?.handleDismiss(false)
  }

}
