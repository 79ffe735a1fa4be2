/*
 * Binds a FilterFragment's recycler view, fab, toolbar and day icon from its layout, and routes
 * fab clicks through a debouncing listener to clickedFab. unbind nulls those fields and removes
 * the fab listener; a second unbind throws because the target reference is cleared first.
 */
package com.solvino.luci.ui.filter;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solvino.luci.R;
import com.solvino.luci.ui.views.CircleTextView;

public final class FilterFragment_ViewBinding implements Unbinder {
  private FilterFragment target;

  /**
   * Held only so unbind can remove the fab's click listener.
   */
  private View fabView;

  public FilterFragment_ViewBinding(final FilterFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'clickedFab'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedFab();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.dayIcon = Utils.findRequiredViewAsType(source, R.id.dayIcon, "field 'dayIcon'", CircleTextView.class);
  }

  @Override
  public void unbind() {
    FilterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.fab = null;
    target.toolbar = null;
    target.dayIcon = null;

    fabView.setOnClickListener(null);
    fabView = null;
  }
}
