/*
 * Robolectric tests of the single-day filter screen. Entries are seeded around one fixed local
 * day, and the screen is opened with that day's arguments. The tests check which entries are
 * listed, the colour the day icon is filled with, and the writer intent its button sends.
 * CalendarActivityTest uses open and list to replay its intent into this screen and count the
 * rows.
 */
package com.solvino.luci.ui.filter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.dao.RecordingDao;
import app.di2.DatabaseModule;
import com.solvino.luci.R;
import com.solvino.luci.model.entity.entries.Entry;
import com.solvino.luci.ui.writer.WriterActivity;
import com.solvino.luci.utils.ColorManager;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterActivityTest {

  private static final long HOUR = 3_600_000L;
  /**
   * A DAO built for each test instance from a new DatabaseModule on the Robolectric application.
   */
  private final RecordingDao dao = new DatabaseModule().provideDao(RuntimeEnvironment.getApplication());

  @Before
  public void setUp() {
    RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    ShadowChoreographer.setPaused(true);
  }

  @After
  public void resetRx() {
    RxJavaPlugins.reset();
  }

  /** Local midnight of 5 March 2024. */
  static long day() {
    Calendar c = Calendar.getInstance();
    // clear() zeroes every field, including the time of day, so the set date comes out at local
    // midnight in the default time zone.
    c.clear();
    c.set(2024, Calendar.MARCH, 5);
    return c.getTimeInMillis();
  }

  /** Opens the screen with the extras the journal strip and the calendar pass. */
  public static FilterActivity open(Intent intent) {
    FilterActivity a = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a frame: results queued behind the layout pass come in
    return a;
  }

  static FilterActivity open(long day) {
    // The same arguments the fragment builds for a day, packed as extras.
    return open(new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class)
        .putExtras(FilterFragment.createArguments(day)));
  }

  public static RecyclerView list(FilterActivity a) {
    RecyclerView list = a.findViewById(R.id.recyclerView);
    // measure(0, 0) passes UNSPECIFIED specs. The fixed 720×1280 layout then creates the rows so
    // getChildAt can find them.
    list.measure(0, 0);
    list.layout(0, 0, 720, 1280);
    return list;
  }

  /** The colour the day icon is filled with, just under its top edge. */
  static int iconFill(FilterActivity a) {
    View icon = a.findViewById(R.id.dayIcon);
    // The icon is laid out to the 88×88 bitmap and sampled at (44, 10), the horizontal centre just
    // below the top. A pixel with nothing drawn reads 0.
    Bitmap b = Bitmap.createBitmap(88, 88, Bitmap.Config.ARGB_8888);
    icon.layout(0, 0, 88, 88);
    icon.draw(new Canvas(b));
    return b.getPixel(44, 10);
  }

  @Test
  public void listsOnlyThatDaysEntriesAndItsFabWritesForThatDay() {
    // m is at 08:00 and n at 23:00 on the day. x falls at 01:00 the next day and y at 23:00 the
    // day before, so only m and n belong to the day.
    dao.insertEntry(new Entry("m", "Morning", "", day() + 8 * HOUR, 0L, 1, 1, "", false));
    dao.insertEntry(new Entry("n", "Night", "", day() + 23 * HOUR, 0L, 3, 1, "", false));
    dao.insertEntry(new Entry("x", "Next day", "", day() + 25 * HOUR, 0L, 0, 1, "", false));
    dao.insertEntry(new Entry("y", "Day before", "", day() - HOUR, 0L, 0, 1, "", false));
    FilterActivity filter = open(day());

    RecyclerView list = list(filter);
    assertEquals(2, list.getAdapter().getItemCount());
    // Night, the later of the two entries, is listed first.
    assertEquals("Night", ((TextView) list.getChildAt(0).findViewById(R.id.date)).getText().toString());
    assertEquals((int) ColorManager.INSTANCE.lucidColors()[3], iconFill(filter)); // the day's most lucid entry

    filter.findViewById(R.id.fab).performClick();
    Intent writer = shadowOf(filter).getNextStartedActivity();
    assertEquals(WriterActivity.class.getName(), writer.getComponent().getClassName());
    // The writer receives the day as local midnight, and −1 stands for a missing extra.
    assertEquals(day(), writer.getLongExtra("day", -1L));
  }

  @Test
  public void dayWithoutEntriesShowsTheEmptyStateAndAnUnfilledIcon() {
    FilterActivity filter = open(day());
    // Without entries the list still has one item, the empty-state row.
    assertEquals(1, list(filter).getAdapter().getItemCount());
    // 0 is a fully transparent pixel, so nothing is filled in at the sample point.
    assertEquals(0, iconFill(filter));
  }
}
