package com.solvino.luci.ui.calendar;

import com.solvino.luci.ui.base.BasePresenter;

/**
 * Each method sets one field directly, so those fields cannot be private.
 */
public final class CalendarFragment_MembersInjector {
    public static void injectPresenter(CalendarFragment instance, BasePresenter presenter) {
        instance.presenter = presenter;
    }

    public static void injectAdapter(CalendarFragment instance, CalendarAdapter adapter) {
        instance.adapter = adapter;
    }
}
