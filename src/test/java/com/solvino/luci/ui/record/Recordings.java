package com.solvino.luci.ui.record;

import android.app.Application;
import androidx.fragment.app.Fragment;
import app.dao.RecordingDao;
import app.di2.DatabaseModule;
import app.recording.WavWriter;
import com.solvino.luci.model.entity.recording.RecordingActivity;
import com.solvino.luci.model.entity.recording.RecordingActivityType;
import com.solvino.luci.model.entity.recording.RecordingSession;
import com.solvino.luci.model.helpers.ModelHelper;
import com.solvino.luci.ui.journal.JournalActivityTest;
import com.solvino.luci.ui.record.create.RecordCreateActivity;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Recorded nights put in the app's database, their WAVs written by the app's WavWriter, before a
 * screen opens; and the record screen's tabs. The media player takes each recording as 100 ms.
 */
public final class Recordings {
  /** 22:13 on 14 November 2023 (UTC). */
  public static final long NIGHT = 1_700_000_000_000L;
  public static final long HOUR = TimeUnit.HOURS.toMillis(1);

  public static RecordingDao dao() {
    return new DatabaseModule().provideDao(RuntimeEnvironment.getApplication());
  }

  public static RecordingSession session(String id, long start, long end) {
    RecordingSession session = new RecordingSession(id, start, end, end, false);
    dao().insertSession(session);
    return session;
  }

  public static RecordingActivity activity(String id, RecordingSession session, long start,
      RecordingActivityType type, boolean favourite) {
    Application app = RuntimeEnvironment.getApplication();
    RecordingActivity activity = new RecordingActivity();
    activity.setId(id);
    activity.setSessionId(session.getId());
    activity.setStartTime(start);
    activity.setEndTime(start + 2_000);
    activity.setType(type);
    activity.setTypeConfidence(0.8f);
    activity.setFavorite(favourite);
    activity.setUri(WavWriter.INSTANCE.writeWavFile(app, new byte[8820], ModelHelper.INSTANCE.getRecordingPath(id)));
    dao().insertActivity(activity);
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    return activity;
  }

  /** The record screen, its tabs laid out. */
  public static RecordCreateActivity recordScreen() {
    JournalActivityTest.prepare();
    RecordCreateActivity screen = Robolectric.buildActivity(RecordCreateActivity.class).setup().get();
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the tabs open and ask for their rows
    frames(2); // a frame brings the rows, the next lays them out
    return screen;
  }

  /** Lets the clock run a frame at a time: each brings what the last one posted. */
  public static void frames(int count) {
    for (int i = 0; i < count; i++) ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
  }


  public static <F extends Fragment> F tab(RecordCreateActivity screen, Class<F> type) {
    for (Fragment page : screen.getFragment().getChildFragmentManager().getFragments()) {
      if (type.isInstance(page)) return type.cast(page);
    }
    throw new AssertionError("no " + type.getSimpleName() + " tab");
  }
}
