/*
 * Soft-deletes model records by setting their deleted flag and modified time, writing them back
 * through the DAO, and removing any file behind an attachment, activity or speech record. Entry
 * deletion also clears the entry's content and marks its attachments and tag links deleted.
 * Session deletion marks the session deleted only when every activity in it was deleted. The
 * object also builds timestamped file paths, generates short ids unused by any record type, and
 * filters or scores entries.
 */
package com.solvino.luci.model.helpers

import app.camera.ImageHelper
import app.dao.RecordingDao
import com.solvino.luci.model.entity.attachments.Attachment
import com.solvino.luci.model.entity.entries.Entry
import com.solvino.luci.model.entity.entries.EntrySpeech
import com.solvino.luci.model.entity.recording.RecordingActivity
import com.solvino.luci.model.entity.recording.RecordingSession
import com.solvino.luci.model.entity.tags.Tag
import com.solvino.luci.model.entity.tags.Tagged
import com.solvino.luci.utils.applyStreamSchedulers
import com.solvino.luci.utils.applySchedulers
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit

object ModelHelper {

  /**
   * 86,400,000 ms, the width of the half-open window used in filterEntriesForDay.
   */
  private val DAY_MILLIS = TimeUnit.DAYS.toMillis(1)
  private val MAX_LUCIDITY = 4

  /**
   * Current time formatted for use in file names.
   */
  private fun currentTimestamp() = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(Date())
  /**
   * The timestamp has one-second resolution, so two calls for the same id within one second give
   * the same name.
   */
  private fun createActivityFileName(id: String) = "activity_${id}_${currentTimestamp()}.wav"
  private fun createSpeechFileName(id: String) = "speech_${id}_${currentTimestamp()}.wav"

  /**
   * Generates a path for the speech recording based on the given id.
   */
  fun getSpeechPath(name: String) = "speech/${createSpeechFileName(name)}"


  fun deleteAttachment(data: RecordingDao, attachment: Attachment) {
    attachment.deleted = true
    attachment.modified = System.currentTimeMillis()
    data.insertAttachment(attachment)

    // The file is removed only after the record is written, and only when a uri is set.
    attachment.uri?.let { ImageHelper.deleteFile(it) }
  }

  fun deleteEntry(data: RecordingDao, entry: Entry) {
    entry.deleted = true
    // Clearing the content means the soft-deleted row keeps no text, trigger, lucidity or
    // remembered value.
    entry.text = ""
    entry.trigger = ""
    entry.lucidity = 0
    entry.remembered = 0
    entry.modified = System.currentTimeMillis()
    data.updateEntry(entry)
    // This cascade runs after subscribe delivers, so deleteEntry can return before the attachments
    // and tag links are marked.
    data.getAttachmentsFor(entry.id).applySchedulers().subscribe {
      it.forEach { attachment -> ModelHelper.deleteAttachment(data, attachment) }
    }
    // The entry's tag links are soft deleted too.
    data.getTagsFor(entry.id).applySchedulers().subscribe {
      for (tag in it) {
        data.insertTagged(Tagged(entryId = entry.id, tagId = tag.id, deleted = true))
      }
    }
  }

  fun deleteActivity(data: RecordingDao, activity: RecordingActivity) {
    activity.deleted = true
    activity.modified = System.currentTimeMillis()
    data.updateActivity(activity)

    activity.uri?.let { ImageHelper.deleteFile(it) }
  }

  fun deleteRecordingSession(data: RecordingDao, session: RecordingSession, deleteFavorites: Boolean) {
    // firstOrError uses only the first list the stream emits; if the stream completes empty, the
    // error branch prints the trace and the session is left as is.
    data.getActivitiesForSession(session.id).applyStreamSchedulers().firstOrError().subscribe({
      val deleted = it.map { activity ->
        if (deleteFavorites || !activity.favorite) {
          ModelHelper.deleteActivity(data, activity)
          true
        } else false
      }
      // Example: three activities, one a favorite, with deleteFavorites false gives [true, false,
      // true], so the session is kept. A session with no activities is marked deleted.
      if (deleted.isEmpty() || deleted.all { it }) {
        session.deleted = true
        session.modified = System.currentTimeMillis()
        data.updateSession(session)
      }
    }, {
      it.printStackTrace()
    })
  }

  fun deleteSpeech(data: RecordingDao, speech: EntrySpeech) {
    speech.deleted = true
    speech.modified = System.currentTimeMillis()
    data.insertSpeech(speech)

    speech.uri?.let { ImageHelper.deleteFile(it) }
  }

  fun deleteTag(data: RecordingDao, tag: Tag) {
    tag.deleted = true
    tag.modified = System.currentTimeMillis()
    data.deleteTag(tag)

    // One Tagged instance is reused, and its fields are overwritten before each insert.
    val tagged = Tagged(tagId = tag.id)
    data.getEntriesFor(tag.id).subscribe {
      it.forEach { entry ->
        tagged.entryId = entry.id
        tagged.deleted = true
        tagged.modified = System.currentTimeMillis()
        data.insertTagged(tagged)
      }
    }
  }

  fun generateUniqueId(dataSource: RecordingDao): String {
    var property: String? = null
    // The null check runs first, so lookups start only once a candidate exists. Each blockingGet
    // blocks the calling thread.
    while (property == null
        || dataSource.getSession(property).blockingGet() != null
        || dataSource.getAttachment(property).blockingGet() != null
        || dataSource.findTag(property).blockingGet() != null
        || dataSource.getSpeech(property).blockingGet() != null
        || dataSource.getEntry(property).blockingGet() != null
        || dataSource.getActivity(property).blockingGet() != null) {
      // The first seven characters of a UUID string are hex digits, which gives 16^7 possible ids.
      property = UUID.randomUUID().toString().substring(0, 7)
    }
    return property
  }

  fun getAttachmentFileName(id: String) = "attachment_$id"

  fun getAttachmentPath(id: String) = "attachments/${getAttachmentFileName(id)}"

  fun filterEntriesForDay(entries: List<Entry>, dayStart: Long): List<Entry> {
    return ArrayList<Entry>().apply {
      entries.forEach {
        // Example: with dayStart 0, an entry at 86,399,999 is kept and one at 86,400,000 is not.
        if (it.time >= dayStart && it.time < (dayStart + ModelHelper.DAY_MILLIS)) {
          add(it)
        }
      }
    }
  }

  fun getMaxLucidity(): Int = MAX_LUCIDITY

  fun getHighestLucidity(entries: List<Entry>): Int {
    // The result is 0 for an empty list, and the loop stops early once the maximum of 4 is
    // reached.
    var highestLucidity = 0
    for (entry in entries) {
      highestLucidity = Math.max(highestLucidity, entry.lucidity)
      if (highestLucidity == ModelHelper.getMaxLucidity()) {
        break
      }
    }
    return highestLucidity
  }

  fun getRecordingPath(id: String) = "recordings/${createActivityFileName(id)}"

}
