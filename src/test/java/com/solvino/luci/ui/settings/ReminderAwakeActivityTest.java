package com.solvino.luci.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.app.AlertDialog;
import app.ui.util.AppPreferences;
import com.solvino.luci.R;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

/** The receivers read Robolectric's clock (their package is instrumented), so a test can move it to an alarm. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.solvino.luci.background")
public class ReminderAwakeActivityTest {
  public static Context app() {
    return RuntimeEnvironment.getApplication();
  }

  /** Robolectric keeps alarms per context: a screen's own, or the app's (where the receivers set the next). */
  public static ShadowAlarmManager alarms(Context where) {
    return shadowOf(where.getSystemService(AlarmManager.class));
  }

  public static ShadowNotificationManager notifications() {
    return shadowOf(app().getSystemService(NotificationManager.class));
  }

  /** Delivers a pending broadcast by its intent to a new receiver, as the system does. */
  public static void send(PendingIntent pending) throws Exception {
    Intent intent = shadowOf(pending).getSavedIntent();
    ((BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).newInstance()).onReceive(app(), intent);
  }

  /** Moves the clock to the next alarm set from where and fires it; gives its time. */
  public static long fireAlarm(Context where) throws Exception {
    ShadowAlarmManager.ScheduledAlarm next = alarms(where).getNextScheduledAlarm();
    ShadowSystemClock.advanceBy(Duration.ofMillis(next.triggerAtTime - ShadowSystem.currentTimeMillis()));
    send(next.operation);
    return next.triggerAtTime;
  }

  /** The hour and minute of a time, as HHMM. */
  public static int hhmm(long time) {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(time);
    return c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
  }

  /** Runs what is due and one frame (the paused Choreographer holds the rest until the clock moves). */
  public static void frame() {
    ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
  }

  /** Picks a time in the dialog the row opens. */
  public static void pickTime(View row, int hour, int minute) {
    row.performClick();
    TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
    d.updateTime(hour, minute);
    d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
  }

  /** The first view of the type under root. */
  public static <T> T find(View root, Class<T> type) {
    if (type.isInstance(root)) return type.cast(root);
    for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
      T t = find(((ViewGroup) root).getChildAt(i), type);
      if (t != null) return t;
    }
    return null;
  }

  public static ReminderAwakeActivity start() {
    ShadowChoreographer.setPaused(true);
    return Robolectric.buildActivity(ReminderAwakeActivity.class).setup().get();
  }

  @Test
  public void awakeRemindersComeInTheWindowWithDoneAndMute() throws Exception {
    ReminderAwakeActivity a = start();
    a.awakeSetting.performClick(); // on: 4 a day from 10:00 to 21:00
    assertEquals(1000, hhmm(fireAlarm(a)));
    Notification n = notifications().getAllNotifications().get(0);
    assertEquals("Done", n.actions[0].title.toString());
    assertEquals("Mute", n.actions[1].title.toString());
    assertEquals(1245, hhmm(alarms(app()).peekNextScheduledAlarm().triggerAtTime));
    send(n.actions[0].actionIntent); // done
    assertEquals(0, notifications().size());
    a.optionSwitch.performClick(); // off: the next alarm posts nothing and sets none
    fireAlarm(app());
    assertEquals(0, notifications().size());
    assertNull(alarms(app()).peekNextScheduledAlarm());
  }

  @Test
  @Config(qualifiers = "xhdpi")
  public void amountAndWindowComeFromThePickers() throws Exception {
    ReminderAwakeActivity a = start();
    a.optionSwitch.performClick();
    a.optionAmount.performClick();
    AlertDialog amount = (AlertDialog) ShadowDialog.getLatestDialog();
    widgets.NumberPicker picker = find(amount.getWindow().getDecorView(), widgets.NumberPicker.class);
    assertEquals(40f, picker.getPickerValue().getTextSize(), 0f); // 20 dp at twice the density
    picker.getDownButton().performClick(); // 4 -> 3
    amount.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    frame();
    assertEquals("3", ((android.widget.TextView) a.optionAmount.findViewById(R.id.subtitle)).getText().toString());
    pickTime(a.optionPicker.findViewById(R.id.startTime), 22, 0);
    pickTime(a.optionPicker.findViewById(R.id.endTime), 1, 0); // past midnight
    assertEquals(2200, hhmm(fireAlarm(a)));
    assertEquals(2300, hhmm(fireAlarm(app())));
    assertEquals(0, hhmm(alarms(app()).peekNextScheduledAlarm().triggerAtTime));
  }

  @Test
  public void notificationRowOpensTheChannelSettings() {
    ReminderAwakeActivity a = start();
    a.notificationSetting.performClick();
    Intent i = shadowOf(a).getNextStartedActivity();
    assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, i.getAction());
    assertEquals("awake", i.getStringExtra(Settings.EXTRA_CHANNEL_ID));
  }
}
