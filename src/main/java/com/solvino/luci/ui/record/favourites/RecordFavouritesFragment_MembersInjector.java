package com.solvino.luci.ui.record.favourites;

/**
 * Each method sets one field directly, so those fields cannot be private.
 */
public final class RecordFavouritesFragment_MembersInjector {
    public static void injectPresenter(RecordFavouritesFragment instance, RecordFavouritesContractPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void injectAdapter(RecordFavouritesFragment instance, RecordingFavouritesAdapter adapter) {
        instance.adapter = adapter;
    }
}
