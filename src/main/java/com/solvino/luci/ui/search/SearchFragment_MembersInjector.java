/*
 * Static setters that put the search screen's presenter, result adapter, tag filter adapter and
 * logger onto a SearchFragment. None of them checks for null or call order.
 */
package com.solvino.luci.ui.search;

import app.ui.util.LucidLogger;
import com.solvino.luci.ui.journal.JournalAdapter;

/**
 * Each method sets one field directly, so those fields cannot be private.
 */
public final class SearchFragment_MembersInjector {
    public static void injectPresenter(SearchFragment instance, SearchContractPresenter presenter) {
        instance.presenter = presenter;
    }

    /**
     * The search results reuse the journal's entry adapter.
     */
    public static void injectAdapter(SearchFragment instance, JournalAdapter adapter) {
        instance.adapter = adapter;
    }

    public static void injectTagFilterAdapter(SearchFragment instance, TagFilterAdapter tagFilterAdapter) {
        instance.tagFilterAdapter = tagFilterAdapter;
    }

    public static void injectLogger(SearchFragment instance, LucidLogger logger) {
        instance.logger = logger;
    }
}
