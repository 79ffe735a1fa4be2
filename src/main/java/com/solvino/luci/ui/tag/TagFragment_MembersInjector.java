package com.solvino.luci.ui.tag;

/**
 * Each method sets one field directly, so those fields cannot be private.
 */
public final class TagFragment_MembersInjector {
    public static void injectPresenter(TagFragment instance, TagContractPresenter presenter) {
        instance.presenter = presenter;
    }
}
