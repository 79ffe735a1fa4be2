/*
 * Describes one attachment tied to an entry through entryId.
 */
package com.solvino.luci.model.entity.attachments

import android.net.Uri
import app.annotation.Exclude
import com.solvino.luci.model.entity.SyncState

data class Attachment(
  var id: String = "",
  var entryId: String = "",
  var created: Long = 0,
  var modified: Long = 0,
  @field:Exclude var uri: Uri? = null,
  var type: AttachmentType = AttachmentType.DRAWING,
  var deleted: Boolean = false,
  @field:Exclude var syncState: SyncState = SyncState.NEEDS_UPLOAD
) {
  /**
   * Only id decides equality, so copies with the same id but a different uri, type or modified
   * time count as equal; hashCode follows the same rule.
   */
  override fun equals(other: Any?): Boolean {
    if (other is Attachment) {
      return id == other.id
    }
    return false
  }
  override fun hashCode(): Int = id.hashCode()
}
