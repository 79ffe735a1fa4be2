/*
 * Voice-note tests that drive the writer and the speech screen under Robolectric. The shadow
 * AudioRecord's source reads from a SynchronousQueue, so the test thread hands the recorder thread
 * one buffer at a time and knows when each has been consumed. The UI is driven, and Room is read
 * and written, through WriterActivityTest's static click, step, answer, text and dao helpers. The
 * tests check the WAV file written under files/speech, discarding with a confirm dialog, the sheet
 * shown when the microphone is refused, listing and playing a note, sharing and soft-deleting it,
 * and a waveform view that draws nothing once cleared.
 */
package com.solvino.luci.ui.writer;

import static com.solvino.luci.ui.writer.WriterActivityTest.answer;
import static com.solvino.luci.ui.writer.WriterActivityTest.click;
import static com.solvino.luci.ui.writer.WriterActivityTest.dao;
import static com.solvino.luci.ui.writer.WriterActivityTest.startWriter;
import static com.solvino.luci.ui.writer.WriterActivityTest.step;
import static com.solvino.luci.ui.writer.WriterActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import app.recording.WavWriter;
import com.solvino.luci.R;
import com.solvino.luci.background.RecordService;
import com.solvino.luci.model.entity.SyncState;
import com.solvino.luci.model.entity.entries.Entry;
import com.solvino.luci.model.entity.entries.EntrySpeech;
import com.solvino.luci.ui.journal.JournalActivityTest;
import com.solvino.luci.ui.speech.SpeechActivity;
import com.solvino.luci.ui.speech.SpeechFragment;
import com.solvino.luci.ui.views.PlayerView;
import com.solvino.luci.ui.views.VisualizerSeekView;
import com.solvino.luci.utils.UiUtils;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Voice notes on an entry: recorded from the writer's voice tile, listed, played, shared and deleted there. */
@RunWith(RobolectricTestRunner.class)
public class VoiceNoteTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Its id "a" is the entry id that getSpeechList and the notes below refer to.
   */
  private final Entry entry = new Entry("a", "Flying", "over the sea", 1_000L, 1_000L, 2, 3, "", false);
  /** The microphone: each sample the test puts fills one buffer the recorder reads; 0 is a read of nothing. */
  private final SynchronousQueue<Short> mic = new SynchronousQueue<>();

  @Before
  public void setUp() {
    JournalActivityTest.prepare();
    // Every AudioRecord created during a test reads its data from mic through this source.
    ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
      @Override
      public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
        try {
          // The 50 ms timeout keeps the recorder's read loop moving when the test has nothing to
          // say. A timeout and the 0 marker both give an empty read.
          Short sample = mic.poll(50, TimeUnit.MILLISECONDS);
          if (sample == null || sample == 0) return 0;
          // The whole requested span is filled with the one sample, so a buffer of 1s can be
          // checked at any index.
          Arrays.fill(buffer, offset, offset + size, sample);
          return size;
        } catch (InterruptedException e) {
          return 0;
        }
      }
    });
  }

  @After
  public void reset() {
    JournalActivityTest.resetHosts();
  }

  /** One buffer of this sample, handled by the recorder once the empty read after it is taken. */
  private void speak(int sample) throws InterruptedException {
    // A SynchronousQueue has no capacity, so each put blocks until the recorder's read takes the
    // value. The second put returns only after the loop has come back for another read.
    mic.put((short) sample);
    mic.put((short) 0);
  }

  /**
   * Position 0 is the add tile and notes start at 1. The view holder exists only once the list has
   * laid that position out.
   */
  private static View voiceRow(WriterActivity writer, int position) {
    return ((RecyclerView) writer.findViewById(R.id.voices)).findViewHolderForAdapterPosition(position).itemView;
  }

  /** Taps the row of the bottom sheet whose title reads so. */
  private static void clickSheetItem(String title) {
    ArrayList<View> found = new ArrayList<>();
    // FIND_VIEWS_WITH_TEXT matches views whose text contains the title. The first match's parent
    // row is clicked rather than the text view itself.
    ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
    click((View) found.get(0).getParent());
  }

  @Test
  public void recordsPausesResumesAndSavesAVoiceNote() throws Exception {
    // With the permission already granted, the add tile goes straight to the speech screen instead
    // of asking for it.
    shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    dao().insertEntry(entry);
    // The controller is built here rather than through startWriter so that it can be paused and
    // resumed at the end, as when coming back from the speech screen.
    ActivityController<WriterActivity> controller = Robolectric.buildActivity(WriterActivity.class,
        new Intent(app, WriterActivity.class).putExtras(WriterFragment.WriterArgs.forEntry(entry, true))).setup();
    WriterActivity writer = controller.get();
    step();
    click(voiceRow(writer, 0)); // the add tile
    step();
    // Builds the speech screen from the very intent the writer started.
    SpeechActivity speech = Robolectric.buildActivity(SpeechActivity.class,
        shadowOf(writer).getNextStartedActivity()).setup().get();

    speak(1);
    click(speech.findViewById(R.id.pauseButton));
    assertEquals(app.getString(R.string.paused), text(speech.findViewById(R.id.container), R.id.title));
    speak(2); // while paused: dropped
    click(speech.findViewById(R.id.recordButton)); // resume
    assertTrue(text(speech.findViewById(R.id.container), R.id.title).startsWith(app.getString(R.string.recording)));
    speak(3);
    click(speech.findViewById(R.id.recordButton)); // stop
    assertTrue(speech.isFinishing());

    // Stopping finishes the screen and stores exactly one note for entry "a".
    List<EntrySpeech> notes = dao().getSpeechList("a").blockingGet();
    assertEquals(1, notes.size());
    File wav = new File(notes.get(0).getUri().getPath());
    assertEquals(new File(app.getFilesDir(), "speech"), wav.getParentFile());
    byte[] bytes = Files.readAllBytes(wav.toPath());
    // Skips the 44-byte WAV header and reads the rest as 16-bit little-endian samples.
    short[] samples = new short[(bytes.length - 44) / 2];
    ByteBuffer.wrap(bytes, 44, bytes.length - 44).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
    int buffer = RecordService.Companion.getBufferSizeShorts();
    // Only the buffer of 1s and the buffer of 3s were kept, so the length is two buffers. The
    // buffer of 2s spoken while paused is not there.
    assertEquals(2 * buffer, samples.length);
    // The last sample of the first buffer and the first sample of the second meet with nothing
    // between them.
    assertEquals(1, samples[buffer - 1]);
    assertEquals(3, samples[buffer]);

    controller.pause().resume(); // back in the writer
    step();
    // The list now holds the add tile plus the new note.
    assertEquals(2, ((RecyclerView) writer.findViewById(R.id.voices)).getAdapter().getItemCount());
  }

  @Test
  public void discardAsksFirstThenSavesNothing() throws Exception {
    // This note is never inserted. Its id "s" is what the final checks look for.
    EntrySpeech note = new EntrySpeech("s", "a", 0L, 0L, 0L, Uri.parse("speech/speech_s.wav"), false, SyncState.NEEDS_UPLOAD);
    // Starts the speech screen directly for that note, with no writer behind it.
    ActivityController<SpeechActivity> controller = Robolectric.buildActivity(SpeechActivity.class,
        new Intent(app, SpeechActivity.class).putExtras(SpeechFragment.companion.createArguments(note))).setup();
    // One buffer is recorded so that there is something to discard.
    speak(1);
    click(controller.get().findViewById(R.id.discardButton));
    // Declining the confirmation leaves the screen open and still recording.
    answer(DialogInterface.BUTTON_NEGATIVE);
    assertFalse(controller.get().isFinishing());

    click(controller.get().findViewById(R.id.discardButton));
    answer(DialogInterface.BUTTON_POSITIVE);
    assertTrue(controller.get().isFinishing());
    controller.pause().stop().destroy(); // leaving the screen saves only what was not discarded
    // Neither a row nor a speech directory exists, so no file was written at all.
    assertNull(dao().getSpeech("s").blockingGet());
    assertFalse(new File(app.getFilesDir(), "speech").exists());
  }

  @Test
  public void refusedMicrophoneShowsThePermissionSheet() {
    // startWriter grants nothing, so tapping the add tile asks for RECORD_AUDIO.
    WriterActivity writer = startWriter(entry);
    click(voiceRow(writer, 0));
    step();
    assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(writer).getLastRequestedPermission().requestedPermissions[0]);
    // Robolectric does not answer permission requests, so the denial is handed to the activity by
    // hand.
    writer.onRequestPermissionsResult(shadowOf(writer).getLastRequestedPermission().requestCode,
        new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_DENIED});
    step();

    assertEquals(app.getString(R.string.permission_required), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
    shadowOf(writer).getNextStartedActivity(); // the system's permission prompt
    // No further activity was started, so the denial never leads on to the speech screen.
    assertNull(shadowOf(writer).getNextStartedActivity());
  }

  /** A three-second note of the entry, its WAV file under speech/. */
  private EntrySpeech insertNote() {
    // Two bytes per sample for three seconds of silence, written by WavWriter to the path the
    // notes use.
    byte[] pcm = new byte[WavWriter.INSTANCE.getSampleRate() * 2 * 3];
    Uri uri = WavWriter.INSTANCE.writeWavFile(app, pcm, "speech/speech_s.wav");
    // The two 60 000 and 63 000 timestamps are 3 seconds apart, matching the PCM length.
    EntrySpeech note = new EntrySpeech("s", "a", 60_000L, 63_000L, 63_000L, uri, false, SyncState.NEEDS_UPLOAD);
    dao().insertSpeech(note);
    // The shadow MediaPlayer reports a 3 000 ms duration with no preparation delay for any source.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_000, 0));
    return note;
  }

  @Test
  public void listsAndPlaysTheEntrysVoiceNotes() {
    insertNote();
    WriterActivity writer = startWriter(entry);
    View row = voiceRow(writer, 1);
    assertEquals(app.getString(R.string.recorded_at, UiUtils.formatTime(60_000L)), text(row, R.id.title));
    // The 3 000 ms duration is shown as "0:03".
    assertEquals(app.getString(R.string.duration, "0:03"), text(row, R.id.subtitle));

    // Tapping a note shows the player and starts it at once. The player icon then toggles
    // playback, and hiding the player stops it.
    click(row);
    PlayerView player = writer.findViewById(R.id.player);
    assertEquals(View.VISIBLE, writer.findViewById(R.id.playerContainer).getVisibility());
    assertTrue(player.isPlaying());
    click(writer.findViewById(R.id.playerIcon));
    assertFalse(player.isPlaying());
    click(writer.findViewById(R.id.playerIcon));
    assertTrue(player.isPlaying());
    click(writer.findViewById(R.id.playerHide));
    assertFalse(player.isPlaying());
  }

  @Test
  public void longPressSharesOrDeletesAVoiceNote() {
    File wav = new File(insertNote().getUri().getPath());
    WriterActivity writer = startWriter(entry);
    voiceRow(writer, 1).performLongClick();
    clickSheetItem(app.getString(R.string.share));
    // The started activity is a chooser. The actual SEND intent rides in its EXTRA_INTENT.
    Intent send = shadowOf(writer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    // The stream is a content uri under the app's FileProvider authority rather than a file path.
    assertEquals("com.solvino.luci.provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

    voiceRow(writer, 1).performLongClick();
    clickSheetItem(app.getString(R.string.delete));
    answer(DialogInterface.BUTTON_POSITIVE);
    step(); // the list reloads behind the next frame
    // Deletion keeps the row but flags it as deleted, while the WAV file itself is removed.
    assertTrue(dao().getSpeech("s").blockingGet().getDeleted());
    assertFalse(wav.exists());
    // Only the add tile is left in the list.
    assertEquals(1, ((RecyclerView) writer.findViewById(R.id.voices)).getAdapter().getItemCount());
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void aClearedWaveformIsNoLongerDrawn() {
    // The view is made outside any activity and laid out by hand, so drawing needs no window.
    VisualizerSeekView wave = new VisualizerSeekView(app);
    wave.layout(0, 0, 300, 110);
    // Each canvas draws into a mutable copy of one blank bitmap, so sameAs compares against an
    // untouched reference.
    Bitmap blank = Bitmap.createBitmap(300, 110, Bitmap.Config.ARGB_8888);
    Bitmap drawn = blank.copy(Bitmap.Config.ARGB_8888, true);
    byte[] loud = new byte[1000];
    // A thousand equal bytes of 50 give a waveform that must leave visible pixels.
    Arrays.fill(loud, (byte) 50);
    wave.setData(loud);
    wave.draw(new Canvas(drawn));
    assertFalse(drawn.sameAs(blank));

    wave.clearData(); // a note whose file can't be read
    Bitmap cleared = blank.copy(Bitmap.Config.ARGB_8888, true);
    wave.draw(new Canvas(cleared));
    assertTrue(cleared.sameAs(blank));
  }
}
