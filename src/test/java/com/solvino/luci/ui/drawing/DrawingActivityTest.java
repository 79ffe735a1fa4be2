/*
 * Robolectric tests of the drawing screen, run with native graphics at xxhdpi. Tests open it from
 * the writer's attachment sheet or with entry or attachment extras, draw strokes with synthetic
 * touches, and check the canvas bitmap, the palette, undo, the back-press dialog and the JPEG
 * saved as an attachment. start prepares the shared state every test needs before building the
 * activity: Butter Knife's static click switch, Picasso, a trampoline IO scheduler and a paused
 * choreographer. It then hands back the fragment whose fields the tests use. reset runs the
 * journal test's resetHosts after each test.
 */
package com.solvino.luci.ui.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import androidx.core.content.FileProvider;
import butterknife.internal.DebouncingOnClickListener;
import com.solvino.luci.R;
import com.solvino.luci.model.entity.attachments.Attachment;
import com.solvino.luci.model.entity.attachments.AttachmentType;
import com.solvino.luci.ui.gallery.GalleryActivityTest;
import com.solvino.luci.ui.views.DrawingCanvas;
import com.solvino.luci.ui.writer.WriterActivity;
import com.solvino.luci.ui.writer.WriterPhotoTest;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import com.solvino.luci.ui.journal.JournalActivityTest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class DrawingActivityTest {
  /**
   * The colour that swatch 1 is expected to paint. Saved pixels are compared with it through
   * assertColor because JPEG shifts colours slightly.
   */
  static final int PINK = 0xFFFF0078;

  static DrawingFragment start(Intent intent) {
    // ButterKnife takes clicks again from a message; one a test's end dropped would leave them off
    ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    // Picasso is started through the writer photo test's helper, since an existing drawing is
    // loaded through it.
    WriterPhotoTest.startPicasso();
    RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    ShadowChoreographer.setPaused(true);
    // setup drives the activity through create, start and resume with the given extras.
    DrawingActivity d = Robolectric.buildActivity(DrawingActivity.class, intent).setup().get();
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // results wait for the frame the layout asked for
    return d.getFragment();
  }

  /** A finger drawn across the canvas at height y. */
  static void stroke(DrawingCanvas c, float y) {
    // The touch goes down at x 50, moves to x 300 and lifts at x 550, all at height y. Point (300,
    // y) therefore lies on the stroke, which is where the tests sample.
    c.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, y, 0));
    c.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300, y, 0));
    c.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 550, y, 0));
  }

  static void pick(DrawingFragment f, int swatch) {
    // swatch is a child index in the picker. The tests use 1 for the pink ink, 6 to open the
    // palette and 7 for the eraser.
    f.picker.getChildAt(swatch).performClick();
  }

  /** Colours match within JPEG's loss. */
  static void assertColor(int expected, int actual) {
    // Red, green and blue sit at shifts 16, 8 and 0, and the alpha byte is not compared. Example:
    // expected red 0xFF against 0xE0 differs by 31 and passes, while 0xD0 differs by 47 and fails.
    int[] shifts = {16, 8, 0};
    for (int s : shifts) {
      assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected),
          Math.abs((expected >> s & 0xFF) - (actual >> s & 0xFF)) < 40);
    }
  }

  static Bitmap saved(Attachment a) {
    // Reads the attachment's stored Uri path as a file on disk.
    return BitmapFactory.decodeFile(a.getUri().getPath());
  }

  @After
  public void reset() {
    JournalActivityTest.resetHosts();
  }

  @Test
  public void drawingFromTheWriterIsSavedAsAJpegOfTheEntry() {
    WriterActivity w = WriterPhotoTest.openEntry("d1");
    // Sheet option 0 makes the writer start the drawing screen, whose intent is taken from the
    // writer's queue below.
    WriterPhotoTest.pickFromSheet(w, 0);
    DrawingFragment f = start(shadowOf(w).getNextStartedActivity());

    pick(f, 1);
    stroke(f.canvas, 200);
    // With the trampoline scheduler the save has finished by the time the DAO is read on the next
    // line.
    f.saveButton.performClick();

    List<Attachment> all = WriterPhotoTest.dao().getAttachmentsFor("d1").blockingGet();
    assertEquals(1, all.size());
    assertEquals(AttachmentType.DRAWING, all.get(0).getType());
    // y 200 lies on the pink stroke, while y 400 was never drawn on and keeps the white
    // background.
    assertColor(PINK, saved(all.get(0)).getPixel(300, 200));
    assertColor(Color.WHITE, saved(all.get(0)).getPixel(300, 400));
    // Saving also closes the screen.
    assertTrue(f.requireActivity().isFinishing());
  }

  static DrawingFragment startNew(String entryId) {
    return start(new Intent(RuntimeEnvironment.getApplication(), DrawingActivity.class)
        .putExtra("entryId", entryId));
  }

  /** The palette: its hex code, then Done. */
  static void paletteCode(DrawingFragment f, String code) {
    // The palette must already be showing before the code is typed, and it must be gone after Done
    // and 100 ms of looper time.
    assertEquals(View.VISIBLE, f.paletteContainer.getVisibility());
    f.paletteCode.setText(code);
    f.paletteDone.performClick();
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    assertEquals(View.GONE, f.paletteContainer.getVisibility());
  }

  @Test
  public void whiteOpensThePaletteWhoseCodeSetsTheInkOrTheBackground() {
    DrawingFragment f = startNew("d2");
    // Swatch 6 hides the picker and opens the palette, and the code entered there becomes the ink
    // colour.
    pick(f, 6);
    assertEquals(View.GONE, f.picker.getVisibility());
    paletteCode(f, "#00FF00");
    stroke(f.canvas, 200);

    // The background button opens the same palette, and this time the code sets the background.
    f.requireView().findViewById(R.id.backgroundButton).performClick();
    paletteCode(f, "#0000FF");
    ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the background fades to its new colour
    Bitmap shown = f.canvas.getBitmap();
    // Exact equality works here because the live canvas bitmap is not compressed, unlike the saved
    // JPEG.
    assertEquals(Color.GREEN, shown.getPixel(300, 200));
    assertEquals(Color.BLUE, shown.getPixel(300, 400));
  }

  @Test
  public void eraserClearsToTheBackgroundAndUndoTakesStrokesBack() {
    DrawingFragment f = startNew("d3");
    // Undo starts disabled because there is nothing yet to take back.
    assertFalse(f.undoButton.isEnabled());
    stroke(f.canvas, 200);
    pick(f, 7);
    stroke(f.canvas, 200);
    // The default ink is black, and the eraser stroke over it repaints that pixel in the white
    // background.
    assertEquals(Color.WHITE, f.canvas.getBitmap().getPixel(300, 200));

    // The first undo removes the eraser stroke and shows the black ink again. The second undo
    // removes the black stroke, leaving nothing to undo.
    f.undoButton.performClick();
    assertEquals(Color.BLACK, f.canvas.getBitmap().getPixel(300, 200));
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the button takes one tap at a time
    f.undoButton.performClick();
    assertEquals(Color.WHITE, f.canvas.getBitmap().getPixel(300, 200));
    assertFalse(f.undoButton.isEnabled());
  }

  @Test
  public void backClosesThePaletteThenAsksToSaveOrDiscard() {
    DrawingFragment f = startNew("d4");
    stroke(f.canvas, 200);
    pick(f, 6);
    // The first back press only closes the palette that swatch 6 opened.
    f.requireActivity().onBackPressed();
    assertEquals(View.GONE, f.paletteContainer.getVisibility());

    f.requireActivity().onBackPressed();
    AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(f.getString(R.string.would_you_like_to_save_or_discard), shadowOf(ask).getMessage().toString());
    // The negative button discards. The screen finishes and no attachment is stored for d4.
    ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    assertTrue(f.requireActivity().isFinishing());
    assertTrue(WriterPhotoTest.dao().getAttachmentsFor("d4").blockingGet().isEmpty());
  }

  @Test
  public void anExistingDrawingIsLoadedAndSavedBackInPlace() throws Exception {
    // An existing drawing a1 of entry d5, written as a blank 40×30 bitmap and stored with a
    // created time of 1.
    Attachment old = GalleryActivityTest.attach("d5", "a1", 1, AttachmentType.DRAWING);
    DrawingFragment f = start(new Intent(RuntimeEnvironment.getApplication(), DrawingActivity.class)
        .putExtras(DrawingFragment.ArgumentsFactory.attachmentArguments(old)));
    // The loop waits at most 50 rounds of a 20 ms sleep plus 10 ms of looper time, about 1.5 s,
    // for the pixel to stop being white.
    for (int i = 0; i < 50 && f.canvas.getBitmap().getPixel(300, 400) == Color.WHITE; i++) {
      Thread.sleep(20); // Picasso decodes on its own threads
      ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }
    assertColor(Color.BLACK, f.canvas.getBitmap().getPixel(300, 400)); // the saved picture (transparent black as JPEG)

    pick(f, 1);
    stroke(f.canvas, 200);
    f.saveButton.performClick();
    List<Attachment> all = WriterPhotoTest.dao().getAttachmentsFor("d5").blockingGet();
    assertEquals(1, all.size());
    // Saving an existing drawing keeps its Uri, so the file is rewritten in place. Its modified
    // time moves past the 1 it was created with.
    assertEquals(old.getUri(), all.get(0).getUri());
    assertTrue(all.get(0).getModified() > 1);
    assertColor(PINK, saved(all.get(0)).getPixel(300, 200));
    // The old picture stays under the new pink stroke.
    assertColor(Color.BLACK, saved(all.get(0)).getPixel(300, 400));
  }
}
