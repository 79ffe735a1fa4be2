package com.solvino.luci.ui.record.list;

/**
 * Each method sets one field directly, so those fields cannot be private.
 */
public final class RecordListFragment_MembersInjector {
    public static void injectPresenter(RecordListFragment instance, RecordListContractPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void injectAdapter(RecordListFragment instance, RecordingSessionAdapter adapter) {
        instance.adapter = adapter;
    }
}
