/*
 * Robolectric tests of the journal screen that opens at launch: its entry cards and empty state,
 * the review sheet, clicks on tags and share, the day strip and the toolbar icons. Each test first
 * writes entries, tags and taggings through the app's own DAO, because start() reads the database
 * as the activity comes up. The static helpers are also called by other test classes. prepare()
 * must run before an activity is built, and resetHosts() afterwards undoes the process-wide hooks
 * it set.
 */
package com.solvino.luci.ui.journal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.recyclerview.widget.RecyclerView;
import app.dao.RecordingDao;
import butterknife.internal.DebouncingOnClickListener;
import app.di2.DatabaseModule;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solvino.luci.R;
import com.solvino.luci.model.entity.entries.Entry;
import com.solvino.luci.model.entity.tags.Tag;
import com.solvino.luci.model.entity.tags.Tagged;
import com.solvino.luci.ui.analysis.AnalysisActivity;
import com.solvino.luci.ui.calendar.CalendarActivity;
import com.solvino.luci.ui.filter.FilterActivity;
import com.solvino.luci.ui.record.create.RecordCreateActivity;
import com.solvino.luci.ui.search.SearchActivity;
import com.solvino.luci.ui.settings.SettingsActivity;
import com.solvino.luci.ui.writer.WriterActivity;
import com.solvino.luci.utils.UiUtils;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import androidx.core.content.FileProvider;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Robolectric runner gives the tests a real application, database and views on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class JournalActivityTest {

  /**
   * Queries run in turn with results on main, the database's change notices come at once, and frames run only as
   * the clock is advanced (the clock stays short of the install-source check's crash).
   */
  public static void prepare() {
    // The trampoline scheduler runs queued work on the calling thread, so a query is finished
    // before the test's next line reads the screen.
    RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    // Room and LiveData post through this executor. Running every task inline, and reporting the
    // caller as the main thread, keeps LiveData's main-thread check from failing.
    ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
      @Override public void executeOnDiskIO(Runnable r) { r.run(); }
      @Override public void postToMainThread(Runnable r) { r.run(); }
      @Override public boolean isMainThread() { return true; }
    });
    // While paused, a Choreographer frame runs only when a test advances the main looper's clock,
    // which is why every helper idles for a set number of milliseconds.
    ShadowChoreographer.setPaused(true);
    ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true); // Butter Knife's click gate
    ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear(); // its roots are an earlier test's folders
  }

  /** Starts the launcher activity as the user does; the user comes back from the first-run guide it opens. */
  public static JournalActivity start() {
    prepare();
    // setup() takes the activity through create, start, resume and making it visible.
    ActivityController<JournalActivity> c = Robolectric.buildActivity(JournalActivity.class).setup();
    // The second resume is the return from the guide, so whatever the activity does in onResume
    // runs a second time here.
    c.pause().resume();
    // Moves the paused clock forward so posted messages and the frames that fall within 100 ms run
    // before the activity is handed back.
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    return c.get();
  }

  public static void resetHosts() {
    RxJavaPlugins.reset();
    ArchTaskExecutor.getInstance().setDelegate(null);
    // Butter Knife closes this gate on a click and reopens it in a posted task, so a test that
    // ends straight after a click would leave the next test's first click ignored.
    ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear(); // its roots are an earlier test's folders
  }

  /**
   * Runs after every test, including failed ones, so no hook leaks into the next test.
   */
  @After
  public void resetRx() {
    resetHosts();
  }

  /**
   * A RecyclerView makes its child views only during layout, so without this getChildAt returns
   * null. The width is exactly 1080 and the height at most 1920, and the list is laid out at the
   * height it measured, which is enough for the few cards these tests create.
   */
  public static RecyclerView laidOut(RecyclerView list) {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
    list.layout(0, 0, 1080, list.getMeasuredHeight());
    return list;
  }

  public static RecyclerView laidOut(JournalActivity journal) {
    return laidOut((RecyclerView) journal.findViewById(R.id.recyclerView));
  }

  /**
   * Throws if the id is missing or the view is not a TextView.
   */
  static String text(View v, int id) {
    return ((TextView) v.findViewById(id)).getText().toString();
  }

  static void click(View v) {
    v.performClick();
    // The 50 ms idle lets any work the click posts run, such as starting an activity or reopening
    // the debounce gate.
    ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
  }

  static String next(JournalActivity journal) {
    // Takes the intent off the shadow's queue, so calling this twice gives the next two launches.
    // It throws if nothing was started.
    return shadowOf(journal).getNextStartedActivity().getComponent().getClassName();
  }

  @Test
  public void launcherShowsTheJournal() {
    RecyclerView empty = laidOut(start());
    assertEquals(View.VISIBLE, empty.getVisibility());
    // The database is fresh in each test, so the adapter's single row is the empty-state card and
    // not an entry.
    assertEquals(1, empty.getAdapter().getItemCount()); // the empty state
    assertEquals("You haven't added any dreams yet", text(empty.getChildAt(0), R.id.title));
  }

  @Test
  public void listsEntriesNewestFirst() {
    // Entry "a" has an empty title and the time 1000, and "b" has a title and the later time 2000,
    // so "b" must be the first card.
    new DatabaseModule().provideDao(RuntimeEnvironment.getApplication()).insertEntry(
        new Entry("a", "", "over the sea", 1_000L, 1_000L, 2, 3, "", false));
    new DatabaseModule().provideDao(RuntimeEnvironment.getApplication()).insertEntry(
        new Entry("b", "Falling", "down stairs", 2_000L, 2_000L, 0, 1, "", false));
    new DatabaseModule().provideDao(RuntimeEnvironment.getApplication()).insertTag(new Tag("t", "stairs", 1L, false, 1L));
    new DatabaseModule().provideDao(RuntimeEnvironment.getApplication()).insertTagged(new Tagged("b", "t", false, 1L));
    RecyclerView list = laidOut(start());
    assertEquals(2, list.getAdapter().getItemCount());
    View falling = list.getChildAt(0);
    // A titled card shows its title in the date field.
    assertEquals("Falling", text(falling, R.id.date));
    assertEquals("down stairs", text(falling, R.id.text));
    assertTrue(text(falling, R.id.lucidity).startsWith("No lucidity \u2022 "));
    assertEquals("stairs", text(falling.findViewById(R.id.tagContainer), R.id.title));
    View untitled = list.getChildAt(1);
    // An untitled card shows its date there instead, and a time of 1000 ms after the epoch is in
    // 1970.
    assertTrue(text(untitled, R.id.date).contains("1970"));
    assertEquals("Moderate lucidity", text(untitled, R.id.lucidity));
    // No Tagged row points at "a", so its tag row is hidden rather than left empty.
    assertEquals(View.GONE, untitled.findViewById(R.id.tagContainer).getVisibility());
  }

  @Test
  public void overThirtyEntriesAskForAReviewOnce() {
    RecordingDao dao = new DatabaseModule().provideDao(RuntimeEnvironment.getApplication());
    // 31 entries, one more than thirty, with ids e0 to e30 and times 0 to 30.
    for (int i = 0; i < 31; i++) dao.insertEntry(new Entry("e" + i, "", "dream", i, i, 0, 0, "", false));
    start();
    assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
    start();
    // ShadowDialog keeps every dialog shown during the test, so a second sheet from the second
    // launch would make this count 2.
    assertEquals(1, ShadowDialog.getShownDialogs().size());
  }

  @Test
  public void cardTagOpensSearchAndShareSendsTheEntry() {
    new DatabaseModule().provideDao(RuntimeEnvironment.getApplication()).insertEntry(
        new Entry("b", "Falling", "down stairs", 2_000L, 2_000L, 0, 1, "", false));
    new DatabaseModule().provideDao(RuntimeEnvironment.getApplication()).insertTag(new Tag("t", "stairs", 1L, false, 1L));
    new DatabaseModule().provideDao(RuntimeEnvironment.getApplication()).insertTagged(new Tagged("b", "t", false, 1L));
    JournalActivity journal = start();
    // Throws away the intents queued at launch, such as the guide's, so the next intent read is
    // the click's.
    shadowOf(journal).clearNextStartedActivities();
    View card = laidOut(journal).getChildAt(0);
    click(((ViewGroup) card.findViewById(R.id.tagContainer)).getChildAt(0));
    Intent search = shadowOf(journal).getNextStartedActivity();
    assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
    // The extra holds the tag's id "t", not its name "stairs".
    assertArrayEquals(new String[] {"t"}, search.getStringArrayExtra("tags"));
    click(card.findViewById(R.id.share));
    // Share starts a chooser, and the plain-text send intent is wrapped inside it as EXTRA_INTENT.
    Intent send = shadowOf(journal).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("text/plain", send.getType());
    assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("down stairs"));
    assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Tags: stairs"));
  }

  @Test
  public void dayStripOpensWriterFilterOrCalendar() {
    // An entry dated now makes today a day with an entry, which is why tapping strip child 0 opens
    // the filter, while yesterday, child 1, has none and opens the writer.
    long now = System.currentTimeMillis();
    new DatabaseModule().provideDao(RuntimeEnvironment.getApplication()).insertEntry(
        new Entry("a", "", "today", now, now, 0, 0, "", false));
    JournalActivity journal = start();
    shadowOf(journal).clearNextStartedActivities();
    RecyclerView strip = laidOut((RecyclerView) journal.findViewById(R.id.datePicker));
    Calendar today = Calendar.getInstance();
    // Clears the time of day so the value matches the midnight the strip puts in its "day" extra.
    UiUtils.clearTime(today);
    click(strip.getChildAt(0));
    Intent filter = shadowOf(journal).getNextStartedActivity();
    assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());
    assertEquals(today.getTimeInMillis(), filter.getLongExtra("day", 0));
    click(strip.getChildAt(1));
    // The writer was opened for yesterday, so the expected time becomes yesterday's midnight.
    today.add(Calendar.DAY_OF_YEAR, -1);
    // The writer is started for a result, and its intent is used to build a real WriterActivity
    // whose save reaches the same database.
    Intent writer = shadowOf(journal).getNextStartedActivityForResult().intent;
    WriterActivity w = Robolectric.buildActivity(WriterActivity.class, writer).setup().get();
    click(w.findViewById(R.id.saveButton));
    assertEquals(today.getTimeInMillis(), new DatabaseModule().provideDao(RuntimeEnvironment.getApplication())
        .getEntries().blockingFirst().get(1).getTime()); // the new entry, on the day tapped
    // The strip's last child opens the calendar instead of a day.
    click(strip.getChildAt(strip.getChildCount() - 1));
    assertEquals(CalendarActivity.class.getName(), next(journal));
  }

  @Test
  public void toolbarIconsOpenTheirScreens() {
    JournalActivity journal = start();
    // Removes the guide's intent queued by start(), so that each next() returns the intent from
    // the click just before it.
    shadowOf(journal).clearNextStartedActivities();
    click(journal.findViewById(R.id.search));
    assertEquals(SearchActivity.class.getName(), next(journal));
    click(journal.findViewById(R.id.assistant));
    assertEquals(AnalysisActivity.class.getName(), next(journal));
    click(journal.findViewById(R.id.record));
    assertEquals(RecordCreateActivity.class.getName(), next(journal));
    click(journal.findViewById(R.id.settings));
    assertEquals(SettingsActivity.class.getName(), next(journal));
  }
}
