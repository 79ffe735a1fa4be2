/*
 * Binds the speech list's add tile holder to its container view and releases it on unbind,
 * throwing if unbind runs twice.
 */
package com.solvino.luci.ui.writer;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvino.luci.R;

public final class SpeechAdapter$Add_ViewHolder_ViewBinding implements Unbinder {
    private SpeechAdapter.Add_ViewHolder target;

    public SpeechAdapter$Add_ViewHolder_ViewBinding(SpeechAdapter.Add_ViewHolder add_ViewHolder, View view) {
        this.target = add_ViewHolder;
        add_ViewHolder.container = (FrameLayout) Utils.findRequiredViewAsType(view, R.id.container, "field 'container'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        SpeechAdapter.Add_ViewHolder add_ViewHolder = this.target;
        // Because the first call nulls target before clearing the field, a repeated call reaches
        // the exception below.
        if (add_ViewHolder != null) {
            this.target = null;
            add_ViewHolder.container = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
