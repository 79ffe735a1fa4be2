/*
 * Binds the add tile's holder to its container view by id and clears that field again on unbind.
 */
package com.solvino.luci.ui.writer;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvino.luci.R;

public final class AttachmentsAdapter$Add_ViewHolder_ViewBinding implements Unbinder {
    private AttachmentsAdapter.Add_ViewHolder target;

    public AttachmentsAdapter$Add_ViewHolder_ViewBinding(AttachmentsAdapter.Add_ViewHolder add_ViewHolder, View view) {
        this.target = add_ViewHolder;
        add_ViewHolder.container = (FrameLayout) Utils.findRequiredViewAsType(view, R.id.container, "field 'container'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        AttachmentsAdapter.Add_ViewHolder add_ViewHolder = this.target;
        // A second unbind finds the target already null and throws instead of passing silently,
        // because the first call nulls the target before returning.
        if (add_ViewHolder != null) {
            this.target = null;
            add_ViewHolder.container = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
