/*
 * Receives attachment list events: an item tap with its position and image view for a transition,
 * or a tap on add.
 */
package app.writer;

import android.widget.ImageView;

import com.solvino.luci.model.entity.attachments.Attachment;

public interface AttachmentCallbacks {
    void onAttachmentClicked(Attachment attachment, int position, ImageView transitionView);

    void onAddAttachmentClicked();
}
