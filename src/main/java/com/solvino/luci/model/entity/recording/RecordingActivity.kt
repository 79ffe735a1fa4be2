/*
 * Holds one span of activity inside a recording session, tied to it by sessionId, with its timing,
 * detected type and confidence, and sync flags.
 */
package com.solvino.luci.model.entity.recording

import android.net.Uri

import com.solvino.luci.model.entity.SyncState

import app.annotation.Exclude

/**
 * A span of recorded activity within a recording session.
 */
data class RecordingActivity(
    var id: String = "",
    var sessionId: String = "",
    var startTime: Long = 0,
    var endTime: Long = 0,
    var modified: Long = 0,
    var favorite: Boolean = false,
    var type: RecordingActivityType = RecordingActivityType.UNKNOWN,
    var typeConfidence: Float = 0f,
    @field:Exclude var uri: Uri? = null,
    var deleted: Boolean = false,
    @field:Exclude var syncState: SyncState = SyncState.NEEDS_UPLOAD,
) {
  /**
   * Identity rests on id alone, so copies with different times, type or flags still compare equal,
   * replacing the data class's field-by-field check.
   */
  override fun equals(other: Any?): Boolean {
    return if (other is RecordingActivity) {
      id == other.id
    } else {
      false
    }
  }

  /**
   * Hashes only id to match equals; changing id while stored in a hash set leaves it unfindable.
   */
  override fun hashCode(): Int = id.hashCode()
}
