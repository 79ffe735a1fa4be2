/*
 * Synchronises the local database and attachment image files with a remote file store. update
 * first tests the connection. It then takes each syncable in turn: it downloads that syncable's
 * JSON file, hands the parsed data to it to merge into the database, and uploads the merged table
 * back. Only when every syncable succeeds does syncFiles move the attachment images marked
 * NEEDS_UPLOAD or NEEDS_DOWNLOAD and upload the attachment list again. The merges compare modified
 * times, so the newer copy of a row wins. The syncing flag stops runs from overlapping and is
 * cleared whenever a run that set it reports a result.
 */
package com.solvino.luci.model.sync

import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import com.google.gson.Gson
import com.solvino.luci.model.entity.SyncState
import com.solvino.luci.model.entity.attachments.Attachment
import com.solvino.luci.model.entity.entries.Entry
import com.solvino.luci.model.entity.tags.Tag
import com.solvino.luci.model.entity.tags.TagTagged
import com.solvino.luci.model.entity.tags.Tagged
import com.solvino.luci.model.helpers.ModelHelper
import com.squareup.picasso.Picasso
import app.dao.RecordingDao
import app.drive.appdata.FileStore
import app.drive.appdata.SyncableFile
import java.io.FileNotFoundException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import app.camera.ImageHelper
import com.solvino.luci.utils.applyFlowableSchedulers
import com.solvino.luci.utils.applySchedulers
import app.ui.util.AppPreferences
import app.ui.util.LucidLogger
import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import io.reactivex.plugins.RxJavaPlugins

/**
 * Responsible for synchronising the database and any attachment files.
 */
class Titanic(
  var context: Context,
  var dataSource: RecordingDao,
  var gson: Gson,
  var logger: LucidLogger
) {

  /**
   * Time of the last connection test that returned true; it starts at 0, so a failed test before
   * any successful one always ends in LIMIT.
   */
  var lastSyncTime = 0L
  /**
   * Set just before the connection test and cleared in every result branch; while it is true,
   * update returns without calling the callback.
   */
  var syncing = false

  val jsonMimeType = "application/json"
  private val imageMimeType = "image/jpeg"

  private val attachmentsFolder = "attachments"

  /**
   * This list of all the data that this class needs to know about for synchronising.
   * It's ordered by which one we want to sync first.
   */
  val syncables: Array<out SyncableFile<*>> by lazy {
    // Lazy because the syncable objects are declared below; property initialisers run in order, so
    // building this array eagerly would capture nulls.
    arrayOf(
      entriesSyncable,
      attachmentsSyncable,
      tagsSyncable
    )
  }

  private val dreamsFile = "dreams.json"
  private val attachmentsFile = "dream_attachments.json"
  private val tagsFile = "dream_tags.json"

  /**
   * SUCCESS means every syncable and every file transfer succeeded, FAIL covers errors or disabled
   * sync, and LIMIT means the connection test failed and the last good test was more than 15
   * minutes ago.
   */
  enum class SyncResult {
    SUCCESS,
    FAIL,
    LIMIT
  }

  // Entries
  val entriesSyncable = object : SyncableFile<List<Entry>>(
    dreamsFile
  ) {
    // Serialises every entry in the table to JSON; this whole list is the content uploaded as the
    // remote file.
    override fun getRemoteName(dataSource: RecordingDao): String {
      val entries = dataSource.allEntries.blockingFirst()
      return gson.toJson(entries)
    }

    // A push happens only when there is at least one local entry, so an empty table never
    // overwrites the remote file.
    override fun needsUpdate(dataSource: RecordingDao): Boolean {
      return dataSource.allEntries.blockingFirst().isNotEmpty()
    }

    // Rows with a blank id are dropped so they never reach the insert and update calls.
    override fun parseData(json: String): List<Entry> {
      return gson.fromJson<List<Entry>>(json, EntryListType().type)
        .filter { !it.id.isBlank() }
    }

    override fun writeData(dataSource: RecordingDao, downloaded: List<Entry>) {
      val current = dataSource.allEntries.blockingFirst()

      val new = downloaded.filter { it !in current }
      val updated = downloaded.filter {
        // indexOf returns -1 for a row not held locally, and getOrNull(-1) gives null, so new rows
        // never count as updated.
        val localVersion = current.getOrNull(current.indexOf(it))
        localVersion != null && localVersion.modified < it.modified
      }

      // Deleted rows are a subset of updated ones: they are first written with updateEntry and
      // then also passed to ModelHelper.deleteEntry, but only when the local copy was not already
      // deleted.
      val deleted = updated
        .filter { it.deleted }
        .filter {
          val localVersion = current.getOrNull(current.indexOf(it))
          localVersion?.deleted == false
        }

      logger.appendEntry("DREAM SYNC NEW=${new.size} UPDATED=${updated.size} DELETED=${deleted.size}")

      new.forEach { dataSource.insertEntry(it) }
      updated.forEach { dataSource.updateEntry(it) }

      deleted.forEach { ModelHelper.deleteEntry(dataSource, it) }
    }
  }

  // Attachments
  val attachmentsSyncable = object : SyncableFile<List<Attachment>>(
    attachmentsFile
  ) {
    override fun getRemoteName(dataSource: RecordingDao): String {
      val attachments = dataSource.allAttachments.blockingFirst()
      return gson.toJson(attachments)
    }

    override fun needsUpdate(dataSource: RecordingDao): Boolean {
      return dataSource.allAttachments.blockingFirst().isNotEmpty()
    }

    override fun parseData(json: String): List<Attachment> {
      if (json.isBlank()) return arrayListOf()
      return gson.fromJson<List<Attachment>>(json, AttachmentListType().type)
    }

    override fun writeData(dataSource: RecordingDao, downloaded: List<Attachment>) {

      val current = dataSource.allAttachments.blockingFirst()

      val new = downloaded.filter { it !in current }
      val updated = downloaded
        .filter {
          // This filter also copies the local uri onto the downloaded row, because the remote JSON
          // describes a file path on another device.
          val currentItem = current.getOrNull(current.indexOf(it))

          if (currentItem != null) {
            // Keep the local file uri
            it.uri = currentItem.uri
          }

          // Equal modified times count as no change. For example, local 100 and remote 100 is
          // skipped, while local 100 and remote 150 is updated.
          val isNewVersion = currentItem != null && currentItem.modified < it.modified
          isNewVersion
        }

      val deleted = updated
        .filter { it.deleted }
        .filter {
          val currentItem = current.getOrNull(current.indexOf(it))
          // True when there is no local row or the local row is already deleted; only rows that go
          // from live to deleted are passed on to deleteAttachment.
          val alreadyDeleted = currentItem?.deleted != false

          if (currentItem != null) {
            it.uri = currentItem.uri
          }

          !alreadyDeleted
        }

      // New or updated rows that are not deleted need their image fetched; syncFiles later
      // downloads the rows marked NEEDS_DOWNLOAD here.
      val toDownload = new.filter { !it.deleted } + updated.filter { !it.deleted }

      logger.appendEntry("ATTACHMENTS SYNC NEW=${new.size} UPDATED=${updated.size} DELETED=${deleted.size}")

      new.forEach {
        // A deleted new row is stored as SYNCED, so no image is fetched for it.
        it.syncState = if (it in toDownload) SyncState.NEEDS_DOWNLOAD else SyncState.SYNCED
        try {
          // A constraint violation on insert is swallowed, so one conflicting row does not abort
          // the rest of the merge.
          dataSource.insertAttachment(it)
        } catch (e: SQLiteConstraintException) {
          // Ignored
        }
      }

      updated.forEach {
        val currentItem = current.getOrNull(current.indexOf(it))
        // The local uri is set again here before the update is written.
        it.uri = currentItem?.uri

        it.syncState = if (it in toDownload) SyncState.NEEDS_DOWNLOAD else SyncState.SYNCED

        dataSource.updateAttachment(it)
      }

      deleted.forEach {
        val currentItem = current.getOrNull(current.indexOf(it))
        it.uri = currentItem?.uri
        it.syncState = SyncState.SYNCED

        ModelHelper.deleteAttachment(dataSource, it)
      }
    }
  }

  // Tags
  val tagsSyncable = object : SyncableFile<TagTagged>(
    tagsFile
  ) {
    override fun getRemoteName(dataSource: RecordingDao): String {
      val tags = dataSource.allTags.firstOrError().blockingGet()
      val tagged = dataSource.allTagged.firstOrError().blockingGet()
      return gson.toJson(TagTagged(tags, tagged))
    }

    override fun needsUpdate(dataSource: RecordingDao): Boolean {
      return dataSource.allTags.blockingFirst().isNotEmpty()
    }

    override fun parseData(json: String): TagTagged {
      // A blank download gives empty lists, so the merge keeps only local tags.
      if (json.isBlank()) return TagTagged(arrayListOf(), arrayListOf())
      return gson.fromJson<TagTagged>(json, TagTaggedType().type)
    }

    override fun writeData(dataSource: RecordingDao, downloaded: TagTagged) {
      val currentTags = dataSource.allTags.firstOrError().blockingGet()

      val newTags = downloaded.tags
      // Local tags come first in this list, so the find below looks up a tag id against its local
      // copy before the downloaded one.
      val newAndOldTags = currentTags + newTags
      // Newest first, so the most recently modified tag wins for each name and id
      val newAndOldTagsModifiedDate = newAndOldTags
        .sortedWith(TagModifiedComparator())

      // distinctBy keeps the first match, which after sorting is the newest. For example, local
      // id1 "work" modified 5 and remote id2 "work" modified 9 reduce to id2.
      val uniqueTagNames = newAndOldTagsModifiedDate
        .distinctBy { it.name }

      // A second pass by id removes any id that is left twice after names were made unique.
      val uniqueTagsFinal = uniqueTagNames
        .distinctBy { it.id }

      val currentTagged = dataSource.allTagged.firstOrError().blockingGet()

      // Point every tagged item at the kept tag with the same name
      currentTagged
        .plus(downloaded.tagged)
        .sortedWith(TaggedModifiedComparator())
        .map { tagged ->
          val currentTag = newAndOldTags.find { it.id == tagged.tagId }
          // The name comes from the tag the tagged row pointed at. In the example above, a row
          // tagged id1 finds "work" and is moved onto id2.
          val name = currentTag?.name
          val uniqueTag = uniqueTagsFinal.find { it.name == name }
          val newId = uniqueTag?.id

          // Rows whose tag id or name cannot be resolved are dropped.
          if (name == null || newId == null) {
            null
          } else {
            // if the tag is now deleted, the related tagged items need to be as well
            if (uniqueTag?.deleted == true && !tagged.deleted) {
              // Gives the row a fresh modified time, so its deletion beats older copies in later
              // merges.
              tagged.copy(
                tagId = newId,
                deleted = true,
                modified = System.currentTimeMillis()
              )
            } else {
              tagged.copy(
                tagId = newId
              )
            }
          }
        }
        .filterNotNull()
        .distinct()
        .let { tagged ->
          dataSource.replaceTags(uniqueTagsFinal, tagged)
        }
    }
  }

  private class TagModifiedComparator : Comparator<Tag> {
    /**
     * The arguments are reversed, so this sorts newest first; TaggedModifiedComparator below does
     * the same.
     */
    override fun compare(lhs: Tag, rhs: Tag) = compareValues(rhs.modified, lhs.modified)
  }

  private class TaggedModifiedComparator : Comparator<Tagged> {
    override fun compare(lhs: Tagged, rhs: Tagged) = compareValues(rhs.modified, lhs.modified)
  }

  /**
   * Gson needs these subclasses to keep the generic list type, which is otherwise erased at
   * runtime.
   */
  private class EntryListType : TypeToken<List<Entry>>()
  private class AttachmentListType : TypeToken<List<Attachment>>()
  private class TagTaggedType : TypeToken<TagTagged>()

  private fun syncFiles(sync: FileStore, background: Boolean): Single<Boolean> {
    /**
     * When media sync is off, files are skipped and the run still counts as successful.
     */
    if (!AppPreferences.getBoolean(context, AppPreferences.syncMedia)) return Single.just(true)

    val attachments = dataSource.allAttachments.blockingFirst()

    val toUpload = attachments.filter { it.syncState == SyncState.NEEDS_UPLOAD }
    val toDownload = attachments.filter { it.syncState == SyncState.NEEDS_DOWNLOAD }

    val outputs = mutableListOf<Single<Boolean>>()

    toUpload.forEach { attachment ->
      try {
        // The input stream is opened eagerly here, so a missing local file throws
        // FileNotFoundException before any Single is added.
        outputs += sync.setFile(
          ModelHelper.getAttachmentFileName(attachment.id),
          ImageHelper.getMimeType(context, attachment.uri!!) ?: imageMimeType,
          ImageHelper.openInputStream(context, attachment.uri!!),
          attachmentsFolder
        ).doOnSuccess {
          attachment.syncState = SyncState.SYNCED
          attachment.modified = System.currentTimeMillis()
          logger.appendEntry("Uploaded file successfully ${attachment.id}")
          dataSource.insertAttachment(attachment)
        }
      } catch (e: FileNotFoundException) {
        // A missing local image is marked SYNCED so it is not tried again; nothing is added to
        // outputs for it.
        attachment.syncState = SyncState.SYNCED
        attachment.modified = System.currentTimeMillis()
        logger.appendEntry("File was not found, marking it as synced ${attachment.id}")
        dataSource.insertAttachment(attachment)
      }
    }

    toDownload.forEach { attachment ->
      outputs += sync
        .getFile(ModelHelper.getAttachmentFileName(attachment.id), imageMimeType, attachmentsFolder)
        .map { stream ->
          attachment.uri = ImageHelper.createFileUri(context, ModelHelper.getAttachmentPath(attachment.id))
          // The stream is copied to a new local file uri, and Picasso's cache for that uri is
          // invalidated so the new image is shown.
          attachment.syncState = SyncState.SYNCED
          ImageHelper.copyStreamToUri(context, stream, attachment.uri!!)
          dataSource.insertAttachment(attachment)

          Picasso.get().invalidate(attachment.uri!!)
          logger.appendEntry("Downloaded file successfully ${attachment.id}")
          true
        }
        .onErrorReturn { e ->
          e.printStackTrace()

          // A missing remote file marks the row SYNCED and counts as success; any other error
          // makes the whole file sync report false.
          val isFileNotFound = e is FileNotFoundException
          if (isFileNotFound) {
            attachment.syncState = SyncState.SYNCED
            dataSource.insertAttachment(attachment)
          }

          isFileNotFound
        }
    }

    /**
     * The zip gives an array of untyped values, hence the casts. After all transfers, the
     * attachment JSON is uploaded again, because the sync states and modified times have changed.
     */
    return if (outputs.isNotEmpty()) {
      Single
        .zip(outputs) { outputs -> outputs.all { it as Boolean } }
        .applySchedulers(background)
        .flatMap { success ->
          Single.zip(
            uploadSyncable(attachmentsSyncable, sync).applySchedulers(background),
            Single.just(success)
          ) { s1, s2 -> s1 && s2 }.applySchedulers(background)
        }
    } else {
      Single.just(true)
    }
  }

  private fun String.toInputStream() = byteInputStream()

  /**
   * Reads the whole stream into one string and closes the reader.
   */
  private fun InputStream.readText() = bufferedReader().use { it.readText() }

  private fun <T> uploadSyncable(syncable: SyncableFile<T>, sync: FileStore): Single<Boolean> {
    val json = syncable.getRemoteName(dataSource)
    // The hash modulo 100 can be negative. For example, a hash of -1234 logs -34.
    logger.appendEntry("HASH UPLOAD ${syncable.fileName} ${json.hashCode() % 100}")
    val stream = json.toInputStream()
    return sync.setFile(
      syncable.fileName,
      jsonMimeType,
      stream,
      null
    ).doFinally { // doFinally ensures that the input stream closes afterwards
      stream.close()
    }
  }

  fun update(
    sync: FileStore,
    callback: (SyncResult) -> Unit,
    background: Boolean = true
  ) {
    // When sync is disabled this reports FAIL; when already running it returns without calling the callback.
    if (!AppPreferences.getBoolean(context, AppPreferences.syncEnabled)) return callback(SyncResult.FAIL)
    // Already syncing: nothing is reported to this caller.
    if (syncing) return
    RxJavaPlugins.setErrorHandler { e ->
      logger.appendEntry("RxJava encountered $e ${e.message}")
      e.printStackTrace()
    }
    syncing = true
    logger.appendEntry("Start sync")
    sync.testConnection().applySchedulers(background)
      .subscribe({ actual ->
        if (actual) {
          lastSyncTime = System.currentTimeMillis()
        }

        // A failed test still goes on within 15 minutes of the last good one. For example, last
        // success 10 minutes ago continues, but 20 minutes ago gives LIMIT.
        if (actual || System.currentTimeMillis() - lastSyncTime <= TimeUnit.MINUTES.toMillis(15)) {
          logger.appendEntry("Continuing sync with actual $actual")

          syncables
            .map { syncable ->
              // to keep the generics sane
              @Suppress("UNCHECKED_CAST")
              syncable as SyncableFile<Any?>

              // Each syncable becomes a Single: download, parse, merge, then perhaps push.
              sync.getFile(syncable.fileName, jsonMimeType, null)
                .map { stream ->
                  logger.appendEntry("Download syncable ${syncable.fileName}")
                  val readText = stream.readText()
                  logger.appendEntry("HASH DOWNLOAD ${syncable.fileName} ${readText.hashCode() % 100}")
                  syncable.parseData(readText)
                }
                .map { data ->
                  syncable.onDownloaded(dataSource, data)
                  true
                }
                .onErrorReturn { e ->
                  val error = e

                  logger.appendEntry("Error ${error.message} $error")
                  e.printStackTrace()
                  // Only a missing remote file still lets this syncable push its local copy; other
                  // errors give false and block the push.
                  error is FileNotFoundException
                }
                .flatMap { shouldPush ->
                  if (shouldPush) {
                    // Even after a good merge, nothing is uploaded when the local table is empty.
                    if (syncable.needsUpdate(dataSource)) {
                      logger.appendEntry("Pushing ${syncable.fileLabel}")
                      uploadSyncable(syncable, sync)
                    } else {
                      Single.just(true)
                    }
                  } else {
                    logger.appendEntry("Shouldn't push ${syncable.fileLabel}")
                    Single.just(false)
                  }
                }
                .applySchedulers(background)
            }
            .let { Single.concat(it).applyFlowableSchedulers(background) }
            .all { it }
            .hide()
            .flatMap { success ->
              if (success) {
                // File transfers run only after all JSON syncs succeed.
                syncFiles(sync, background)
              } else {
                logger.appendEntry("Not all success")
                Single.just(false)
              }
            }
            .subscribe(
              { success ->
                if (success) {
                  logger.appendEntry("Sync successful")
                  // The last-synced preference is stored only on full success.
                  AppPreferences.setLong(context, AppPreferences.lastSynced, System.currentTimeMillis())
                  callback(SyncResult.SUCCESS)
                } else {
                  logger.appendEntry("Sync FAILURE")
                  callback(SyncResult.FAIL)
                }
                syncing = false
              },
              {
                logger.appendEntry("Error ${it.message} $it")
                it.printStackTrace()
                callback(SyncResult.FAIL)
                syncing = false
              }
            )
        } else {
          logger.appendEntry("Requesting recent sync failed")
          callback(SyncResult.LIMIT)
          syncing = false
        }
      }, {
        // A connection test that errors ends the run like a failed sync.
        logger.appendEntry("Error ${it.message} $it")
        callback(SyncResult.FAIL)
        syncing = false
      })
  }
}
