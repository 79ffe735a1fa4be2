/*
 * Butter Knife binding for a month header: the constructor finds the title label by ID and stores
 * it in the holder, and unbind clears it; unbinding twice throws IllegalStateException.
 */
package com.solvino.luci.ui.calendar;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvino.luci.R;

public final class CalendarAdapter$Month_ViewHolder_ViewBinding implements Unbinder {
  private CalendarAdapter.Month_ViewHolder target;

  public CalendarAdapter$Month_ViewHolder_ViewBinding(CalendarAdapter.Month_ViewHolder target,
      View source) {
    this.target = target;

    // Throws at once if the view is missing or is not a TextView.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    CalendarAdapter.Month_ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
