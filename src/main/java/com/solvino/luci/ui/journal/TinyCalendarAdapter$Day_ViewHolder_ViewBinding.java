/*
 * Connects a TinyCalendarAdapter day row to its layout by placing the circle text view and the
 * container, both found by ID in the row view, into the holder's fields. unbind nulls both fields
 * and throws if it is called twice.
 */
package com.solvino.luci.ui.journal;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvino.luci.R;
import com.solvino.luci.ui.views.CircleTextView;

public final class TinyCalendarAdapter$Day_ViewHolder_ViewBinding implements Unbinder {
  private TinyCalendarAdapter.Day_ViewHolder target;

  public TinyCalendarAdapter$Day_ViewHolder_ViewBinding(TinyCalendarAdapter.Day_ViewHolder target,
      View source) {
    this.target = target;

    // Both lookups throw if the row layout lacks the ID or the view has another type.
    target.circleTextView = Utils.findRequiredViewAsType(source, R.id.circleTextView, "field 'circleTextView'", CircleTextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    TinyCalendarAdapter.Day_ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circleTextView = null;
    target.container = null;
  }
}
