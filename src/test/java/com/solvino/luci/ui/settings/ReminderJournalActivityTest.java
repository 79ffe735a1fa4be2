/*
 * Robolectric tests of the journal reminder screen, reusing ReminderAwakeActivityTest's helpers to
 * fire alarms by moving Robolectric's clock and to read the notifications they post. The
 * background package is instrumented, so its receivers see the moved clock. start pauses the
 * Choreographer and builds the activity; the tests cover a fixed daily time and the auto option,
 * which follows the next alarm clock.
 */
package com.solvino.luci.ui.settings;

import static com.solvino.luci.ui.settings.ReminderAwakeActivityTest.alarms;
import static com.solvino.luci.ui.settings.ReminderAwakeActivityTest.app;
import static com.solvino.luci.ui.settings.ReminderAwakeActivityTest.fireAlarm;
import static com.solvino.luci.ui.settings.ReminderAwakeActivityTest.hhmm;
import static com.solvino.luci.ui.settings.ReminderAwakeActivityTest.notifications;
import static com.solvino.luci.ui.settings.ReminderAwakeActivityTest.pickTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import app.ui.util.AppPreferences;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.solvino.luci.background")
public class ReminderJournalActivityTest {

  public static ReminderJournalActivity start() {
    ShadowChoreographer.setPaused(true);
    return Robolectric.buildActivity(ReminderJournalActivity.class).setup().get();
  }

  @Test
  public void journalReminderComesAtItsTimeEachDay() throws Exception {
    ReminderJournalActivity a = start();
    a.journalSetting.performClick(); // on, at 08:00
    pickTime(a.optionTime, 21, 30);
    // The screen sets the first alarm from its own context; once it fires, the receiver sets the
    // next one on the app context.
    long first = fireAlarm(a);
    assertEquals(2130, hhmm(first));
    assertEquals("Journal reminder", notifications().getAllNotifications().get(0).extras.getString("android.title"));
    // The next alarm is exactly one day, 86,400,000 ms, after the first.
    assertEquals(first + TimeUnit.DAYS.toMillis(1), alarms(app()).peekNextScheduledAlarm().triggerAtTime);
  }

  @Test
  public void autoTakesTheNextAlarmClock() {
    ReminderJournalActivity a = start();
    a.journalSetting.performClick();
    // An alarm clock five hours after Robolectric's current time, set on the screen's own
    // AlarmManager.
    long clock = ShadowSystem.currentTimeMillis() + TimeUnit.HOURS.toMillis(5);
    a.getSystemService(AlarmManager.class).setAlarmClock(new AlarmManager.AlarmClockInfo(clock, null),
        PendingIntent.getBroadcast(a, 0, new Intent("clock"), PendingIntent.FLAG_IMMUTABLE));
    a.optionAuto.performClick();
    // The alarm clock itself carries AlarmClockInfo, so filtering on a null info picks out the
    // reminder, set for the clock's exact time.
    assertEquals(clock, alarms(a).getScheduledAlarms().stream()
        .filter(s -> s.getAlarmClockInfo() == null).findFirst().get().triggerAtTime);
  }

  @Test
  public void autoWithoutAnAlarmClockSaysSoAndGoesOff() {
    ReminderJournalActivity a = start();
    // No alarm clock is set here, so auto has nothing to follow: the switch turns back off and the
    // stored preference stays false.
    a.optionAuto.performClick();
    assertEquals("Couldn't get your next alarm", ShadowToast.getTextOfLatestToast());
    assertFalse(a.optionAuto.isChecked());
    assertFalse(AppPreferences.getBoolean(a, AppPreferences.reminderJournalAuto));
  }
}
