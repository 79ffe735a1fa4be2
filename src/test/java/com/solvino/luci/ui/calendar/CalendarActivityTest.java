/*
 * Robolectric tests of the calendar screen. It is opened from the journal's date strip, a day
 * circle with an entry is tinted, and clicking a day opens either the filter screen for that day
 * or the writer for it. setUp installs a trampoline IO scheduler and pauses the choreographer
 * before each test, and resetRx restores the Rx defaults afterwards. The helpers lastMonth, cell
 * and lastMonthCircle turn a day number into a laid-out grid cell, so tests can click days by
 * date.
 */
package com.solvino.luci.ui.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.di2.DatabaseModule;
import com.solvino.luci.R;
import com.solvino.luci.model.entity.entries.Entry;
import com.solvino.luci.ui.filter.FilterActivity;
import com.solvino.luci.ui.filter.FilterActivityTest;
import com.solvino.luci.ui.journal.JournalActivity;
import com.solvino.luci.ui.journal.JournalActivityTest;
import com.solvino.luci.ui.writer.WriterActivity;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

  @Before
  public void setUp() {
    RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    ShadowChoreographer.setPaused(true);
  }

  @After
  public void resetRx() {
    RxJavaPlugins.reset();
  }

  /** Local midnight of the given day of last month. */
  static long lastMonth(int day) {
    // Uses the default time zone and today's date.
    Calendar c = Calendar.getInstance();
    // Subtracting a month clamps the day to last month's length. Setting DAY_OF_MONTH afterwards
    // replaces it, so any day up to 28 always lands in last month.
    c.add(Calendar.MONTH, -1);
    c.set(Calendar.DAY_OF_MONTH, day);
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    return c.getTimeInMillis();
  }

  /** The list item at position, scrolled into view and laid out. */
  static View cell(RecyclerView list, int position) {
    // Scrolling first makes the adapter bind a holder for the position. The fixed 720×1280 measure
    // and layout then place it without a window. findViewHolderForAdapterPosition returns null for
    // an unbound position, and that would throw on itemView.
    list.scrollToPosition(position);
    list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 720, 1280);
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  /** The circle of a day of last month (the second month block of 50 cells). */
  static View lastMonthCircle(CalendarActivity calendar, int day) {
    RecyclerView grid = calendar.findViewById(R.id.recyclerView);
    // Worked example: if firstWeekdayOffset(50) returns 3, day 10 gives position 50 + 7 + 3 + 10 =
    // 70.
    int position = 50 + 7 + ((CalendarAdapter) grid.getAdapter()).firstWeekdayOffset(50) + day;
    return cell(grid, position).findViewById(R.id.circle);
  }

  static CalendarActivity open(Intent intent) {
    CalendarActivity a = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
    // 100 ms of main-looper time lets the calendar's posted results and frames run before its grid
    // is read.
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    return a;
  }

  @Test
  public void journalOpensTheCalendarWhoseMarkedDayListsThatDaysEntries() {
    // The entry sits one hour after local midnight on the 10th of last month, so it belongs to
    // that day in the default time zone.
    new DatabaseModule().provideDao(RuntimeEnvironment.getApplication()).insertEntry(
        new Entry("a", "Flying", "", lastMonth(10) + 3_600_000L, 0L, 2, 1, "", false));
    JournalActivity journal = JournalActivityTest.start();
    shadowOf(journal).getNextStartedActivity(); // the first-run guide
    cell(journal.findViewById(R.id.datePicker), 14).performClick(); // the strip's expand cell
    // The calendar is started with exactly the intent the journal sent.
    CalendarActivity calendar = open(shadowOf(journal).getNextStartedActivity());

    View marked = lastMonthCircle(calendar, 10);
    assertNotNull(marked.getBackground().getColorFilter()); // filled in the day's lucidity colour
    marked.performClick();
    Intent day = shadowOf(calendar).getNextStartedActivity();
    assertEquals(FilterActivity.class.getName(), day.getComponent().getClassName());
    // The calendar's intent is replayed into the filter screen, whose list then holds one item.
    assertEquals(1, FilterActivityTest.list(FilterActivityTest.open(day)).getAdapter().getItemCount());
  }

  @Test
  public void emptyDayIsUnmarkedAndOpensTheWriterForIt() {
    CalendarActivity calendar = open(new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class));
    View empty = lastMonthCircle(calendar, 11);
    // No entry was written on the 11th, so its circle carries no colour filter.
    assertNull(empty.getBackground().getColorFilter());
    empty.performClick();
    Intent writer = shadowOf(calendar).getNextStartedActivity();
    assertEquals(WriterActivity.class.getName(), writer.getComponent().getClassName());
    // The writer gets the clicked day as local midnight, the same value lastMonth(11) computes.
    // The default of −1 makes a missing extra fail the comparison.
    assertEquals(lastMonth(11), writer.getLongExtra("day", -1L));
  }
}
