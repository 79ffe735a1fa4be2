package com.solvino.luci.ui.filter;

import com.solvino.luci.ui.journal.JournalAdapter;

/**
 * Each method sets one field directly, so those fields cannot be private.
 */
public final class FilterFragment_MembersInjector {
    public static void injectPresenter(FilterFragment instance, FilterContractPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void injectAdapter(FilterFragment instance, JournalAdapter adapter) {
        instance.adapter = adapter;
    }
}
