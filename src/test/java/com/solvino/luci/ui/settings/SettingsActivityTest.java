/*
 * Robolectric tests of the settings screen: each preference opens its screen or link, the sync
 * toggle posts to the bus, a language choice restarts into the journal with that locale, a picked
 * folder is stored, and the report mail carries settings and log without the passcode. start and
 * tap are static so other screens' tests, such as GuideActivityTest, can reach their screen
 * through settings. tap finds the preference's row in the fragment's list by identity, clicks it
 * by position, then idles the main looper.
 */
package com.solvino.luci.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import app.ui.util.AppPreferences;
import com.solvino.luci.R;
import com.solvino.luci.ui.journal.JournalActivity;
import com.solvino.luci.utils.RxBus;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

  /** Opens settings as the journal's settings button does, its preference list laid out. */
  public static SettingsActivity start() {
    SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    // Idling lets the preference list lay out, since tap needs its adapter rows.
    ShadowLooper.idleMainLooper();
    return a;
  }

  /** Taps the preference's row in the settings list, as the user does. */
  public static void tap(Activity settings, String key) {
    // The preference fragment sits in R.id.frameLayout of the platform fragment manager.
    PreferenceFragment f = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.frameLayout);
    Preference p = f.findPreference(key);
    ListView list = f.getView().findViewById(android.R.id.list);
    ListAdapter a = list.getAdapter();
    for (int i = 0; i < a.getCount(); i++) {
      // Rows are matched to the preference by identity, so the clicked position accounts for
      // whatever other rows the list holds.
      if (a.getItem(i) == p) list.performItemClick(null, i, a.getItemId(i));
    }
    // Idling runs what the click posts before the caller asserts on it.
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void preferencesOpenTheirScreens() {
    SettingsActivity s = start();
    String[] keys = {"awake", "journal", "guide", "import"};
    Class<?>[] screens = {ReminderAwakeActivity.class, ReminderJournalActivity.class, GuideActivity.class, ImportActivity.class};
    // keys[i] is expected to open screens[i].
    for (int i = 0; i < keys.length; i++) {
      tap(s, keys[i]);
      assertEquals(screens[i].getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }
    tap(s, "translate");
    // This preference opens a link through the intent's data instead of naming an activity.
    assertEquals("https://translate.app.example/project/luci", shadowOf(s).getNextStartedActivity().getDataString());
  }

  @Test
  public void syncTogglePostsSignOut() {
    SettingsActivity s = start();
    SettingsFragment f = (SettingsFragment) s.getFragmentManager().findFragmentById(R.id.frameLayout);
    List<RxBus.Action> posted = new ArrayList<>();
    f.bus.observe().subscribe(e -> posted.add(e.getAction()));
    tap(s, "sync");
    tap(s, "sync");
    // Two taps give two posts, the first being the sign-out action.
    assertEquals(2, posted.size());
    assertEquals(RxBus.Action.GOOGLE_SIGN_OUT, posted.get(0));
  }

  @Test
  public void languageRestartsTheAppInIt() {
    SettingsActivity s = start();
    tap(s, "language");
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // Portuguese (Brazil)
    ShadowLooper.idleMainLooper();
    Intent restart = shadowOf(s).getNextStartedActivity();
    assertEquals(JournalActivity.class.getName(), restart.getComponent().getClassName());
    // The restarted journal is only created, which is enough for its resources to carry the chosen
    // locale.
    ShadowChoreographer.setPaused(true);
    JournalActivity journal = Robolectric.buildActivity(JournalActivity.class, restart).create().get();
    assertEquals(new Locale("pt", "BR"), journal.getResources().getConfiguration().getLocales().get(0));
  }

  @Test
  public void saveLocationStoresTheChosenFolder() {
    SettingsActivity s = start();
    tap(s, "saveLocation");
    Intent chooser = shadowOf(s).getNextStartedActivity();
    assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    // The tree's document id primary%3AMusic is shown decoded as primary:Music in the toast.
    Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AMusic");
    shadowOf(s).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(tree));
    assertEquals(tree.toString(), AppPreferences.getString(s, AppPreferences.audioSaveLocation));
    assertEquals("Audio recordings will be saved to primary:Music", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void reportMailsTheSettingsAndLogButNotThePasscode() {
    // A passcode and a reminder setting are stored first, so the report has both to include or
    // leave out.
    AppPreferences.setString(RuntimeEnvironment.getApplication(), AppPreferences.privacyModeCode, "1234");
    AppPreferences.setBoolean(RuntimeEnvironment.getApplication(), AppPreferences.reminderAwake, true);
    SettingsActivity s = start();
    ((SettingsFragment) s.getFragmentManager().findFragmentById(R.id.frameLayout)).logger.appendEntry("Journal opened");
    tap(s, "report");
    // The mail intent travels inside the chooser's EXTRA_INTENT.
    Intent mail = shadowOf(s).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("support@reports.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    String text = mail.getStringExtra(Intent.EXTRA_TEXT);
    // Settings appear in the mail as name: value lines.
    assertTrue(text.contains("reminderAwake: true"));
    assertTrue(text.contains("Journal opened"));
    assertFalse(text.contains("1234"));
  }
}
