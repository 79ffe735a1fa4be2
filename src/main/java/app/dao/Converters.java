/*
 * Turns the three enum types and Uri values into strings and back, mapping null to null in both
 * directions. Enums are stored by constant name and Uris by their string form.
 */
package app.dao;

import android.net.Uri;

import com.solvino.luci.model.entity.SyncState;
import com.solvino.luci.model.entity.attachments.AttachmentType;
import com.solvino.luci.model.entity.recording.RecordingActivityType;

/**
 * Converts stored values to and from strings.
 */
public final class Converters {

    public String attachmentTypeToString(AttachmentType value) {
        return value != null ? value.name() : null;
    }

    public String activityTypeToString(RecordingActivityType value) {
        return value != null ? value.name() : null;
    }

    public String syncStateToString(SyncState value) {
        return value != null ? value.name() : null;
    }

    public String uriToString(Uri value) {
        return value != null ? value.toString() : null;
    }

    /**
     * valueOf needs an exact constant name, so a stored string that matches no constant throws
     * IllegalArgumentException.
     */
    public AttachmentType toAttachmentType(String value) {
        return value == null ? null : AttachmentType.valueOf(value);
    }
    public RecordingActivityType toActivityType(String value) {
        return value == null ? null : RecordingActivityType.valueOf(value);
    }
    public SyncState toSyncState(String value) {
        return value == null ? null : SyncState.valueOf(value);
    }
    public Uri toUri(String value) {
        return value == null ? null : Uri.parse(value);
    }
}
