/*
 * Two kinds of attachment: a photo or a drawing.
 */
package com.solvino.luci.model.entity.attachments;

public enum AttachmentType {
    PHOTO, DRAWING
}
