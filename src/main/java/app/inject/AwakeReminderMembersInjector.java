/*
 * Writes a LucidLogger straight into an existing AwakeReminderReceiver's logger field, with no
 * null check.
 */
package app.inject;

import com.solvino.luci.background.AwakeReminderReceiver;

import app.ui.util.LucidLogger;

public final class AwakeReminderMembersInjector {
    public static void injectLogger(
            AwakeReminderReceiver instance, LucidLogger logger) {
        instance.logger = logger;
    }
}
