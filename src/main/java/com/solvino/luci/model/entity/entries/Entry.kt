package com.solvino.luci.model.entity.entries

/**
 * An entry is a single note in their dream journal.
 *
 * @param time the time of the entry
 * @param modified the time the entry was last modified
 * @param lucidity a rating of how lucid the dream was
 * @param remembered a rating of how well they remember the dream
 */
data class Entry(
  var id: String = "",
  var title: String = "",
  var text: String = "",
  var time: Long = 0,
  var modified: Long = 0,
  var lucidity: Int = 0,
  var remembered: Int = 0,
  var trigger: String = "",
  var deleted: Boolean = false
) {
  /**
   * Matches by id alone, ignoring content, so two versions of an entry compare equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other is Entry) {
      return id == other.id
    }
    return false
  }

  override fun hashCode(): Int = id.hashCode()

  /**
   * Have any of the fields other than id and modified changed?
   */
  fun hasDataChanged(entry: Entry): Boolean {
    // Leaves out id and modified, so an entry differing only in modified time returns false.
    return deleted != entry.deleted ||
      text != entry.text ||
      lucidity != entry.lucidity ||
      remembered != entry.remembered ||
      trigger != entry.trigger ||
      title != entry.title ||
      time != entry.time
  }

  /**
   * Have the text or trigger changed?
   */
  fun hasTextChanged(entry: Entry): Boolean {
    return text != entry.text ||
      trigger != entry.trigger
  }
}
