package com.solvino.luci.ui.speech;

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
import android.net.Uri;
import android.view.View;
import java.util.ArrayList;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.dao.RecordingDao;
import app.di2.DatabaseModule;
import app.recording.WavWriter;
import com.solvino.luci.R;
import com.solvino.luci.background.RecordService;
import com.solvino.luci.model.entity.SyncState;
import com.solvino.luci.model.entity.entries.Entry;
import com.solvino.luci.model.entity.entries.EntrySpeech;
import com.solvino.luci.ui.views.PlayerView;
import com.solvino.luci.ui.writer.WriterActivity;
import com.solvino.luci.utils.UiUtils;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class VoiceNoteTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final RecordingDao dao = new DatabaseModule().provideDao(app);
  /** The microphone: each sample the test puts fills one buffer the recorder reads; 0 is a read of nothing. */
  private final SynchronousQueue<Short> mic = new SynchronousQueue<>();

  @Before
  public void setUp() {
    RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    ShadowChoreographer.setPaused(true);
    dao.insertEntry(new Entry("a", "Flying", "over the sea", 1_000L, 1_000L, 2, 3, "", false));
    ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
      @Override
      public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
        try {
          Short sample = mic.poll(50, TimeUnit.MILLISECONDS);
          if (sample == null || sample == 0) return 0;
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
    RxJavaPlugins.reset();
  }

  /** The writer as the journal opens it for entry "a". */
  private static ActivityController<WriterActivity> openWriter() {
    ActivityController<WriterActivity> writer = Robolectric.buildActivity(WriterActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), WriterActivity.class).putExtra("id", "a")).setup();
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    return writer;
  }

  private static WriterActivity startWriter() {
    return openWriter().get();
  }

  /**
   * Taps a view, then lets two frames pass: what the tap posts (butterknife's re-enable too) waits
   * behind the frame it asks for, and what that posts behind the next.
   */
  private static void tap(View view) {
    view.performClick();
    ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
  }

  /** One buffer of this sample, handled by the recorder once the empty read after it is taken. */
  private void speak(int sample) throws InterruptedException {
    mic.put((short) sample);
    mic.put((short) 0);
  }

  /** Taps the row of the bottom sheet whose title reads so. */
  private static void clickSheetItem(String title) {
    ArrayList<View> found = new ArrayList<>();
    ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
    tap((View) found.get(0).getParent());
  }

  private static View voiceRow(WriterActivity writer, int position) {
    RecyclerView voices = writer.findViewById(R.id.voices);
    return voices.findViewHolderForAdapterPosition(position).itemView;
  }

  @Test
  public void recordsPausesResumesAndSavesAVoiceNote() throws Exception {
    shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    ActivityController<WriterActivity> controller = openWriter();
    WriterActivity writer = controller.get();
    tap(voiceRow(writer, 0)); // the add tile
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    SpeechActivity speech = Robolectric.buildActivity(SpeechActivity.class,
        shadowOf(writer).getNextStartedActivity()).setup().get();

    speak(1);
    tap(speech.findViewById(R.id.pauseButton));
    TextView title = speech.findViewById(R.id.title);
    assertEquals(app.getString(R.string.paused), title.getText().toString());
    speak(2); // while paused: dropped
    tap(speech.findViewById(R.id.recordButton)); // resume
    assertTrue(title.getText().toString().startsWith(app.getString(R.string.recording)));
    speak(3);
    tap(speech.findViewById(R.id.recordButton)); // stop
    assertTrue(speech.isFinishing());

    List<EntrySpeech> notes = dao.getSpeechList("a").blockingGet();
    assertEquals(1, notes.size());
    File wav = new File(notes.get(0).getUri().getPath());
    assertEquals(new File(app.getFilesDir(), "speech"), wav.getParentFile());
    byte[] bytes = Files.readAllBytes(wav.toPath());
    short[] samples = new short[(bytes.length - 44) / 2];
    ByteBuffer.wrap(bytes, 44, bytes.length - 44).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
    int buffer = RecordService.Companion.getBufferSizeShorts();
    assertEquals(2 * buffer, samples.length);
    assertEquals(1, samples[buffer - 1]);
    assertEquals(3, samples[buffer]);

    controller.pause().resume(); // back in the writer
    ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
    assertEquals(2, ((RecyclerView) writer.findViewById(R.id.voices)).getAdapter().getItemCount());
  }

  @Test
  public void discardAsksFirstThenSavesNothing() throws Exception {
    EntrySpeech note = new EntrySpeech("s", "a", 0L, 0L, 0L, Uri.parse("speech/speech_s.wav"), false, SyncState.NEEDS_UPLOAD);
    ActivityController<SpeechActivity> controller = Robolectric.buildActivity(SpeechActivity.class,
        new Intent(app, SpeechActivity.class).putExtras(SpeechFragment.companion.createArguments(note))).setup();
    speak(1);
    tap(controller.get().findViewById(R.id.discardButton));
    tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
    assertFalse(controller.get().isFinishing());

    tap(controller.get().findViewById(R.id.discardButton));
    tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    assertTrue(controller.get().isFinishing());
    controller.pause().stop().destroy(); // leaving the screen saves only what was not discarded
    assertNull(dao.getSpeech("s").blockingGet());
    assertFalse(new File(app.getFilesDir(), "speech").exists());
  }

  @Test
  public void refusedMicrophoneShowsThePermissionSheet() {
    WriterActivity writer = startWriter();
    tap(voiceRow(writer, 0));
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(writer).getLastRequestedPermission().requestedPermissions[0]);
    writer.onRequestPermissionsResult(shadowOf(writer).getLastRequestedPermission().requestCode,
        new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_DENIED});
    ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);

    TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.title);
    assertEquals(app.getString(R.string.permission_required), title.getText().toString());
    shadowOf(writer).getNextStartedActivity(); // the system's permission prompt
    assertNull(shadowOf(writer).getNextStartedActivity());
  }

  /** A three-second note of entry "a", its WAV file under speech/. */
  private EntrySpeech insertNote() {
    byte[] pcm = new byte[WavWriter.INSTANCE.getSampleRate() * 2 * 3];
    Uri uri = WavWriter.INSTANCE.writeWavFile(app, pcm, "speech/speech_s.wav");
    EntrySpeech note = new EntrySpeech("s", "a", 60_000L, 63_000L, 63_000L, uri, false, SyncState.NEEDS_UPLOAD);
    dao.insertSpeech(note);
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_000, 0));
    return note;
  }

  @Test
  public void listsAndPlaysTheEntrysVoiceNotes() {
    insertNote();
    WriterActivity writer = startWriter();
    View row = voiceRow(writer, 1);
    assertEquals(app.getString(R.string.recorded_at, UiUtils.formatTime(60_000L)),
        ((TextView) row.findViewById(R.id.title)).getText().toString());
    assertEquals(app.getString(R.string.duration, "0:03"), ((TextView) row.findViewById(R.id.subtitle)).getText().toString());

    tap(row);
    PlayerView player = writer.findViewById(R.id.player);
    assertEquals(View.VISIBLE, writer.findViewById(R.id.playerContainer).getVisibility());
    assertTrue(player.isPlaying());
    tap(writer.findViewById(R.id.playerIcon));
    assertFalse(player.isPlaying());
    tap(writer.findViewById(R.id.playerIcon));
    assertTrue(player.isPlaying());
    tap(writer.findViewById(R.id.playerHide));
    assertFalse(player.isPlaying());
  }

  @Test
  public void longPressSharesOrDeletesAVoiceNote() {
    File wav = new File(insertNote().getUri().getPath());
    WriterActivity writer = startWriter();
    voiceRow(writer, 1).performLongClick();
    clickSheetItem(app.getString(R.string.share));
    Intent chooser = shadowOf(writer).getNextStartedActivity();
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("com.solvino.luci.provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

    voiceRow(writer, 1).performLongClick();
    clickSheetItem(app.getString(R.string.delete));
    tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    assertTrue(dao.getSpeech("s").blockingGet().getDeleted());
    assertFalse(wav.exists());
    assertEquals(1, ((RecyclerView) writer.findViewById(R.id.voices)).getAdapter().getItemCount());
  }
}
