package com.solvino.luci.ui.speech;

/**
 * Each method sets one field directly, so those fields cannot be private.
 */
public final class SpeechFragment_MembersInjector {
    public static void injectPresenter(SpeechFragment instance, RecordContractPresenter presenter) {
        instance.presenter = presenter;
    }
}
