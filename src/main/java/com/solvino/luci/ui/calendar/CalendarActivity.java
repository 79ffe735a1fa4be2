/*
 * Activity shell whose only job is to hand a new CalendarFragment to its container base.
 */
package com.solvino.luci.ui.calendar;

import com.solvino.luci.ui.base.FragmentContainer;

public final class CalendarActivity extends FragmentContainer<CalendarFragment> {

  @Override
  public CalendarFragment createNewFragment() {
    return new CalendarFragment();
  }
}
