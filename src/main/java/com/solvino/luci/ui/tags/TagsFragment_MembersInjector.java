package com.solvino.luci.ui.tags;

/**
 * Each method sets one field directly, so those fields cannot be private.
 */
public final class TagsFragment_MembersInjector {
    public static void injectPresenter(TagsFragment instance, TagsContractPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void injectAdapter(TagsFragment instance, AllTagsAdapter adapter) {
        instance.adapter = adapter;
    }
}
