package com.solvino.luci.ui.journal;

/**
 * Each method sets one field directly, so those fields cannot be private.
 */
public final class JournalFragment_MembersInjector {
    public static void injectPresenter(JournalFragment instance, JournalContractPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void injectAdapter(JournalFragment instance, JournalAdapter adapter) {
        instance.adapter = adapter;
    }

    public static void injectCalendarAdapter(JournalFragment instance, TinyCalendarAdapter calendarAdapter) {
        instance.calendarAdapter = calendarAdapter;
    }
}
