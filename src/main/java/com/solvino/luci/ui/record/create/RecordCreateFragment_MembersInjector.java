package com.solvino.luci.ui.record.create;

import com.solvino.luci.utils.RxBus;

/**
 * Each method sets one field directly, so those fields cannot be private.
 */
public final class RecordCreateFragment_MembersInjector {
    public static void injectPresenter(RecordCreateFragment instance, ImportContractPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void injectBus(RecordCreateFragment instance, RxBus bus) {
        instance.bus = bus;
    }
}
