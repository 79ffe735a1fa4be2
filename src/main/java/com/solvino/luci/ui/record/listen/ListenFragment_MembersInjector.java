package com.solvino.luci.ui.record.listen;

/**
 * Each method sets one field directly, so those fields cannot be private.
 */
public final class ListenFragment_MembersInjector {
    public static void injectPresenter(ListenFragment instance, ListenContractPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void injectAdapter(ListenFragment instance, ListenAdapter adapter) {
        instance.adapter = adapter;
    }
}
