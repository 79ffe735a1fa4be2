/*
 * Photo attachment tests for the writer, run with native graphics so real JPEGs are encoded and
 * decoded. openEntry stores an entry and opens it in the writer. It first starts Picasso's
 * provider, runs RxJava's io work on the calling thread, and holds Choreographer frames back until
 * the looper clock is advanced. pickFromSheet taps the add tile and a row of the resulting bottom
 * sheet. writeJpeg then plays the other app, writing an image with a chosen size and EXIF
 * orientation to the uri it was handed. The checks read the stored attachment back from Room and
 * decode its file to compare sizes.
 */
package com.solvino.luci.ui.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;
import app.dao.RecordingDao;
import app.di2.DatabaseModule;
import com.solvino.luci.R;
import com.solvino.luci.model.entity.attachments.Attachment;
import com.solvino.luci.model.entity.attachments.AttachmentType;
import com.solvino.luci.model.entity.entries.Entry;
import com.squareup.picasso.PicassoProvider;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriterPhotoTest {

  public static RecordingDao dao() {
    return new DatabaseModule().provideDao(RuntimeEnvironment.getApplication());
  }

  /** What the OS does at app start and Robolectric leaves out: starting the manifest's Picasso provider. */
  public static void startPicasso() {
    Robolectric.setupContentProvider(PicassoProvider.class, "com.solvino.luci.com.squareup.picasso");
  }

  /** An entry in the database, opened in the writer as the journal opens it. */
  public static WriterActivity openEntry(String id) {
    startPicasso();
    dao().insertEntry(new Entry(id, "Flying", "over the sea", 1_000L, 1_000L, 2, 3, "", false));
    // Trampoline makes io-scheduled work run synchronously on whichever thread subscribes.
    RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    // Frame callbacks run only when the looper clock is advanced, as the 100 ms idle below does.
    ShadowChoreographer.setPaused(true);
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriterActivity.class)
        .putExtras(WriterFragment.WriterArgs.forEntry(new Entry(id, "", "", 0, 0, 0, 0, "", false), false));
    WriterActivity a = Robolectric.buildActivity(WriterActivity.class, intent).setup().get();
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    return a;
  }

  /** Writer's add tile, then the sheet's row (0 draw, 1 photo, 2 gallery). */
  public static void pickFromSheet(WriterActivity a, int row) {
    RecyclerView list = a.findViewById(R.id.attachments);
    // Lays out the attachments list so that child 0, the add tile, exists to be tapped.
    list.measure(0, 0);
    list.layout(0, 0, 720, 200);
    list.getChildAt(0).findViewById(R.id.container).performClick();
    ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(com.google.android.material.R.id.design_bottom_sheet);
    // The sheet's first child holds the container whose children are the rows.
    sheet = ((ViewGroup) sheet.getChildAt(0)).findViewById(R.id.container);
    sheet.getChildAt(row).performClick();
  }

  /** A JPEG the other app makes, w x h pixels with the given EXIF orientation, written to uri. */
  public static void writeJpeg(Context c, Uri uri, int w, int h, int orientation) throws Exception {
    // ExifInterface saves attributes to a file path, so the image is built in a temp file and then
    // copied to the uri.
    File tmp = File.createTempFile("shot", ".jpg");
    try (FileOutputStream out = new FileOutputStream(tmp)) {
      Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    ExifInterface exif = new ExifInterface(tmp.getPath());
    exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
    exif.saveAttributes();
    // Writing through the content resolver works for file and FileProvider uris alike.
    try (OutputStream out = c.getContentResolver().openOutputStream(uri)) {
      out.write(Files.readAllBytes(tmp.toPath()));
    }
  }

  static Attachment onlyAttachment(String entryId) {
    List<Attachment> all = dao().getAttachmentsFor(entryId).blockingGet();
    assertEquals(1, all.size());
    return all.get(0);
  }

  static void assertSize(Uri uri, int w, int h) {
    // The stored uri is file-based, so its path can be decoded directly.
    Bitmap b = BitmapFactory.decodeFile(uri.getPath());
    // Comparing "WxH" strings puts both dimensions in any failure message.
    assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
  }

  @After
  public void reset() {
    JournalActivityTest.resetHosts();
  }

  @Test
  public void photoFromCameraIsTurnedUprightScaledAndShown() throws Exception {
    // Registers an activity that answers ACTION_IMAGE_CAPTURE so that the capture intent resolves.
    ActivityInfo camera = new ActivityInfo();
    camera.packageName = camera.name = "camera.app";
    ResolveInfo info = new ResolveInfo();
    info.activityInfo = camera;
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), info);
    WriterActivity a = openEntry("e1");

    pickFromSheet(a, 1);
    Intent shot = shadowOf(a).getNextStartedActivity();
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
    // Rotating by 90 degrees makes the 1600 × 800 shot 800 × 1600 upright. Fitting that into 640 ×
    // 640 scales it by 640 / 1600 = 0.4, giving 320 × 640.
    writeJpeg(a, shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 1600, 800, ExifInterface.ORIENTATION_ROTATE_90);
    shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

    Attachment photo = onlyAttachment("e1");
    assertEquals(AttachmentType.PHOTO, photo.getType());
    assertEquals(new File(a.getFilesDir(), "attachments").getPath(), new File(photo.getUri().getPath()).getParent());
    assertSize(photo.getUri(), 320, 640); // turned upright and fitted in 640 x 640
    // The list holds the add tile plus the one photo.
    assertEquals(2, ((RecyclerView) a.findViewById(R.id.attachments)).getAdapter().getItemCount());
  }

  @Test
  public void pickedImageIsStoredAndACancelledPickAddsNothing() throws Exception {
    WriterActivity a = openEntry("e2");

    pickFromSheet(a, 2);
    Intent chooser = shadowOf(a).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // A cancelled pick returns no data and must store nothing.
    shadowOf(a).receiveResult(chooser, Activity.RESULT_CANCELED, null);
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    assertTrue(dao().getAttachmentsFor("e2").blockingGet().isEmpty());

    pickFromSheet(a, 2);
    chooser = shadowOf(a).getNextStartedActivity();
    File picked = new File(a.getCacheDir(), "external_files/picked.jpg");
    picked.getParentFile().mkdirs();
    // A content uri from the app's own FileProvider, like the one a picker hands back.
    Uri content = FileProvider.getUriForFile(a, "com.solvino.luci.provider", picked);
    writeJpeg(a, content, 1600, 800, ExifInterface.ORIENTATION_NORMAL);
    shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(content));
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

    // The upright 1600 × 800 image scales by 0.4 to 640 × 320.
    assertSize(onlyAttachment("e2").getUri(), 640, 320);
  }
}
