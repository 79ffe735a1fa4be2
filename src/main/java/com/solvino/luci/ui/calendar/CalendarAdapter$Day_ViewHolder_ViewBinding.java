/*
 * Butter Knife binding for a calendar day cell: the constructor finds the day label and the circle
 * and container frames in the cell view and stores them in the holder's fields, and unbind sets
 * them back to null.
 */
package com.solvino.luci.ui.calendar;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvino.luci.R;

public final class CalendarAdapter$Day_ViewHolder_ViewBinding implements Unbinder {
  private CalendarAdapter.Day_ViewHolder target;

  public CalendarAdapter$Day_ViewHolder_ViewBinding(CalendarAdapter.Day_ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the ID is missing or has the wrong type, so the cell layout must hold
    // all three views.
    target.day = Utils.findRequiredViewAsType(source, R.id.day, "field 'day'", TextView.class);
    target.circle = Utils.findRequiredViewAsType(source, R.id.circle, "field 'circle'", FrameLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    CalendarAdapter.Day_ViewHolder target = this.target;
    // A second unbind fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.day = null;
    target.circle = null;
    target.container = null;
  }
}
