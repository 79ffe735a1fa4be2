/*
 * Describes a recording session whose equality and hash depend on id alone, ignoring times and
 * deletion.
 */
package com.solvino.luci.model.entity.recording

data class RecordingSession(
    var id: String = "",
    var startTime: Long = 0,
    var endTime: Long = 0,
    var modified: Long = 0,
    var deleted: Boolean = false,
) {
  override fun equals(other: Any?): Boolean {
    return if (other is RecordingSession) {
      id == other.id
    } else {
      false
    }
  }

  override fun hashCode(): Int = id.hashCode()
}
