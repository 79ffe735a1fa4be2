/*
 * Fills a TagFilterAdapter.Tag_ViewHolder's title, delete and container fields with views found by
 * id under an item view, and clears them again on unbind.
 */
package com.solvino.luci.ui.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvino.luci.R;

public final class TagFilterAdapter$Tag_ViewHolder_ViewBinding implements Unbinder {
  private TagFilterAdapter.Tag_ViewHolder target;

  public TagFilterAdapter$Tag_ViewHolder_ViewBinding(TagFilterAdapter.Tag_ViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of another class makes the lookup throw with the quoted field name.
    // No listeners are bound here; the holder sets its own click handling in bind.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TagFilterAdapter.Tag_ViewHolder target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.delete = null;
    target.container = null;
  }
}
