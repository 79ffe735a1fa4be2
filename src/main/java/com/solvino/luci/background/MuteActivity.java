/*
 * Shows a mute dialog for one reminder kind, named by the "type" extra that ActionReceiver
 * forwards, and writes the choice to AppPreferences before finishing. The first three options
 * store a mute deadline and the fourth switches the reminder off. Cancelling the dialog or leaving
 * the screen only closes it.
 */
package com.solvino.luci.background;

import android.app.AlertDialog;
import android.os.Bundle;

import com.solvino.luci.R;
import com.solvino.luci.ui.base.PlayStoreActivity;

import app.ui.util.AppPreferences;

import java.util.concurrent.TimeUnit;

import kotlin.Pair;

public final class MuteActivity extends PlayStoreActivity {
    /**
     * Kept so onPause can cancel it.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extract the type of reminder
        String type = getIntent().getStringExtra(ActionReceiver.Companion.getAwakeType());
        int titleRes;
        Pair<String, Boolean> setting;
        Pair<String, Long> muteSetting;
        // Picks the title and the two preference keys for the kind. "awake" selects the
        // reality-check reminder.
        if (ActionReceiver.Companion.getRecordType().equals(type)) {
            titleRes = R.string.reality_check;
            setting = AppPreferences.INSTANCE.getReminderAwake();
            muteSetting = AppPreferences.INSTANCE.getReminderAwakeMute();
        } else {
            // Any other kind, null included, throws here, so the activity fails to start.
            if (!ActionReceiver.Companion.getJournalType().equals(type)) {
                throw new IllegalArgumentException("Unknown type of reminder");
            }
            titleRes = R.string.journal_reminder;
            setting = AppPreferences.INSTANCE.getReminderJournal();
            muteSetting = AppPreferences.INSTANCE.getReminderJournalMute();
        }

        dialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle(titleRes)
                .setItems(R.array.mute_options, (dialogInterface, which) -> {
                    switch (which) {
                        case 0:
                            // Stores an absolute end time in epoch millis, not a duration. For
                            // example, now = 1,000,000 plus one day's 86,400,000 gives 87,400,000.
                            AppPreferences.INSTANCE.putLong(this, muteSetting,
                                    System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1L));
                            break;
                        case 1:
                            AppPreferences.INSTANCE.putLong(this, muteSetting,
                                    System.currentTimeMillis() + TimeUnit.DAYS.toMillis(3L));
                            break;
                        case 2:
                            AppPreferences.INSTANCE.putLong(this, muteSetting,
                                    System.currentTimeMillis() + TimeUnit.DAYS.toMillis(7L));
                            break;
                        case 3:
                            // Turns the reminder off instead of muting it, and leaves the stored
                            // mute deadline as it was.
                            AppPreferences.INSTANCE.putBoolean(this, setting, false);
                            break;
                    }
                    // Runs for every index, including any outside 0–3, which change nothing.
                    finish();
                })
                .setOnCancelListener(dialogInterface -> finish())
                .setCancelable(true)
                .show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling fires the cancel listener, which calls finish(), so the activity does not
        // outlive its dialog once it is paused.
        if (dialog != null) {
            dialog.cancel();
        }
    }
}
