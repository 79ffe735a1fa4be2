package com.solvino.luci.ui.settings;

import app.ui.util.LucidLogger;

/**
 * Each method sets one field directly, so those fields cannot be private.
 */
public final class ReminderAwakeActivity_MembersInjector {
    public static void injectLogger(ReminderAwakeActivity instance, LucidLogger logger) {
        instance.logger = logger;
    }
}
