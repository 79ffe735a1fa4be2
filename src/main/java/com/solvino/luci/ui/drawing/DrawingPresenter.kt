/*
 * Loads an existing drawing into the view when editing, and writes the drawn bitmap to a file,
 * either over the loaded attachment or as a new drawing attachment for the view's entry.
 * attachView fills the attachment field that save depends on. Both save paths mark the attachment
 * NEEDS_UPLOAD, store it, stamp the last-edit time in preferences and close the view.
 */
package com.solvino.luci.ui.drawing

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.solvino.luci.model.entity.SyncState
import com.solvino.luci.model.entity.attachments.Attachment
import com.solvino.luci.model.entity.attachments.AttachmentType
import com.solvino.luci.model.helpers.ModelHelper
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import app.dao.RecordingDao
import app.camera.ImageHelper
import app.ui.util.AppPreferences
import com.solvino.luci.utils.applySchedulers

class DrawingPresenter(private val data: RecordingDao,
                       private val context: Context) : DrawingContractPresenter() {

  var attachment: Attachment? = null
  /**
   * Held in a field because Picasso keeps only a weak reference to a Target; it is cleared once
   * the bitmap has arrived.
   */
  var target: Target? = null

  override fun attachView(view: DrawingContractView) {
    super.attachView(view)

    // Only an edit loads anything; a new drawing starts empty and leaves attachment null, which
    // sends save down its create branch.
    if (view.isEditing()) {
      applySchedulers(data.getAttachment(view.getAttachmentId())).subscribe {
        attachment = it

        target = object : Target {
          override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
          }

          override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            getView()?.setBitmap(bitmap!!)
            target = null
          }

          override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
          }
        }

        // Loads from the stored uri; onBitmapLoaded passes the image to the view only if one is
        // still attached.
        Picasso.get().load(it.uri).into(target!!)
      }
    }
  }

  override fun save(bitmap: Bitmap) {
    // The edit branch needs both the editing flag and a loaded attachment; if the load has not
    // finished, an edit falls through to creating a new attachment.
    if (view!!.isEditing() && attachment != null) {
      attachment!!.modified = System.currentTimeMillis()
      // The path is derived from the view's attachment id, the same id the attachment was loaded
      // by.
      attachment!!.uri = ImageHelper.createFileUri(context, ModelHelper.getAttachmentPath(view!!.getAttachmentId()!!))
      ImageHelper.saveBitmap(context, bitmap, attachment!!.uri!!)
      // Clear the picasso cache
      Picasso.get().invalidate(attachment!!.uri!!)
      // Set before insertAttachment so the stored row carries the new sync state.
      attachment!!.syncState = SyncState.NEEDS_UPLOAD
      data.insertAttachment(attachment!!)
      AppPreferences.setLong(context, AppPreferences.lastEdited, System.currentTimeMillis())
      getView()?.close()
    } else {
      // Create a new attachment
      val id = ModelHelper.generateUniqueId(data)
      // Created and modified times both take the current time; uri starts null and is set only
      // once the bitmap file exists.
      val newAttachment = Attachment(id, view!!.getEntryId()!!, System.currentTimeMillis(), System.currentTimeMillis(), null, AttachmentType.DRAWING, false, SyncState.NEEDS_UPLOAD)
      val uri = ImageHelper.createFileUri(context, ModelHelper.getAttachmentPath(id))
      ImageHelper.saveBitmap(context, bitmap, uri)
      newAttachment.uri = uri
      data.insertAttachment(newAttachment)
      AppPreferences.setLong(context, AppPreferences.lastEdited, System.currentTimeMillis())
      // Invalidated so any image cached under this uri is not shown in place of the new file.
      Picasso.get().invalidate(uri)
      getView()?.close()
    }
  }

}
