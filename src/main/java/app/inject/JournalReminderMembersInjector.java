/*
 * Writes a LucidLogger straight into an existing JournalReminderReceiver's logger field, with no
 * null check.
 */
package app.inject;

import com.solvino.luci.background.JournalReminderReceiver;

import app.ui.util.LucidLogger;

public final class JournalReminderMembersInjector {
    public static void injectLogger(
            JournalReminderReceiver instance, LucidLogger logger) {
        instance.logger = logger;
    }
}
