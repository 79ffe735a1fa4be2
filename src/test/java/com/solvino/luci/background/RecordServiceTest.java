/*
 * Runs RecordService on a scripted Night microphone and checks what it stores. startService builds
 * the service from the Intent the record button queued. It moves the session start back by the
 * maximum session length so the service skips its wait. Each test then blocks in real time until
 * the script has been read, since the service reads audio on its own thread. The tests then
 * inspect the RecordingActivity rows and WAV files written through the DAO. The last test calls
 * AudioClassifier directly with an all-zero window.
 */
package com.solvino.luci.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;
import app.dao.RecordingDao;
import app.di2.DatabaseModule;
import app.recording.AudioClassifier;
import app.recording.WavWriter;
import app.ui.util.AppPreferences;
import com.solvino.luci.R;
import com.solvino.luci.model.entity.recording.RecordingActivity;
import com.solvino.luci.model.entity.recording.RecordingActivityType;
import com.solvino.luci.ui.journal.JournalActivityTest;
import com.solvino.luci.ui.record.create.RecordCreateActivity;
import java.io.File;
import java.net.URI;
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
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The service keeps its time by the clock of its own classes: these follow Robolectric's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.solvino.luci.background", "app.recording"})
public class RecordServiceTest {
  // app and dao are shared by every test; the DAO reads the same database the service writes to.
  private final Application app = RuntimeEnvironment.getApplication();
  private final RecordingDao dao = new DatabaseModule().provideDao(app);

  @After
  public void resetHosts() {
    // Clears hosts set up by JournalActivityTest.prepare so the next test starts from the default.
    JournalActivityTest.resetHosts();
  }

  /**
   * Runs the service the record button asked for (as the system does), its ten-minute wait
   * already behind it: the test moves the start of the session back rather than wait.
   */
  public static ServiceController<RecordService> startService() {
    ServiceController<RecordService> service = Robolectric.buildService(RecordService.class,
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    long start = ReflectionHelpers.getField(service.get(), "sessionStartTime");
    // Subtracting the maximum session length makes the session look as if it began that long ago,
    // so the service's wait is already over.
    ReflectionHelpers.setField(service.get(), "sessionStartTime", start - RecordService.Companion.getMaxSessionMillis());
    // startCommand(0, 1) passes no flags and start id 1, as a first start would.
    return service.create().startCommand(0, 1);
  }

  @Test
  public void recordsANightAndStopsFromTheScreen() throws Exception {
    // With snoring recording off, the snoring burst in the script is classified but not stored.
    AppPreferences.setBoolean(app, AppPreferences.recordSnoring, false);
    // Each letter is a quarter second: 30 s of quiet, 2 s of talk, 5 s quiet, 2 s of snoring, 6 s
    // quiet, 45 s in all.
    Night night = new Night(".".repeat(120) + "t".repeat(8) + ".".repeat(20) + "s".repeat(8) + ".".repeat(24));
    ShadowAudioRecord.setSource(night);
    RecordService.Companion.startRecording(app); // as the record button does
    ServiceController<RecordService> service = startService();
    night.await();

    // blockingFirst takes the current table contents once the night has been read in full.
    List<RecordingActivity> rows = dao.getAllActivities().blockingFirst();
    assertEquals(1, rows.size()); // the snoring is not kept
    assertEquals(RecordingActivityType.TALKING, rows.get(0).getType());
    File wav = new File(URI.create(rows.get(0).getUri().toString()));
    assertEquals(new File(app.getFilesDir(), "recordings"), wav.getParentFile());
    // The expected size is a 44-byte header plus 26 quarter seconds, each 11025 samples at 2 bytes
    // per sample: 44 + 573,300 = 573,344 bytes, of which the 8 quarter seconds of talk are part.
    assertEquals(44 + 26 * 11025 * 2, wav.length()); // the talk and the silence that ended it

    // In the morning the notification opens the screen, whose button ends the night.
    Notification notification = shadowOf(service.get()).getLastForegroundNotification();
    JournalActivityTest.prepare();
    RecordCreateActivity screen = Robolectric.buildActivity(RecordCreateActivity.class,
        shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
    screen.findViewById(R.id.recordButton).performClick();
    assertEquals(app.getString(R.string.sleep_recorder),
        ((TextView) screen.findViewById(R.id.controlTitle)).getText().toString());
    // Lets queued main-thread work run for half a second so the screen's stop request reaches the
    // service.
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    Intent stopped = shadowOf(app).getNextStoppedService();
    assertEquals(RecordService.class.getName(), stopped.getComponent().getClassName());
    // Destroying the service closes the session; Night has advanced SystemClock, so its end time
    // equals the current uptime.
    service.destroy();
    assertEquals(SystemClock.uptimeMillis(), dao.getSessions().blockingFirst().get(0).getEndTime());
  }

  @Test
  public void aSampleEndsAtOneMinuteAndSnoringIsKeptOnceInFiveMinutes() throws Exception {
    // 280 quarter seconds of talk is 70 s, longer than one sample may last. The two snoring bursts
    // are 5 s apart.
    Night night = new Night(".".repeat(120) + "t".repeat(280) + ".".repeat(20)
        + "s".repeat(8) + ".".repeat(20) + "s".repeat(8) + ".".repeat(24));
    ShadowAudioRecord.setSource(night);
    RecordService.Companion.startRecording(app);
    ServiceController<RecordService> service = startService();
    night.await();
    service.destroy();

    List<RecordingActivity> rows = dao.getAllActivities().blockingFirst();
    assertEquals(3, rows.size());
    assertEquals(RecordingActivityType.TALKING, rows.get(0).getType());
    // A sample is cut at 60,250 ms, one minute plus the quarter-second read in which the limit was
    // crossed.
    assertEquals(60_250, rows.get(0).getEndTime() - rows.get(0).getStartTime());
    // The talk goes on in a second row starting one quarter second after the first ends.
    assertEquals(rows.get(0).getEndTime() + 250, rows.get(1).getStartTime()); // the talk goes on
    // Only one of the two snoring bursts within five minutes is kept, which gives three rows in
    // all.
    assertEquals(RecordingActivityType.SNORING, rows.get(2).getType());
  }

  @Test
  public void aSilentSampleIsSilenceNotANumber() {
    // Two seconds of samples at the writer's rate; a fresh short array is all zeros.
    int window = 2 * WavWriter.INSTANCE.getSampleRate(); // one two-second window
    // A window of pure silence yields null rather than a classification computed from it.
    assertNull(new AudioClassifier(app).classify(new short[window], 0.35));
  }
}
