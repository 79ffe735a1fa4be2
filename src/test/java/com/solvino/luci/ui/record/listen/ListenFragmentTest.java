/*
 * Checks the listen screen for one night. The listen helper builds ListenActivity from the same
 * arguments the other screens pass, then lets frames run. Silence rows are expected between
 * recordings, and the test walks a row from tap to playing, favourite, share and delete. The
 * filter helper drives the toolbar's filter dialog, and talkThenSnore seeds a two-recording night
 * for the filter and play-all tests. The last two tests delete a night, once keeping its favourite
 * and once while the service is recording it. Several other test classes reuse the static helpers.
 */
package com.solvino.luci.ui.record.listen;

import static com.solvino.luci.ui.record.Recordings.HOUR;
import static com.solvino.luci.ui.record.Recordings.NIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.solvino.luci.R;
import com.solvino.luci.ui.journal.JournalActivityTest;
import com.solvino.luci.background.RecordService;
import com.solvino.luci.background.RecordServiceTest;
import com.solvino.luci.model.entity.recording.RecordingActivity;
import com.solvino.luci.model.entity.recording.RecordingActivityType;
import com.solvino.luci.model.entity.recording.RecordingSession;
import com.solvino.luci.ui.record.Recordings;
import com.solvino.luci.ui.views.PlayerView;
import com.solvino.luci.utils.UiUtils;
import java.io.File;
import java.net.URI;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ListenFragmentTest {
  /**
   * Read for string resources only.
   */
  private static final Application app = RuntimeEnvironment.getApplication();

  @After
  public void resetHosts() {
    JournalActivityTest.resetHosts();
  }

  /** The night's recordings, as the nights list (or, with a recording, the favourites) opens them. */
  public static ListenActivity listen(String sessionId, String activityId) {
    // Runs JournalActivityTest.prepare before the activity is built, as the other screen tests do.
    JournalActivityTest.prepare();
    Intent intent = new Intent(app, ListenActivity.class)
        .putExtras(ListenFragment.Companion.createArguments(sessionId, activityId));
    ListenActivity screen = Robolectric.buildActivity(ListenActivity.class, intent).setup().get();
    // The frames let the recordings load from the database and the rows lay out, so getChildAt has
    // rows to return.
    Recordings.frames(3);
    return screen;
  }

  private static String title(View row) {
    // Reads a row's title text.
    return ((TextView) row.findViewById(R.id.title)).getText().toString();
  }

  @Test
  public void listensToANight() {
    RecordingSession night = Recordings.session("s1", NIGHT, NIGHT + 8 * HOUR);
    Recordings.activity("a1", night, NIGHT + HOUR, RecordingActivityType.TALKING, false);
    // a2 starts five minutes (300,000 ms) after a1, and the expected rows hold no silence row
    // between the two.
    Recordings.activity("a2", night, NIGHT + HOUR + 300_000, RecordingActivityType.SNORING, false);
    Recordings.activity("a3", night, NIGHT + 3 * HOUR, RecordingActivityType.TALKING, false);
    ListenActivity screen = listen("s1", null);

    assertEquals(UiUtils.formatDate(NIGHT, true, false),
        ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
    RecyclerView list = screen.findViewById(R.id.recyclerView);
    // Six rows: a silence before a1, a1 and a2 back to back, a silence before a3, a3, and a
    // closing silence up to the night's end.
    assertEquals(6, list.getAdapter().getItemCount()); // silence, a1, a2, silence, a3, silence
    // The first silence runs from the night's start to a1, an hour in.
    assertEquals(app.getString(R.string.silence_from, UiUtils.formatTime(NIGHT), UiUtils.formatTime(NIGHT + HOUR)),
        title(list.getChildAt(0)));
    assertEquals(app.getString(R.string.recorded_at, UiUtils.formatTime(NIGHT + HOUR)), title(list.getChildAt(1)));

    list.getChildAt(1).performClick();
    Recordings.frames(2);
    // The player view is read after the frames, once the tapped row has expanded.
    PlayerView player = list.getChildAt(1).findViewById(R.id.player);
    assertEquals(View.VISIBLE, player.getVisibility());
    assertTrue(player.isPlaying());
    Recordings.frames(15); // the row has opened (300 ms), the recording played (100 ms)

    list.getChildAt(1).findViewById(R.id.favourite).performClick();
    // The heart writes straight through to the database; blockingGet waits for the stored value.
    assertTrue(Recordings.dao().getActivity("a1").blockingGet().getFavorite());

    list.getChildAt(1).findViewById(R.id.share).performClick();
    Recordings.frames(1);
    Intent chooser = shadowOf(screen).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // Sharing goes through the system chooser, wrapping an intent of type audio/wav.
    assertEquals("audio/wav", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

    // The filter: talking off leaves the snoring between two silences.
    filter(screen, 1);
    // Three rows remain: silence, the snoring a2, silence. Position 1 therefore holds a2 at an
    // hour and five minutes in.
    assertEquals(3, list.getAdapter().getItemCount());
    assertEquals(app.getString(R.string.recorded_at, UiUtils.formatTime(NIGHT + HOUR + 300_000)),
        title(list.findViewHolderForAdapterPosition(1).itemView));
  }

  /** Ticks or unticks the filter dialog's rows (0 snoring, 1 talking) and applies it. */
  private static void filter(ListenActivity screen, int... rows) {
    ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.filter, 0);
    // The dialog is taken as the latest one shown, and one frame runs before its rows are clicked.
    AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
    Recordings.frames(1);
    // Each click flips that row's tick, so the same row listed twice in one call would leave it
    // unchanged.
    for (int row : rows) shadowOf(filter).clickOnItem(row);
    filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // The frames let the filtered list be rebuilt before callers read it.
    Recordings.frames(3);
  }

  /** A night with talking an hour in and snoring an hour later, listened to. */
  private static ListenActivity talkThenSnore() {
    RecordingSession night = Recordings.session("s1", NIGHT, NIGHT + 8 * HOUR);
    Recordings.activity("a1", night, NIGHT + HOUR, RecordingActivityType.TALKING, false);
    Recordings.activity("a2", night, NIGHT + 2 * HOUR, RecordingActivityType.SNORING, false);
    return listen("s1", null);
  }

  @Test
  public void aFilterShowingAsManyRecordingsShowsTheOtherOnes() {
    ListenActivity screen = talkThenSnore();
    RecyclerView list = screen.findViewById(R.id.recyclerView);

    // Each filter leaves exactly one recording, so position 1 is the only recording row in both
    // checks.
    filter(screen, 1); // talking off: the snoring alone
    assertEquals(app.getString(R.string.recorded_at, UiUtils.formatTime(NIGHT + 2 * HOUR)),
        title(list.findViewHolderForAdapterPosition(1).itemView));
    // The ticks persist between openings of the dialog. Clicking row 1 again turns talking back
    // on, while row 0 turns snoring off, so position 1 must now be the talking a1.
    filter(screen, 0, 1); // snoring off, talking on: the talking alone
    assertEquals(app.getString(R.string.recorded_at, UiUtils.formatTime(NIGHT + HOUR)),
        title(list.findViewHolderForAdapterPosition(1).itemView));
  }

  @Test
  public void playAllPlaysTheRecordingsInTurn() {
    ListenActivity screen = talkThenSnore();
    RecyclerView list = screen.findViewById(R.id.recyclerView);
    TextView playing = screen.findViewById(R.id.playingOfTitle);

    // The play-all control is the view with id stopButton, whose text switches between play all
    // and stop.
    TextView playAll = screen.findViewById(R.id.stopButton);

    screen.findViewById(R.id.playlistBar).performClick();
    Recordings.frames(16); // play all begins 300 ms after the tap
    // "1 of 2" with the button reading stop shows play-all is running on the first recording,
    // which sits at child 1 after the opening silence.
    assertEquals(app.getString(R.string.playing_of, 1, 2), playing.getText().toString());
    assertEquals(app.getString(R.string.stop), playAll.getText().toString());
    assertTrue(((PlayerView) list.getChildAt(1).findViewById(R.id.player)).isPlaying());
    Recordings.frames(17); // it ends (100 ms), the next row opens (300 ms) and plays
    // The second of the two recordings is now playing.
    assertEquals(app.getString(R.string.playing_of, 2, 2), playing.getText().toString());
    Recordings.frames(5); // the last has ended
    // After the last one ends, the button returns to its play-all text.
    assertEquals(app.getString(R.string.play_all), playAll.getText().toString());
  }

  @Test
  public void deletesARecordingThenTheNightKeepingItsFavourite() {
    RecordingSession night = Recordings.session("s1", NIGHT, NIGHT + 8 * HOUR);
    RecordingActivity first = Recordings.activity("a1", night, NIGHT + HOUR, RecordingActivityType.TALKING, false);
    Recordings.activity("a2", night, NIGHT + 2 * HOUR, RecordingActivityType.SNORING, true);
    Recordings.activity("a3", night, NIGHT + 3 * HOUR, RecordingActivityType.TALKING, false);
    ListenActivity screen = listen("s1", null);
    RecyclerView list = screen.findViewById(R.id.recyclerView);
    // Seven rows: silence, a1, silence, a2, silence, a3, silence.
    assertEquals(7, list.getAdapter().getItemCount());

    list.getChildAt(1).performClick();
    Recordings.frames(17); // the row opens
    // The delete button is tapped on the expanded a1 row, and its confirmation dialog is accepted.
    list.getChildAt(1).findViewById(R.id.delete).performClick();
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Recordings.frames(1);
    assertTrue(Recordings.dao().getActivity("a1").blockingGet().getDeleted());
    // The recording's audio file is removed as well as flagged, checked by turning its URI back
    // into a File.
    assertFalse(new File(URI.create(first.getUri().toString())).exists());
    Recordings.frames(2); // the list follows the database: silence, a2, silence, a3, silence
    assertEquals(app.getString(R.string.recorded_at, UiUtils.formatTime(NIGHT + 2 * HOUR)), title(list.getChildAt(1)));

    ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.delete, 0);
    AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
    // The night still holds the favourite a2, so the dialog asks about favourites first.
    assertEquals(app.getString(R.string.this_session_contain_favourite_recordings),
        shadowOf(ask).getMessage().toString());
    ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // keep favourites
    Recordings.frames(1);
    // The screen closes once the night is deleted, yet the expected rows show the night itself
    // kept along with a2; only the plain a3 is flagged deleted.
    assertTrue(screen.isFinishing());
    assertTrue(Recordings.dao().getActivity("a3").blockingGet().getDeleted());
    assertFalse(Recordings.dao().getActivity("a2").blockingGet().getDeleted());
    assertFalse(Recordings.dao().getSession("s1").blockingGet().getDeleted());
  }

  @Test
  public void theNightBeingRecordedIsNotDeleted() {
    // A real recording is started so that the service's current session is the night opened here.
    RecordService.Companion.startRecording(app);
    ServiceController<RecordService> service = RecordServiceTest.startService();
    String recording = RecordService.Companion.getCurrentSession().getId();
    ListenActivity screen = listen(recording, null);
    // The activeRecording view is shown while the opened night is the one being recorded.
    assertEquals(View.VISIBLE, screen.findViewById(R.id.activeRecording).getVisibility());

    ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.delete, 0);
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Recordings.frames(1);
    // Deleting is refused with a toast. The screen stays open and the session is left unflagged.
    assertEquals(app.getString(R.string.you_cannot_delete_your_current_session), ShadowToast.getTextOfLatestToast());
    assertFalse(screen.isFinishing());
    assertFalse(Recordings.dao().getSession(recording).blockingGet().getDeleted());
    // The service is destroyed so the recording does not outlive the test.
    service.destroy();
  }
}
