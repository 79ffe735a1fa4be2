/*
 * Robolectric tests of the image gallery. attach writes a small JPEG into the app's attachment
 * storage and records it for an entry. The gallery is opened from a writer thumbnail or directly
 * with a shown attachment and a page position. Tests drive its toolbar menu to delete, share and
 * edit, and check that its loader thread ends when it closes. Opening needs the shared-element
 * enter transition ended by hand, plus two looper idles, before the pager holds its pages. reset
 * runs the journal test's resetHosts after each test.
 */
package com.solvino.luci.ui.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SharedElementCallback;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Menu;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import app.camera.ImageHelper;
import com.solvino.luci.R;
import com.solvino.luci.model.entity.SyncState;
import com.solvino.luci.model.entity.attachments.Attachment;
import com.solvino.luci.model.entity.attachments.AttachmentType;
import com.solvino.luci.model.helpers.ModelHelper;
import com.solvino.luci.ui.drawing.DrawingActivity;
import com.solvino.luci.ui.writer.WriterActivity;
import com.solvino.luci.ui.writer.WriterPhotoTest;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import com.solvino.luci.ui.journal.JournalActivityTest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {

  /** An image attachment of the entry, its JPEG under files/attachments as the app keeps them. */
  public static Attachment attach(String entryId, String id, long created, AttachmentType type) throws Exception {
    // The file Uri is made from the attachment path the model helper gives for this id.
    Uri uri = ImageHelper.createFileUri(RuntimeEnvironment.getApplication(), ModelHelper.INSTANCE.getAttachmentPath(id));
    try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
      // A blank 40×30 bitmap compressed as JPEG at quality 90 fills the file. Try-with-resources
      // closes the stream before the row is inserted.
      Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    // created is passed for two of the time arguments, the row is not deleted, and its sync state
    // is NEEDS_UPLOAD.
    Attachment a = new Attachment(id, entryId, created, created, uri, type, false, SyncState.NEEDS_UPLOAD);
    WriterPhotoTest.dao().insertAttachment(a);
    return a;
  }

  /** Starts the gallery with the writer's intent; the OS then ends the shared-element enter transition. */
  static GalleryActivity open(Intent intent) {
    GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
    // The activity's enter-transition listener is read by reflection from its private field.
    SharedElementCallback transition = ReflectionHelpers.getField(g, "mEnterTransitionListener");
    // "image" is reported as the one shared element, with no shared views and no snapshots.
    transition.onSharedElementEnd(Collections.singletonList("image"), Collections.emptyList(), Collections.emptyList());
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // results wait for the frame the fragment's layout asked for
    return g;
  }

  static GalleryActivity open(Attachment shown, String entryId, int position) {
    WriterPhotoTest.startPicasso();
    // The trampoline scheduler and the paused choreographer have the same effect here as in the
    // other screens' tests: IO work runs inline, and frames run only when the looper is idled.
    RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    ShadowChoreographer.setPaused(true);
    return open(new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
        .putExtras(GalleryActivity.Companion.buildTransitionBundle(shown))
        .putExtras(GalleryFragment.companion.createArguments(entryId, position)));
  }

  static void menu(GalleryActivity g, int item) {
    Menu menu = g.getFragment().getToolbar().getMenu();
    // The item's action runs as a tap would run it, and the idle lets any work it posted finish.
    menu.performIdentifierAction(item, 0);
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
  }

  @After
  public void reset() {
    JournalActivityTest.resetHosts();
  }

  @Test
  public void thumbnailOpensTheGalleryAtItsImageAndDeleteRemovesIt() throws Exception {
    attach("g1", "p1", 1, AttachmentType.PHOTO);
    Attachment p2 = attach("g1", "p2", 2, AttachmentType.PHOTO);
    WriterActivity w = WriterPhotoTest.openEntry("g1");
    RecyclerView thumbs = w.findViewById(R.id.attachments);
    thumbs.measure(0, 0);
    // The thumbnails are laid out to 720×200 so their children exist. Child 2 leads to page 1 of
    // the two pages.
    thumbs.layout(0, 0, 720, 200);
    thumbs.getChildAt(2).findViewById(R.id.container).performClick();

    GalleryActivity g = open(shadowOf(w).getNextStartedActivity());
    assertEquals(2, g.getFragment().getPagerAdapter().getCount());
    assertEquals(1, g.getFragment().getViewPager().getCurrentItem());
    assertEquals(2, g.getFragment().getViewPager().getChildCount()); // one view a page

    menu(g, R.id.delete);
    // The positive button confirms the delete dialog the menu item opened.
    ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    // The row is only flagged as deleted, while its JPEG is removed from disk and the gallery
    // closes.
    assertTrue(WriterPhotoTest.dao().getAttachment("p2").blockingGet().getDeleted());
    assertFalse(new File(p2.getUri().getPath()).exists());
    assertTrue(g.isFinishing());
  }

  @Test
  public void shareSendsTheShownImageThroughTheFileProvider() throws Exception {
    attach("g2", "p1", 1, AttachmentType.PHOTO);
    Attachment p2 = attach("g2", "p2", 2, AttachmentType.PHOTO);
    GalleryActivity g = open(p2, "g2", 1);

    menu(g, R.id.share);
    // Share starts a chooser whose EXTRA_INTENT carries the actual ACTION_SEND intent.
    Intent send = shadowOf(g).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("com.solvino.luci.provider", shared.getAuthority());
    try (java.io.InputStream in = g.getContentResolver().openInputStream(shared)) {
      // Reading through the content resolver must yield exactly the bytes of the attachment's
      // file.
      assertArrayEquals(Files.readAllBytes(new File(p2.getUri().getPath()).toPath()), in.readAllBytes());
    }
  }

  @Test
  public void editShowsForADrawingOnlyAndOpensItInTheDrawingScreen() throws Exception {
    Attachment p1 = attach("g3", "p1", 1, AttachmentType.PHOTO);
    attach("g3", "d2", 2, AttachmentType.DRAWING);
    GalleryActivity g = open(p1, "g3", 0);
    Menu menu = g.getFragment().getToolbar().getMenu();
    // Page 0 shows the photo p1, so Edit is hidden; it appears once the pager moves to the drawing
    // d2.
    assertFalse(menu.findItem(R.id.edit).isVisible());

    g.getFragment().getViewPager().setCurrentItem(1, false);
    assertTrue(menu.findItem(R.id.edit).isVisible());
    menu(g, R.id.edit);
    Intent edit = shadowOf(g).getNextStartedActivity();
    assertEquals(DrawingActivity.class.getName(), edit.getComponent().getClassName());
    assertEquals("d2", edit.getStringExtra("attachmentId"));
    assertEquals("g3", edit.getStringExtra("entryId"));
  }

  @Test
  public void closingTheGalleryEndsItsImageLoadersThreads() throws Exception {
    Attachment p1 = attach("g4", "p1", 1, AttachmentType.PHOTO);
    // A snapshot of the live threads is taken so that the loader thread started by this activity
    // can be told apart from earlier ones.
    Set<Thread> before = Thread.getAllStackTraces().keySet();
    ActivityController<GalleryActivity> c = Robolectric.buildActivity(GalleryActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class).putExtras(GalleryActivity.Companion.buildTransitionBundle(p1))).setup();
    // findFirst().get() throws if no new Picasso-Dispatcher thread was started during setup.
    Thread dispatcher = Thread.getAllStackTraces().keySet().stream()
        .filter(t -> !before.contains(t) && t.getName().equals("Picasso-Dispatcher")).findFirst().get();
    c.pause().stop().destroy();
    // The test waits up to one second for the dispatcher to end after destroy.
    dispatcher.join(1000);
    assertFalse(dispatcher.isAlive());
  }
}
