/*
 * Robolectric tests of the sleep-recording screen. The main test follows the whole path: the
 * journal's record icon opens the screen, the filter dialog saves a preference, the record button
 * starts the service after a delay, and the notification's Stop action ends it and closes the
 * session in the database. The other tests cover a denied microphone permission and the page
 * offsets the tab pager reports in a right-to-left locale. They use the journal tests' static
 * helpers, and resetHosts runs after each test.
 */
package com.solvino.luci.ui.record.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import app.di2.DatabaseModule;
import app.ui.util.AppPreferences;
import com.solvino.luci.R;
import com.solvino.luci.background.ActionReceiver;
import com.solvino.luci.background.RecordService;
import com.solvino.luci.background.RecordServiceTest;
import com.solvino.luci.model.entity.recording.RecordingSession;
import com.solvino.luci.ui.journal.JournalActivity;
import com.solvino.luci.ui.journal.JournalActivityTest;
import com.solvino.luci.ui.views.helpers.RTLViewPager;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Robolectric loads the listed packages through its instrumenting class loader, so calls made
 * inside them are routed to its shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.solvino.luci.background", "app.recording"}) // as RecordServiceTest
public class RecordCreateActivityTest {
  private final Application app = RuntimeEnvironment.getApplication();

  // Called even after the permission test, which never runs prepare(); resetting hooks that were
  // never set does no harm.
  @After
  public void resetHosts() {
    JournalActivityTest.resetHosts();
  }

  // Tests compare this text with the app's string resources, so the checks do not depend on the
  // locale.
  private static String title(RecordCreateActivity screen) {
    return ((TextView) screen.findViewById(R.id.controlTitle)).getText().toString();
  }

  @Test
  public void theButtonStartsARecordingAndTheNotificationStopsIt() {
    // With the permission already granted, the record button goes on without a permission request.
    shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    JournalActivity journal = JournalActivityTest.start();
    journal.findViewById(R.id.record).performClick();
    RecordCreateActivity screen = Robolectric.buildActivity(RecordCreateActivity.class,
        shadowOf(journal).getNextStartedActivity()).setup().get();

    // The filter menu: the user turns snoring off.
    ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.filter, 0);
    AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
    ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a frame lays the choices out
    // clickOnItem toggles the first choice, and the positive button saves it; the assertion below
    // shows that choice is the snoring setting.
    shadowOf(filter).clickOnItem(0);
    filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    assertFalse(AppPreferences.getBoolean(app, AppPreferences.recordSnoring));

    screen.findViewById(R.id.recordButton).performClick();
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the permission check
    // After the 100 ms permission check no service has started yet. The next 500 ms bring the
    // title showing the countdown string, formatted with 10.
    assertNull(shadowOf(app).getNextStartedService()); // that comes half a second later
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    assertEquals(app.getString(R.string.recording_will_be_begin, 10), title(screen));
    // The session is read back from the database because the service, not the test, creates it.
    ServiceController<RecordService> service = RecordServiceTest.startService();
    RecordingSession session =
        new DatabaseModule().provideDao(app).getSessions().blockingFirst().get(0);
    ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);

    Notification notification = shadowOf(service.get()).getLastForegroundNotification();
    assertEquals(app.getString(R.string.stop), notification.actions[0].title.toString());
    // Robolectric does not fire pending intents by itself, so the Stop action's saved intent is
    // handed to the receiver directly.
    new ActionReceiver().onReceive(app, shadowOf(notification.actions[0].actionIntent).getSavedIntent());
    assertEquals(RecordService.class.getName(),
        shadowOf(app).getNextStoppedService().getComponent().getClassName());
    // Under Robolectric stopService only records the request, so destroy() is what runs the
    // service's teardown, which writes the end time.
    service.destroy();
    // The clock is not advanced between destroy() and this read, so the stored end time equals the
    // current uptime.
    assertEquals(SystemClock.uptimeMillis(), // the service's clock
        new DatabaseModule().provideDao(app).getSession(session.getId()).blockingGet().getEndTime());
    // The session object read before the stop still holds the earlier end time.
    assertTrue(session.getEndTime() < SystemClock.uptimeMillis());
    ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    assertEquals(app.getString(R.string.sleep_recorder), title(screen));
    assertFalse(RecordService.Companion.isRunning());
  }

  @Test
  public void withoutTheMicrophoneThePermissionSheetShows() {
    // Only the paused frames are set up here; the Rx and executor hooks stay at their defaults.
    ShadowChoreographer.setPaused(true);
    RecordCreateActivity screen = Robolectric.buildActivity(RecordCreateActivity.class).setup().get();
    screen.findViewById(R.id.recordButton).performClick();
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
    // The denial is fed straight back with the request's own code and permissions, as the system
    // would do after the dialog.
    screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
        new int[] {PackageManager.PERMISSION_DENIED});
    Dialog sheet = ShadowDialog.getLatestDialog();
    assertTrue(sheet.isShowing());
    assertNull(shadowOf(app).getNextStartedService());
    assertEquals(app.getString(R.string.sleep_recorder), title(screen));
  }

  @Test
  @Config(qualifiers = "ar-ldrtl")
  public void rightToLeftTheTabsReportTheirOwnPages() {
    JournalActivityTest.prepare();
    RecordCreateActivity screen = Robolectric.buildActivity(RecordCreateActivity.class).setup().get();
    ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a frame lays the pages out
    RTLViewPager pager = screen.findViewById(R.id.viewPager);
    List<String> scrolled = new ArrayList<>();
    pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override public void onPageScrolled(int position, float offset, int pixels) {
        scrolled.add(position + "+" + offset);
      }
    });

    // Jumping without animation makes the listener report position 1 with offset 0.
    pager.setCurrentItem(1, false); // the favourites tab, at rest
    assertEquals("1+0.0", scrolled.get(scrolled.size() - 1));
    pager.beginFakeDrag();
    // The pager mirrors offsets in right-to-left layouts. Dragging a quarter of the width back
    // from page 1 therefore reports position 0 with offset 1 - 0.25 = 0.75, not a position past
    // page 1.
    pager.fakeDragBy(-pager.getWidth() / 4f); // a quarter of the way back to the nights tab
    assertEquals("0+0.75", scrolled.get(scrolled.size() - 1));
  }
}
