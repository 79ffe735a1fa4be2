package com.solvino.luci.ui.gallery;

/**
 * Each method sets one field directly, so those fields cannot be private.
 */
public final class GalleryFragment_MembersInjector {
    public static void injectPresenter(GalleryFragment instance, GalleryContractPresenter presenter) {
        instance.presenter = presenter;
    }
}
