/*
 * Checks the favourites tab of the record screen under Robolectric. The database is seeded through
 * Recordings before the screen is built, so the tab lists only the flagged recording. Tapping its
 * row starts ListenActivity, which opens with that recording already playing. Tapping its heart
 * clears the flag in the database, and the tab then shows its empty-state row in place of the
 * recording.
 */
package com.solvino.luci.ui.record.favourites;

import static com.solvino.luci.ui.record.Recordings.HOUR;
import static com.solvino.luci.ui.record.Recordings.NIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.solvino.luci.R;
import com.solvino.luci.model.entity.recording.RecordingActivityType;
import com.solvino.luci.model.entity.recording.RecordingSession;
import com.solvino.luci.ui.record.Recordings;
import com.solvino.luci.ui.journal.JournalActivityTest;
import com.solvino.luci.ui.record.create.RecordCreateActivity;
import com.solvino.luci.ui.record.listen.ListenActivity;
import com.solvino.luci.ui.views.PlayerView;
import com.solvino.luci.utils.UiUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordFavouritesFragmentTest {
  /**
   * Used only to read string resources for the expected texts.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Hands teardown to JournalActivityTest.resetHosts after every test, the same teardown the other
   * screen tests here use.
   */
  @After
  public void resetHosts() {
    JournalActivityTest.resetHosts();
  }

  @Test
  public void aFavouriteOpensInItsNightAndUnfavouritingTakesItOff() {
    RecordingSession night = Recordings.session("s1", NIGHT, NIGHT + 8 * HOUR);
    // Only a2 is flagged as a favourite (the last argument), so the tab is expected to hold
    // exactly one row.
    Recordings.activity("a1", night, NIGHT + HOUR, RecordingActivityType.SNORING, false);
    Recordings.activity("a2", night, NIGHT + 2 * HOUR, RecordingActivityType.TALKING, true);
    RecordCreateActivity screen = Recordings.recordScreen();
    RecyclerView favourites = Recordings.tab(screen, RecordFavouritesFragment.class).getRecyclerView();
    assertEquals(1, favourites.getAdapter().getItemCount());
    // The title joins a2's date and its time with ", ", both taken from its start at two hours
    // into the night.
    assertEquals(UiUtils.formatDate(NIGHT + 2 * HOUR, true, false) + ", " + UiUtils.formatTime(NIGHT + 2 * HOUR),
        ((TextView) favourites.getChildAt(0).findViewById(R.id.title)).getText().toString());

    favourites.getChildAt(0).performClick();
    // The row tap does not open the player in place; it starts another activity, whose intent is
    // read back here and then built for real.
    Intent open = shadowOf(screen).getNextStartedActivity();
    assertEquals(ListenActivity.class.getName(), open.getComponent().getClassName());
    ListenActivity listen = Robolectric.buildActivity(ListenActivity.class, open).setup().get();
    Recordings.frames(3);
    RecyclerView rows = listen.findViewById(R.id.recyclerView); // silence, a1, silence, a2, silence
    // Position 3 is a2: silence at 0, a1 at 1, silence at 2, a2 at 3. So the listen screen starts
    // on the recording the favourite pointed to.
    assertTrue(((PlayerView) rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.player)).isPlaying());

    // The favourite toggle sits on the same row of the favourites list, which stays alive behind
    // the listen screen.
    favourites.getChildAt(0).findViewById(R.id.favourite).performClick();
    assertFalse(Recordings.dao().getActivity("a2").blockingGet().getFavorite());
    // The frames let the list catch up with the database change before its first row is read.
    Recordings.frames(2);
    // With nothing flagged, the first row's title view carries the empty-state text.
    assertEquals(app.getString(R.string.no_favourites_yet),
        ((TextView) favourites.getChildAt(0).findViewById(R.id.title)).getText().toString());
  }
}
