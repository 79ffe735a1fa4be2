package com.solvino.luci.ui.journal;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.di2.DatabaseModule;
import com.solvino.luci.R;
import com.solvino.luci.model.entity.entries.Entry;
import java.util.concurrent.TimeUnit;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class JournalActivityTest {

  /**
   * Starts the launcher activity as the user does; the user comes back from the first-run guide it opens.
   * Frames run only as the clock is advanced, and the clock stays short of the install-source check's crash.
   */
  public static JournalActivity start() {
    RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); // queries run in turn, results come on main
    ShadowChoreographer.setPaused(true);
    ActivityController<JournalActivity> c = Robolectric.buildActivity(JournalActivity.class).setup();
    c.pause().resume();
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    return c.get();
  }

  @After
  public void resetRx() {
    RxJavaPlugins.reset();
  }

  @Test
  public void launcherShowsTheJournal() {
    RecyclerView empty = start().findViewById(R.id.recyclerView);
    assertEquals(View.VISIBLE, empty.getVisibility());
    assertEquals(1, empty.getAdapter().getItemCount()); // the empty state
  }

  @Test
  public void listsEntriesNewestFirst() {
    new DatabaseModule().provideDao(RuntimeEnvironment.getApplication()).insertEntry(
        new Entry("a", "Flying", "over the sea", 1_000L, 1_000L, 2, 3, "", false));
    new DatabaseModule().provideDao(RuntimeEnvironment.getApplication()).insertEntry(
        new Entry("b", "Falling", "down stairs", 2_000L, 2_000L, 0, 1, "", false));
    RecyclerView list = start().findViewById(R.id.recyclerView);
    list.measure(0, 0);
    list.layout(0, 0, 720, 1280);
    assertEquals(2, list.getAdapter().getItemCount());
    assertEquals("Falling", ((TextView) list.getChildAt(0).findViewById(R.id.date)).getText().toString());
  }
}
