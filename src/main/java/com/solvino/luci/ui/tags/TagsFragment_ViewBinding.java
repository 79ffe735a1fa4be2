/*
 * Fills the toolbar, recycler view and picker fields of a TagsFragment from views found by id
 * under a root view, and nulls them on unbind. A missing or mistyped view makes the constructor
 * throw. unbind throws on a second call, because it clears the stored target first.
 */
package com.solvino.luci.ui.tags;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvino.luci.R;
import com.solvino.luci.ui.views.HorizontalPickerView;

public final class TagsFragment_ViewBinding implements Unbinder {
  private TagsFragment target;

  public TagsFragment_ViewBinding(TagsFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.picker = Utils.findRequiredViewAsType(source, R.id.picker, "field 'picker'", HorizontalPickerView.class);
  }

  @Override
  public void unbind() {
    TagsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
    target.picker = null;
  }
}
