/*
 * Connects the Writer view to the RecordingDao. Each edit action writes to the DAO, stamps the
 * lastEdited preference, often logs, and then queries the affected list again so the view shows
 * what was stored. attachView must run first: it sets the view, starts the entry query that fills
 * currentEntry, and loads tags and attachments. Most actions dereference the view and its entryId
 * with !!, so they throw when no view or entry id is present. Writes and blockingGet run on the
 * calling thread, while reloads go through applySchedulers and reach the view later.
 */
package com.solvino.luci.ui.writer

import android.content.Context
import android.net.Uri
import app.camera.ImageHelper
import app.dao.RecordingDao
import app.ui.util.AppPreferences
import app.ui.util.LucidLogger
import app.writer.WriterContractPresenter
import app.writer.WriterView
import com.solvino.luci.model.entity.SyncState
import com.solvino.luci.model.entity.attachments.Attachment
import com.solvino.luci.model.entity.attachments.AttachmentType
import com.solvino.luci.model.entity.entries.Entry
import com.solvino.luci.model.entity.entries.EntrySpeech
import com.solvino.luci.model.entity.tags.Tag
import com.solvino.luci.model.entity.tags.Tagged
import com.solvino.luci.model.helpers.ModelHelper
import com.solvino.luci.utils.applySchedulers
import com.squareup.picasso.Picasso

/**
 * Presenter for the Writer screen, which allows an Entry to be edited.
 */
class WriterPresenter(private val context: Context,
                      val data: RecordingDao,
                      val logger: LucidLogger) : WriterContractPresenter() {

  /**
   * The current state of the entry that we have loaded for the [WriterView].
   */
  private var currentEntry: Entry? = null

  /**
   * The row is inserted before the image file exists and gets its uri only after the copy is
   * rotated and scaled, so until then the stored attachment has a null uri.
   */
  override fun addAttachment(uri: Uri) {
    val attachmentId = ModelHelper.generateUniqueId(data)
    val attachment = Attachment(attachmentId, view!!.entryId!!, System.currentTimeMillis(),
      System.currentTimeMillis(), null, AttachmentType.PHOTO, false,
      SyncState.NEEDS_UPLOAD)
    data.insertAttachment(attachment)
    val fileUri = ImageHelper.createFileUri(context,
      ModelHelper.getAttachmentPath(attachmentId))
    ImageHelper.rotateImageFile(context, uri, fileUri)
    ImageHelper.scaleImageFile(context, fileUri, 640, 640)
    attachment.uri = fileUri
    data.updateAttachment(attachment)
    AppPreferences.setLong(context, AppPreferences.lastEdited, System.currentTimeMillis())

    // Clear the cache of the URI if it previously existed
    Picasso.get().invalidate(fileUri)

    // Attachments are queried again so the view lists the new photo.
    reloadAttachments()
  }

  override fun addTag(tag: Tag) {
    data.insertTagged(Tagged(view!!.entryId!!, tag.id, false,
            System.currentTimeMillis()))
    reloadTags()

    logger.appendEntry("Adding tag " + tag.id + " " + tag.name)
    AppPreferences.setLong(context, AppPreferences.lastEdited, System.currentTimeMillis())
  }

  /**
   * Returns true only when a tag was created or a deleted one restored; both cases also attach it
   * to the entry. An existing live tag returns false and is not attached here. blockingGet blocks
   * the caller until the lookup finishes.
   */
  override fun addTagByName(tagName: String): Boolean {
    val existingTag = data.findTagByName(tagName).blockingGet()

    if (existingTag == null) {
      val tag = Tag()
      tag.id = ModelHelper.generateUniqueId(data)
      tag.name = tagName
      tag.created = System.currentTimeMillis()
      data.insertTag(tag)

      addTag(tag)
      AppPreferences.setLong(context, AppPreferences.lastEdited, System.currentTimeMillis())
      logger.appendEntry("Creating new tag $tagName with id ${tag.id}")
      return true
    } else if (existingTag.deleted) {
      existingTag.deleted = false
      existingTag.modified = System.currentTimeMillis()
      data.updateTag(existingTag)

      addTag(existingTag)
      AppPreferences.setLong(context, AppPreferences.lastEdited, System.currentTimeMillis())
      logger.appendEntry("Restoring deleted tag $tagName with id ${existingTag.id}")
      return true
    } else {
      logger.appendEntry("Tag $tagName exists, no need to create it")
      return false
    }
  }

  /**
   * Only builds a speech with a fresh id and a path derived from that id and passes it to the
   * view; nothing is stored here.
   */
  override fun addSpeech() {
    val speechId = ModelHelper.generateUniqueId(data)
    view?.showSpeech(EntrySpeech(speechId, view!!.entryId!!,
            uri = Uri.parse(ModelHelper.getSpeechPath(speechId))))
  }

  /**
   * Needs currentEntry, which is set only once the entry query from attachView has delivered.
   */
  override fun deleteEntry() {
    ModelHelper.deleteEntry(data, currentEntry!!)
    AppPreferences.setLong(context, AppPreferences.lastEdited, System.currentTimeMillis())
    view?.setLoading(false)
  }

  override fun removeSpeech(speech: EntrySpeech) {
    ModelHelper.deleteSpeech(data, speech)
    reloadSpeech()
  }

  /**
   * Goes through ModelHelper.deleteTag, unlike untag, which keeps the tag and records an unlink
   * row.
   */
  override fun removeTag(tag: Tag) {
    ModelHelper.deleteTag(data, tag)

    logger.appendEntry("Deleting tag " + tag.id + " " + tag.name)
    AppPreferences.setLong(context, AppPreferences.lastEdited, System.currentTimeMillis())
    reloadTags()
  }

  /**
   * Before any entry has loaded, the entry is compared with a blank Entry using hasDataChanged;
   * after that, only text changes against the loaded entry count.
   */
  override fun isEntryChanged(entry: Entry): Boolean {
    return currentEntry?.hasTextChanged(entry) ?: Entry().hasDataChanged(entry)
  }

  override fun reloadAttachments() {
    applySchedulers(data.getAttachmentsFor(view?.entryId))
      .subscribe { view?.showAttachments(it) }
  }

  override fun reloadSpeech() {
    applySchedulers(data.getSpeechList(view?.entryId))
      .subscribe { view?.showSpeeches(it) }
  }

  /**
   * A new entry gets a fresh id and is inserted whatever its content. An existing entry is written
   * only if it differs from currentEntry; otherwise it is returned with no write and no timestamp.
   */
  override fun prepareEntry(entry: Entry): Entry {
    if (view!!.isNewEntry) {
      entry.id = ModelHelper.generateUniqueId(data)
      data.insertEntry(entry)
      currentEntry = entry
      AppPreferences.setLong(context, AppPreferences.lastEdited, System.currentTimeMillis())
    } else {
      if (currentEntry != null && currentEntry!!.hasDataChanged(entry)) {
        data.updateEntry(entry)
        currentEntry = entry
        AppPreferences.setLong(context, AppPreferences.lastEdited, System.currentTimeMillis())
      }
    }
    return entry
  }

  /**
   * Removal is recorded by inserting a Tagged row with the flag set to true and a fresh timestamp,
   * rather than deleting the link.
   */
  override fun untag(tag: Tag) {
    data.insertTagged(Tagged(view!!.entryId!!, tag.id, true,
            System.currentTimeMillis()))
    reloadTags()

    logger.appendEntry("Untagging tag " + tag.id + " " + tag.name)
    AppPreferences.setLong(context, AppPreferences.lastEdited, System.currentTimeMillis())
  }

  /**
   * super.attachView runs first so that view?.entryId is available to the reloads below. The entry
   * arrives asynchronously, so currentEntry can still be null after this returns.
   */
  override fun attachView(view: WriterView) {
    super.attachView(view)
    addDisposable(applySchedulers(data.getEntry(view.entryId)).subscribe {
      view.showEntry(it)
      currentEntry = it
    })
    reloadTags()
    reloadAttachments()
  }

  /**
   * Reloads the list of tags for the current dream.
   */
  override fun reloadTags() {
    logger.appendEntry("Reloading tags for dream ${view?.entryId}")
    applySchedulers(data.getTagsFor(view?.entryId)).subscribe { selectedTags ->
      view?.showTags(selectedTags)

      logger.appendEntry("Showing tags ${selectedTags.joinToString { it.name }}")

      // This runs inside the tags callback, so suggestions are rebuilt on each emission of
      // selected tags. firstElement takes one snapshot of all tags, and the filter drops tags
      // already on the entry and deleted ones.
      applySchedulers(data.getAllTags().firstElement())
        // filter out the selected tags from the above list
              .map { list -> list.filter { it !in selectedTags && !it.deleted } }
              .subscribe { tagList ->
        logger.appendEntry("Showing available tags size = ${tagList.size}")
                  view?.showTagSuggestions(tagList)
              }
    }
  }
}
