package com.solvino.luci.ui.calendar;

import com.solvino.luci.ui.base.BasePresenter;

/**
 * Loads the entries the calendar marks and pushes them to its CalendarView.
 */
public abstract class CalendarContractPresenter extends BasePresenter<CalendarView> {
}
