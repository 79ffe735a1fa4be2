/*
 * Checks that opening the journal schedules a daily SyncService job, and that the job pushes local
 * entries to Drive. The Drive side is a DriveServer started before each test. setUp prepares a new
 * device, makes Rx io work run on the calling thread and turns sync on. tearDown resets hosts,
 * clears the drive root property and stops the server. The test then signs in once, adds an entry
 * and runs the job by hand to see it reach the remote journal file.
 */
package com.solvino.luci.background;

import static com.solvino.luci.ui.journal.JournalSyncTest.read;
import static com.solvino.luci.ui.journal.JournalSyncTest.remote;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import app.dao.RecordingDao;
import app.di2.DatabaseModule;
import app.ui.util.AppPreferences;
import com.solvino.luci.model.entity.entries.Entry;
import com.solvino.luci.ui.journal.JournalActivity;
import com.solvino.luci.ui.journal.JournalActivityTest;
import com.solvino.luci.ui.journal.JournalSyncTest;
import drive.DriveServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

  private final Application app = RuntimeEnvironment.getApplication();
  private final RecordingDao dao = new DatabaseModule().provideDao(app);
  private DriveServer server;

  @Before
  public void syncOn() throws IOException {
    JournalSyncTest.newDevice();
    // A trampoline scheduler runs io work at once on the calling thread, so the sync has finished
    // when onStartJob returns.
    RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    AppPreferences.setBoolean(app, AppPreferences.sync, true);
    server = JournalSyncTest.startDrive(0);
  }

  @After
  public void stop() {
    JournalActivityTest.resetHosts();
    // Clears the luci.driveRootUrl system property so no later test inherits it.
    System.clearProperty("luci.driveRootUrl");
    server.stop();
  }

  @Test
  public void journalSchedulesTheDailyJobWhichSignsInSilentlyAndSyncs() throws IOException {
    dao.insertEntry(new Entry("a", "Sea", "waves", 1000L, 1000L, 1, 2, "", false));
    JournalActivity journal = JournalActivityTest.start();

    // The job is registered under the id "sync".hashCode(), so looking it up with any other id
    // finds nothing.
    JobInfo job = shadowOf(journal.getSystemService(JobScheduler.class)).getPendingJob("sync".hashCode());
    assertEquals(SyncService.class.getName(), job.getService().getClassName());
    assertEquals(TimeUnit.HOURS.toMillis(24), job.getIntervalMillis());
    assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());
    // The job only runs while the device is charging and idle, and it is persisted.
    assertTrue(job.isRequireCharging() && job.isRequireDeviceIdle() && job.isPersisted());

    JournalSyncTest.signIn(journal); // the user signed in once; the journal synced
    dao.insertEntry(new Entry("b", "Cave", "dark", 2000L, 2000L, 0, 0, "", false));
    SyncService service = Robolectric.buildService(SyncService.class).create().get();
    // Returning true follows the JobService rule that the work is still in progress and the
    // service reports completion itself.
    assertTrue(service.onStartJob(null));
    // Idling 20 ms lets the main-thread work queued by the journal screen run.
    ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // past the journal's layout barrier

    // The entry added after sign-in, id b, is now in the remote dreams.json.
    assertTrue(read(remote(server), "dreams.json", null).contains("\"id\":\"b\""));
    assertTrue(shadowOf(service).getIsJobFinished());
    // The job reported it was finished without asking to be rescheduled.
    assertFalse(shadowOf(service).getIsRescheduleNeeded());
  }
}
