/*
 * Checks the app lock. It covers making a passcode from settings, the passcode screen shown when a
 * locked activity resumes, the lockout after three wrong codes, and the switch to the phone's own
 * credential. Each test starts from a cleared last-unlock time and a clock an hour in. Preferences
 * are set through privacy or the settings sheet, and started skips past other launches to the
 * guard under test. Results are passed back by hand to decide whether the locked screen stays
 * open.
 */
package com.solvino.luci.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import androidx.core.widget.NestedScrollView;
import app.ui.util.AppPreferences;
import com.solvino.luci.R;
import com.solvino.luci.ui.base.LockedActivity;
import com.solvino.luci.ui.journal.JournalActivity;
import com.solvino.luci.ui.journal.JournalActivityTest;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The lock's clock is Robolectric's (its packages are instrumented), so a test can let minutes pass. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.solvino.luci.ui.base", "com.solvino.luci.ui.settings"})
public class GuardActivityTest {
  private final Context app = RuntimeEnvironment.getApplication();

  @Before
  public void freshProcess() throws Exception {
    // The static is read and written by reflection because a test JVM keeps it between tests.
    Field lastUnlock = LockedActivity.class.getDeclaredField("LAST_LOCKED");
    lastUnlock.setAccessible(true);
    lastUnlock.setLong(null, 0L); // the static of a new process
    ShadowSystemClock.advanceBy(Duration.ofHours(1)); // the app's clock starts at 0: an hour in
    // Marks the welcome screen as seen before each test.
    AppPreferences.setBoolean(app, AppPreferences.shownWelcomeScreen, true);
    JournalActivityTest.prepare();
  }

  @After
  public void resetHosts() {
    JournalActivityTest.resetHosts();
  }

  // Writes the three privacy preferences together: lock on or off, own passcode or phone unlock,
  // and the stored code.
  static void privacy(boolean on, boolean custom, String code) {
    Context app = RuntimeEnvironment.getApplication();
    AppPreferences.setBoolean(app, AppPreferences.privacyMode, on);
    AppPreferences.setBoolean(app, AppPreferences.privacyModeCustom, custom);
    AppPreferences.setString(app, AppPreferences.privacyModeCode, code);
  }

  /** The next screen the activity started for a result of the class, or null. */
  static ShadowActivity.IntentForResult started(Activity a, Class<?> screen) {
    ShadowActivity.IntentForResult i;
    do i = shadowOf(a).getNextStartedActivityForResult();
    while (i != null && !screen.getName().equals(i.intent.getComponent().getClassName()));
    return i;
  }

  /** Taps a row of the bottom sheet on screen. */
  static void pickInSheet(int row) {
    // The bottom sheet's rows are the children of the first child of its NestedScrollView, found
    // in the latest dialog's window.
    NestedScrollView sheet = ReminderAwakeActivityTest.find(
        ShadowDialog.getLatestDialog().getWindow().getDecorView(), NestedScrollView.class);
    ((ViewGroup) sheet.getChildAt(0)).getChildAt(row).performClick();
  }

  static void type(GuardActivity g, String code) {
    int[] keys = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
        R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};
    // Digits only: '7' - '0' is 7, which picks button7.
    for (char digit : code.toCharArray()) g.findViewById(keys[digit - '0']).performClick();
  }

  static GuardActivity open(Intent intent) {
    return Robolectric.buildActivity(GuardActivity.class, intent).setup().get();
  }

  @Test
  public void customPasscodeIsMadeAndConfirmedFromSettings() {
    SettingsActivity s = SettingsActivityTest.start();
    SettingsActivityTest.tap(s, "privacyMode");
    // Row 1 of the sheet is the own passcode; row 0 is the phone unlock.
    pickInSheet(1); // custom passcode
    GuardActivity g = open(shadowOf(s).getNextStartedActivity());
    assertEquals("Make a passcode", g.title.getText().toString());
    type(g, "1234");
    // The 500 ms let the screen move from making the code to confirming it.
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    assertEquals("Confirm your passcode", g.title.getText().toString());
    type(g, "1234");
    assertTrue(g.isFinishing());
    assertEquals("1234", AppPreferences.getString(app, AppPreferences.privacyModeCode));
    assertTrue(AppPreferences.getBoolean(app, AppPreferences.privacyMode));
    assertTrue(AppPreferences.getBoolean(app, AppPreferences.privacyModeCustom));
  }

  @Test
  public void aMismatchStartsOver() {
    // The intent from createIntent(true) opens the screen in making mode without going through
    // settings.
    GuardActivity g = open(new Intent().putExtras(GuardActivity.Companion.createIntent(true)));
    type(g, "1234");
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    type(g, "5678");
    assertEquals("Passcodes didn't match", ShadowToast.getTextOfLatestToast());
    assertEquals("Make a passcode", g.title.getText().toString());
    assertFalse(g.isFinishing());
    // After a mismatch the code stored by the privacy preference is still empty.
    assertEquals("", AppPreferences.getString(app, AppPreferences.privacyModeCode));
  }

  @Test
  public void lockedScreenAsksForThePasscodeAndAgainAfterTwentyMinutes() {
    privacy(true, true, "1234");
    ActivityController<JournalActivity> c = Robolectric.buildActivity(JournalActivity.class).setup();
    // Resuming the journal with the lock on launches the guard for a result.
    ShadowActivity.IntentForResult lock = started(c.get(), GuardActivity.class);
    GuardActivity g = open(lock.intent);
    type(g, "1234");
    assertTrue(g.isFinishing());
    // The guard's result is passed back by hand, and the journal stays open on success.
    shadowOf(c.get()).receiveResult(lock.intent, shadowOf(g).getResultCode(), null);
    assertFalse(c.get().isFinishing());
    // Less than 20 minutes have passed, so no second guard is started.
    c.pause().resume(); // back within 20 minutes
    assertNull(started(c.get(), GuardActivity.class));
    // Twenty-one minutes on, the same pause and resume asks again.
    ShadowSystemClock.advanceBy(Duration.ofMinutes(21));
    c.pause().resume();
    assertNotNull(started(c.get(), GuardActivity.class));
  }

  @Test
  public void threeWrongCodesLockOutForFifteenMinutes() {
    privacy(true, true, "1234");
    // With createIntent(false) the guard checks the stored code instead of making one.
    GuardActivity g = open(new Intent().putExtras(GuardActivity.Companion.createIntent(false)));
    type(g, "1111");
    assertNotNull(g.display.getAnimation()); // shakes
    // Eight digits count as two more wrong four-digit codes, three wrong in all.
    type(g, "22223333");
    // The right code is refused while the lockout runs, and the toast names it.
    type(g, "1234");
    assertEquals("Too many wrong tries. You are locked out for 15 minutes.", ShadowToast.getTextOfLatestToast());
    assertFalse(g.isFinishing());
    // Fifteen minutes on, the same code is accepted.
    ShadowSystemClock.advanceBy(Duration.ofMinutes(15));
    type(g, "1234");
    assertTrue(g.isFinishing());
  }

  @Test
  public void backingOutClosesTheLockedScreen() {
    privacy(true, true, "1234");
    JournalActivity journal = Robolectric.buildActivity(JournalActivity.class).setup().get();
    // A cancelled guard result closes the journal with an "Authentication failed" toast.
    shadowOf(journal).receiveResult(started(journal, GuardActivity.class).intent, Activity.RESULT_CANCELED, null);
    assertTrue(journal.isFinishing());
    assertEquals("Authentication failed", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void phoneUnlockAsksForTheDeviceCredential() {
    privacy(false, true, "");
    SettingsActivity s = SettingsActivityTest.start();
    SettingsActivityTest.tap(s, "privacyMode");
    // Row 0 turns off the own passcode, so the journal launches BiometricGuardActivity.
    pickInSheet(0); // unlock phone
    assertFalse(AppPreferences.getBoolean(app, AppPreferences.privacyModeCustom));
    // Both keyguard flags are set so that the device counts as having a secure lock screen.
    shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
    shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
    JournalActivity journal = Robolectric.buildActivity(JournalActivity.class).setup().get();
    ShadowActivity.IntentForResult lock = started(journal, BiometricGuardActivity.class);
    BiometricGuardActivity b = Robolectric.buildActivity(BiometricGuardActivity.class, lock.intent).setup().get();
    Intent credential = shadowOf(b).getNextStartedActivityForResult().intent;
    // The biometric guard asks the system for the device credential; an OK result finishes it, and
    // the journal stays open.
    assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, credential.getAction());
    shadowOf(b).receiveResult(credential, Activity.RESULT_OK, null);
    assertTrue(b.isFinishing());
    shadowOf(journal).receiveResult(lock.intent, shadowOf(b).getResultCode(), null);
    assertFalse(journal.isFinishing());
  }

  @Test
  public void withoutASecureLockScreenItSaysSoAndCloses() {
    // The keyguard flags are left unset here, so the guard finds no secure lock screen.
    privacy(true, false, "");
    JournalActivity journal = Robolectric.buildActivity(JournalActivity.class).setup().get();
    ShadowActivity.IntentForResult lock = started(journal, BiometricGuardActivity.class);
    BiometricGuardActivity b = Robolectric.buildActivity(BiometricGuardActivity.class, lock.intent).setup().get();
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Secure lock screen hasn't set up"));
    shadowOf(journal).receiveResult(lock.intent, shadowOf(b).getResultCode(), null);
    // The guard's result, passed back to the journal, closes it.
    assertTrue(journal.isFinishing());
  }

  @Test
  public void privacyOffOpensWithoutAsking() {
    privacy(true, true, "1234");
    SettingsActivity s = SettingsActivityTest.start();
    // Tapping the preference while the lock is on turns it off, so no guard is started.
    SettingsActivityTest.tap(s, "privacyMode"); // off
    assertFalse(AppPreferences.getBoolean(app, AppPreferences.privacyMode));
    JournalActivity journal = Robolectric.buildActivity(JournalActivity.class).setup().get();
    assertNull(started(journal, GuardActivity.class));
    assertFalse(journal.isFinishing());
  }
}
