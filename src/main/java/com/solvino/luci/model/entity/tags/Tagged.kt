/*
 * Links one entry to one tag, tracking deletion and modification.
 */
package com.solvino.luci.model.entity.tags

/**
 * A joiner between a Tag and an Entry.
 */
data class Tagged(
        var entryId: String = "",
        var tagId: String = "",
        var deleted: Boolean = false,
        var modified: Long = System.currentTimeMillis()
) {
  override fun equals(other: Any?): Boolean {
    return if (other is Tagged) {
      // Only the entry and tag pair counts; deleted and modified are ignored.
      entryId == other.entryId && tagId == other.tagId
    } else {
      false
    }
  }

  /**
   * Equal pairs hash alike, though "ab"+"c" and "a"+"bc" share a hash.
   */
  override fun hashCode(): Int = (entryId + tagId).hashCode()
}
