/*
 * Tests the Mute action on a posted reminder. Each test turns a reminder on from its settings
 * screen and sends the scheduled alarm at once so a notification is posted. mute then taps the
 * notification's second action, builds the dialog activity that action started and clicks one list
 * item. The tests share static helpers from ReminderAwakeActivityTest for alarms, notifications,
 * sending intents and firing alarms.
 */
package com.solvino.luci.background;

import static com.solvino.luci.ui.settings.ReminderAwakeActivityTest.alarms;
import static com.solvino.luci.ui.settings.ReminderAwakeActivityTest.app;
import static com.solvino.luci.ui.settings.ReminderAwakeActivityTest.fireAlarm;
import static com.solvino.luci.ui.settings.ReminderAwakeActivityTest.notifications;
import static com.solvino.luci.ui.settings.ReminderAwakeActivityTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import app.ui.util.AppPreferences;
import com.solvino.luci.ui.settings.ReminderAwakeActivity;
import com.solvino.luci.ui.settings.ReminderAwakeActivityTest;
import com.solvino.luci.ui.settings.ReminderJournalActivity;
import com.solvino.luci.ui.settings.ReminderJournalActivityTest;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.solvino.luci.background")
public class MuteActivityTest {

  /** Taps Mute on the posted reminder and picks an option in the dialog it opens. */
  static MuteActivity mute(int option) throws Exception {
    // actions[1] is the second action button of the first posted notification; sending its
    // PendingIntent stands in for the user's tap.
    send(notifications().getAllNotifications().get(0).actions[1].actionIntent);
    // The tap must already have removed the reminder, before any dialog choice is made.
    assertEquals(0, notifications().size());
    // The Mute action started an activity rather than running directly, so its Intent is taken
    // from the application's queue of started activities.
    Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    // setup() takes the activity through create, start and resume, which must happen before the
    // dialog exists for ShadowAlertDialog to find.
    MuteActivity m = Robolectric.buildActivity(MuteActivity.class, dialog).setup().get();
    // clickOnItem takes a zero-based index into the dialog's item list.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
    return m;
  }

  @Test
  public void mutedReminderPostsNothingUntilTheTimePasses() throws Exception {
    ReminderAwakeActivity a = ReminderAwakeActivityTest.start();
    a.awakeSetting.performClick();
    send(alarms(a).peekNextScheduledAlarm().operation); // at once, before the screens' clock runs out
    // Option index 1 mutes for three days, and picking it closes the dialog activity.
    assertTrue(mute(1).isFinishing()); // 3 days
    // fireAlarm returns the time of the alarm it fired, which is used below as the base time.
    long first = fireAlarm(app()); // 10:00, muted
    assertEquals(0, notifications().size());
    // The next alarm lands exactly 259,200,000 ms (three days) after the muted one, and only then
    // is a notification posted.
    assertEquals(first + TimeUnit.DAYS.toMillis(3), fireAlarm(app())); // 10:00 three days on
    assertEquals(1, notifications().size());
  }

  @Test
  public void mutesLastOptionTurnsTheJournalReminderOff() throws Exception {
    ReminderJournalActivity j = ReminderJournalActivityTest.start();
    j.journalSetting.performClick();
    send(alarms(j).peekNextScheduledAlarm().operation);
    mute(3);
    // Index 3, the last option, clears the journal reminder preference instead of setting a mute
    // time.
    assertFalse(AppPreferences.getBoolean(app(), AppPreferences.reminderJournal));
    fireAlarm(app());
    assertEquals(0, notifications().size());
    // Besides posting nothing, the app has no alarm left scheduled at all.
    assertNull(alarms(app()).peekNextScheduledAlarm());
  }
}
