/*
 * Fills an attachment tile holder's container and image fields from its item view and nulls them
 * again on unbind; a second unbind throws because the first one cleared the target.
 */
package com.solvino.luci.ui.writer;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvino.luci.R;

public final class AttachmentsAdapter$Attachment_ViewHolder_ViewBinding implements Unbinder {
    private AttachmentsAdapter.Attachment_ViewHolder target;

    /**
     * Both views are required, so an item layout that lacks either id, or has a view of the wrong
     * class there, stops binding with an error naming the field.
     */
    public AttachmentsAdapter$Attachment_ViewHolder_ViewBinding(AttachmentsAdapter.Attachment_ViewHolder attachment_ViewHolder, View view) {
        this.target = attachment_ViewHolder;
        attachment_ViewHolder.container = (FrameLayout) Utils.findRequiredViewAsType(view, R.id.container, "field 'container'", FrameLayout.class);
        attachment_ViewHolder.image = (ImageView) Utils.findRequiredViewAsType(view, R.id.image, "field 'image'", ImageView.class);
    }

    @Override
    public void unbind() {
        AttachmentsAdapter.Attachment_ViewHolder attachment_ViewHolder = this.target;
        if (attachment_ViewHolder != null) {
            this.target = null;
            attachment_ViewHolder.container = null;
            attachment_ViewHolder.image = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
