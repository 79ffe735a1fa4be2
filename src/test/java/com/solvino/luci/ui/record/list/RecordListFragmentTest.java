/*
 * Checks the nights tab of the record screen. Nights seeded through Recordings must come out
 * newest first, each row giving the date, the start and end times and the number of recordings.
 * Tapping a night starts ListenActivity with that session's id. With no nights, a single
 * empty-state row is shown.
 */
package com.solvino.luci.ui.record.list;

import static com.solvino.luci.ui.record.Recordings.HOUR;
import static com.solvino.luci.ui.record.Recordings.NIGHT;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.solvino.luci.R;
import com.solvino.luci.ui.journal.JournalActivityTest;
import com.solvino.luci.model.entity.recording.RecordingActivityType;
import com.solvino.luci.model.entity.recording.RecordingSession;
import com.solvino.luci.ui.record.Recordings;
import com.solvino.luci.ui.record.create.RecordCreateActivity;
import com.solvino.luci.ui.record.listen.ListenActivity;
import com.solvino.luci.utils.UiUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordListFragmentTest {

  @After
  public void resetHosts() {
    JournalActivityTest.resetHosts();
  }

  /**
   * Reads the text of the TextView with the given id inside a list row.
   */
  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  @Test
  public void listsTheNightsNewestFirstAndOpensOne() {
    // The older night holds two recordings. The newer one, a day later and seven hours long, holds
    // none, so the counts tell the rows apart.
    RecordingSession older = Recordings.session("s1", NIGHT, NIGHT + 8 * HOUR);
    Recordings.activity("a1", older, NIGHT + HOUR, RecordingActivityType.TALKING, false);
    Recordings.activity("a2", older, NIGHT + 2 * HOUR, RecordingActivityType.SNORING, false);
    RecordingSession newer = Recordings.session("s2", NIGHT + 24 * HOUR, NIGHT + 31 * HOUR);
    RecordCreateActivity screen = Recordings.recordScreen();

    RecyclerView list = Recordings.tab(screen, RecordListFragment.class).getRecyclerView();
    assertEquals(2, list.getChildCount());
    // Newest first: the second night, which starts 24 hours after the first, is expected at the
    // top.
    View first = list.getChildAt(0);
    assertEquals(UiUtils.formatDate(newer.getStartTime(), true, false), text(first, R.id.title));
    // The subtitle is the start time, " - ", then the end time.
    assertEquals(UiUtils.formatTime(newer.getStartTime()) + " - " + UiUtils.formatTime(newer.getEndTime()),
        text(first, R.id.subtitle));
    assertEquals("0", text(first, R.id.count));
    // The older night's two recordings show as "2" in the second row.
    assertEquals("2", text(list.getChildAt(1), R.id.count));

    list.getChildAt(1).performClick();
    Intent listen = shadowOf(screen).getNextStartedActivity();
    assertEquals(ListenActivity.class.getName(), listen.getComponent().getClassName());
    // The started intent carries the tapped night's id under "sessionId", here s1 since the second
    // row was tapped.
    assertEquals("s1", listen.getStringExtra("sessionId"));
  }

  @Test
  public void withoutNightsTheEmptyStateShows() {
    RecyclerView list = Recordings.tab(Recordings.recordScreen(), RecordListFragment.class).getRecyclerView();
    // With no session seeded, the list still has one child, the empty-state row.
    assertEquals(1, list.getChildCount());
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.you_havent_recorded_any_dreams_yet),
        text(list.getChildAt(0), R.id.title));
  }
}
