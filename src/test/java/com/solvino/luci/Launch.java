/*
 * Launches the manifest's launcher activity under Robolectric and lets frames run only within a
 * bounded span of fake time. It then prints the view tree through dump and writes a PNG of the
 * decor view. main runs the same test through JUnitCore and turns its result into an exit status
 * of 0 or 1.
 */
package com.solvino.luci;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a user would (MAIN/LAUNCHER activity of the manifest), prints the view tree, saves a PNG.
 * Frames run only as the test advances the clock (the choreographer is paused), and the clock stays short of
 * the install-source check's posted crash (1 s after the start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
  public static void main(String[] args) {
    Result r = new JUnitCore().run(Launch.class);
    for (Failure f : r.getFailures()) System.err.println(f.getTrace());
    System.out.println(r.wasSuccessful() ? "LAUNCH OK" : "LAUNCH FAILED");
    System.exit(r.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void launch() throws Exception {
    Context ctx = RuntimeEnvironment.getApplication();
    Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
    if (intent == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
    @SuppressWarnings("unchecked")
    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    // Pausing before buildActivity means frames posted during create and resume wait for the clock
    // to move instead of running at once.
    ShadowChoreographer.setPaused(true);
    // setup takes the activity through create, start, postCreate, resume and visible.
    ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
    Activity a = controller.get();
    boolean covered = false;
    // Each pass pops one recorded startActivity intent. covered becomes true only after a pass, so
    // it stays false when nothing was started.
    for (Intent over; (over = Shadows.shadowOf(a).getNextStartedActivity()) != null; covered = true) {
      // Screens the app opened over this one (on a new install, the first-run guide).
      System.out.println("Opened over it: " + over.getComponent().getClassName());
    }
    if (covered) controller.pause().resume(); // the user comes back
    // Advances fake time by 800 ms, running the looper tasks and frames that fall due in that
    // span.
    ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
    View decor = a.getWindow().getDecorView();
    System.out.println("Activity " + cls.getName() + " decor " + decor.getWidth() + "x" + decor.getHeight());
    dump(decor, "");
    // createBitmap throws IllegalArgumentException if the decor view has zero width or height.
    Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bmp));
    // The screenshot system property overrides the path; otherwise the file is named after the
    // activity class.
    File out = new File(System.getProperty("screenshot", "target/screenshots/" + cls.getSimpleName() + ".png"));
    out.getParentFile().mkdirs();
    try (FileOutputStream os = new FileOutputStream(out)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, os); }
    System.out.println("Screenshot: " + out.getAbsolutePath());
  }

  static void dump(View v, String indent) {
    // Invisible and gone views are skipped together with their children.
    if (v.getVisibility() != View.VISIBLE) return;
    String id = "";
    if (v.getId() != View.NO_ID) {
      // Ids with no resource entry, such as generated ones, make getResourceEntryName throw, so
      // the raw id is printed in hex.
      try { id = " id=" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { id = " id=0x" + Integer.toHexString(v.getId()); }
    }
    String text = v instanceof TextView ? " text=\"" + ((TextView) v).getText() + "\"" : "";
    String desc = v.getContentDescription() != null ? " desc=\"" + v.getContentDescription() + "\"" : "";
    // Left and top are relative to the parent, and the size is in pixels.
    System.out.println(indent + v.getClass().getName() + id + text + desc
        + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
    }
  }
}
