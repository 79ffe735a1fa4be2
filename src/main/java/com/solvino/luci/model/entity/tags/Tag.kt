/*
 * A serializable tag; modified defaults to the object's creation instant, while created defaults
 * to zero.
 */
package com.solvino.luci.model.entity.tags

import java.io.Serializable

data class Tag(
        var id: String = "",
        var name: String = "",
        var created: Long = 0,
        var deleted: Boolean = false,
        var modified: Long = System.currentTimeMillis()
): Serializable {
  /**
   * Equal by id only, so renamed copies match.
   */
  override fun equals(other: Any?): Boolean {
    return if (other is Tag) {
      id == other.id
    } else {
      false
    }
  }

  override fun hashCode(): Int = id.hashCode()
}
