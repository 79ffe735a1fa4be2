/*
 * Places the expand row's single container view into the holder's field, and clears it again in
 * unbind; a second unbind throws because target is already null.
 */
package com.solvino.luci.ui.journal;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvino.luci.R;

public final class TinyCalendarAdapter$Expand_ViewHolder_ViewBinding implements Unbinder {
  private TinyCalendarAdapter.Expand_ViewHolder target;

  public TinyCalendarAdapter$Expand_ViewHolder_ViewBinding(TinyCalendarAdapter.Expand_ViewHolder target,
      View source) {
    this.target = target;

    // Required lookup: a row layout without this ID makes construction throw.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    TinyCalendarAdapter.Expand_ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
  }
}
