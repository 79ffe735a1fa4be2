/*
 * Butter Knife binding for a weekday label cell: the constructor finds the day label by ID and
 * stores it in the holder, and unbind clears it; unbinding twice throws IllegalStateException.
 */
package com.solvino.luci.ui.calendar;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvino.luci.R;

public final class CalendarAdapter$Weekday_ViewHolder_ViewBinding implements Unbinder {
  private CalendarAdapter.Weekday_ViewHolder target;

  public CalendarAdapter$Weekday_ViewHolder_ViewBinding(CalendarAdapter.Weekday_ViewHolder target,
      View source) {
    this.target = target;

    // Throws at once if the view is missing or is not a TextView.
    target.day = Utils.findRequiredViewAsType(source, R.id.day, "field 'day'", TextView.class);
  }

  @Override
  public void unbind() {
    CalendarAdapter.Weekday_ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.day = null;
  }
}
