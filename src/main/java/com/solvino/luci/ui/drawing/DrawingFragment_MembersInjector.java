package com.solvino.luci.ui.drawing;

/**
 * Each method sets one field directly, so those fields cannot be private.
 */
public final class DrawingFragment_MembersInjector {
    public static void injectPresenter(DrawingFragment instance, DrawingContractPresenter presenter) {
        instance.presenter = presenter;
    }
}
