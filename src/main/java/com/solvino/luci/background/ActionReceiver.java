package com.solvino.luci.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles taps on the actions of reminder and recording notifications. Each intent carries an
 * action name in the extra keyed by typeExtra and a reminder type in the extra keyed by awakeType.
 */
public final class ActionReceiver extends BroadcastReceiver {
    public static final Companion Companion = new Companion();

    /**
     * These values are the strings that travel in intents. Callers reach them through the
     * Companion getters, so renaming a field is safe but changing a value breaks intents that are
     * already pending.
     */
    private static final String muteAction = "mute";
    private static final String stopRecordingAction = "stopRecording";
    private static final String actionExtra = "done";
    private static final String typeExtra = "action";
    private static final String awakeType = "type";
    private static final String journalType = "journal";
    private static final String recordType = "awake";
    private static final String recordAction = "record";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives null, which matches no branch, so the broadcast is ignored.
        String action = intent.getStringExtra(typeExtra);
        if (muteAction.equals(action)) {
            // Someone tapped the mute option.

            // Start the MuteActivity to allow the user to select the amount of time
            Intent muteIntent = new Intent(context, MuteActivity.class);
            muteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // needed to start Activity from within Receiver
            muteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            // MuteActivity throws unless this is the journal or awake type.
            muteIntent.putExtra(awakeType, intent.getStringExtra(awakeType));
            context.startActivity(muteIntent);

            // The reminder is cancelled right away, whatever the user later picks in the dialog.
            String type = intent.getStringExtra(awakeType);
            if (journalType.equals(type)) {
                JournalReminderReceiver.Companion.cancelJournalReminder(context);
            } else if (recordType.equals(type)) {
                AwakeReminderReceiver.Companion.cancelAwakeReminder(context);
            }
        } else if (stopRecordingAction.equals(action)) {
            // Someone tapped the stop recording option.
            // Stop the RecordService
            RecordService.Companion.stopRecording(context);
        } else if (actionExtra.equals(action)) {
            // Mark the reminder as done
            String type = intent.getStringExtra(awakeType);
            if (journalType.equals(type)) {
                JournalReminderReceiver.Companion.cancelJournalReminder(context);
            } else if (recordType.equals(type)) {
                AwakeReminderReceiver.Companion.cancelAwakeReminder(context);
            }
        }
    }

    /**
     * The companion's builder, for Kotlin callers (there ActionReceiver.Companion names the class).
     */
    public static Intent createStopRecordingIntent(Context context) {
        return Companion.createStopRecordingIntent(context);
    }

    public static final class Companion {
        private Companion() {}

        public final String getActionExtra() {
            return actionExtra;
        }

        public final String getMuteAction() {
            return muteAction;
        }

        public final String getStopRecordingAction() {
            return stopRecordingAction;
        }

        /**
         * The random action makes each intent differ under Intent.filterEquals, which ignores
         * extras. Pending intents built from them therefore do not replace each other.
         */
        public final Intent createDoneIntent(Context context, String type) {
            return new Intent(context, ActionReceiver.class)
                    .putExtra(getAwakeType(), type)
                    .putExtra(getTypeExtra(), getActionExtra())
                    .setAction(String.valueOf(Math.random()));
        }

        public final String getTypeExtra() {
            return typeExtra;
        }

        public final String getAwakeType() {
            return awakeType;
        }

        public final Intent createMuteIntent(Context context, String type) {
            return new Intent(context, ActionReceiver.class)
                    .putExtra(getAwakeType(), type)
                    .putExtra(getTypeExtra(), getMuteAction())
                    .setAction(String.valueOf(Math.random()));
        }

        /**
         * The type extra here is recordAction, which the stop branch of onReceive never reads.
         */
        public final Intent createStopRecordingIntent(Context context) {
            return new Intent(context, ActionReceiver.class)
                    .putExtra(getAwakeType(), getRecordAction())
                    .putExtra(getTypeExtra(), getStopRecordingAction())
                    .setAction(String.valueOf(Math.random()));
        }

        public final String getRecordType() {
            return recordType;
        }

        public final String getJournalType() {
            return journalType;
        }

        public final String getRecordAction() {
            return recordAction;
        }
    }
}
