package com.solvino.luci.ui.settings;

import app.ui.util.LucidLogger;
import com.solvino.luci.utils.RxBus;

/**
 * Each method sets one field directly, so those fields cannot be private.
 */
public final class SettingsFragment_MembersInjector {
    public static void injectBus(SettingsFragment instance, RxBus bus) {
        instance.bus = bus;
    }

    public static void injectLogger(SettingsFragment instance, LucidLogger logger) {
        instance.logger = logger;
    }
}
