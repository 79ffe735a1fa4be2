/*
 * Describes a timed chunk of speech for an entry and makes it Parcelable: writeToParcel writes the
 * fields in a fixed order, and Creator reads them back in that same order through the static
 * CREATOR. Equality and hashing use only id.
 */
package com.solvino.luci.model.entity.entries

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.annotation.Exclude
import com.solvino.luci.model.entity.SyncState

/**
 * A chunk of speech belonging to an entry, with its start and end
 * times and a uri.
 */
data class EntrySpeech(
  var id: String = "",
  var entryId: String = "",
  var startTime: Long = 0,
  var endTime: Long = 0,
  var modified: Long = 0,
  @field:Exclude var uri: Uri? = null,
  var deleted: Boolean = false,
  @field:Exclude var syncState: SyncState = SyncState.NEEDS_UPLOAD
) : Parcelable {
  override fun describeContents(): Int = 0

  override fun equals(other: Any?): Boolean {
    if (other is EntrySpeech) {
      return this.id == other.id
    }
    return false
  }

  override fun hashCode(): Int = id.hashCode()

  /**
   * The field order here must match the reads in createFromParcel, because changing one side alone
   * shifts every later field.
   */
  override fun writeToParcel(out: Parcel, flags: Int) = out.run {
    writeString(id)
    writeString(entryId)
    writeLong(startTime)
    writeLong(endTime)
    writeLong(modified)
    writeParcelable(uri, flags)
    writeInt(if (deleted) 1 else 0)
    // syncState is stored by enum name and restored with valueOf, which throws on an unknown name.
    writeString(syncState.name)
  }

  class Creator : Parcelable.Creator<EntrySpeech> {
    override fun createFromParcel(source: Parcel): EntrySpeech = source.run {
      EntrySpeech(
        readString()!!,
        readString()!!,
        readLong(),
        readLong(),
        readLong(),
        readParcelable(EntrySpeech::class.java.classLoader),
        readInt() != 0,
        SyncState.valueOf(readString()!!)
      )
    }

    override fun newArray(size: Int): Array<EntrySpeech?> = arrayOfNulls(size)
  }

  companion object {
    /**
     * JvmField exposes CREATOR as a plain static field, which is where Parcelable looks for the
     * creator.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<EntrySpeech> = Creator()
  }
}
