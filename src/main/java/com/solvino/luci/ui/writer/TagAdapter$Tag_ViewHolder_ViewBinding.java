package com.solvino.luci.ui.writer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvino.luci.R;

/**
 * Binds the container, title and icon of one tag chip, and clears them in unbind.
 */
public final class TagAdapter$Tag_ViewHolder_ViewBinding implements Unbinder {
    private TagAdapter.Tag_ViewHolder target;

    public TagAdapter$Tag_ViewHolder_ViewBinding(TagAdapter.Tag_ViewHolder target, View source) {
        this.target = target;
        // The chip layout must provide all three ids with these view types.
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
    }

    @Override
    public void unbind() {
        TagAdapter.Tag_ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a second unbind throws above.
        this.target = null;
        target.container = null;
        target.title = null;
        target.delete = null;
    }
}
