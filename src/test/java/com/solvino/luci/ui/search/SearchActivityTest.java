/*
 * Checks the search screen against three seeded entries and one tag. Rx io work is moved onto the
 * calling thread and frames are paused, so each test moves the main looper's clock itself. A typed
 * query waits out a 300 ms debounce before results are read. Tag chips, a tag tapped on a journal
 * card, preset tag ids and a recreated screen must all end with the right tags selected. The open,
 * laidOut and firstLine helpers are package-level so other tests can reuse them.
 */
package com.solvino.luci.ui.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.dao.RecordingDao;
import app.di2.DatabaseModule;
import com.solvino.luci.R;
import com.solvino.luci.model.entity.entries.Entry;
import com.solvino.luci.model.entity.tags.Tag;
import com.solvino.luci.model.entity.tags.Tagged;
import com.solvino.luci.ui.journal.JournalActivity;
import com.solvino.luci.ui.journal.JournalActivityTest;
import com.solvino.luci.ui.writer.WriterActivity;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

  /**
   * The tests write straight into the database provided by DatabaseModule, which the screen then
   * reads.
   */
  private final RecordingDao dao = new DatabaseModule().provideDao(RuntimeEnvironment.getApplication());

  /** Flying (tagged "ocean"), Falling, and an untitled entry whose trigger holds "sea". */
  @Before
  public void entries() {
    // The trampoline scheduler runs io work on the calling thread, so inserts and queries finish
    // before the next line.
    RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    // With the choreographer paused, frame callbacks wait until the looper clock is idled forward,
    // so layout happens where each test lets time pass.
    ShadowChoreographer.setPaused(true);
    dao.insertEntry(new Entry("a", "Flying", "over the sea", 1_000L, 1_000L, 2, 3, "", false));
    dao.insertEntry(new Entry("b", "Falling", "down stairs", 2_000L, 2_000L, 0, 1, "", false));
    // "sea" is matched by Flying's text ("over the sea") and by this entry's "seagull", but not by
    // Falling.
    dao.insertEntry(new Entry("c", "", "a walk", 3_000L, 3_000L, 0, 1, "seagull", false));
    dao.insertTag(new Tag("t1", "ocean", 0L, false, 0L));
    // Only Flying is linked to the ocean tag.
    dao.insertTagged(new Tagged("a", "t1", false, 0L));
  }

  @After
  public void resetRx() {
    // Undoes the scheduler override so it does not leak into other test classes.
    RxJavaPlugins.reset();
  }

  /** Opens Search with the intent the app passed, as the user sees it after a short while. */
  static SearchActivity open(Intent intent) {
    SearchActivity a = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    // A hundred milliseconds lets the first load arrive.
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a frame: results queued behind the layout pass come in
    return a;
  }

  static RecyclerView laidOut(SearchActivity a, int id) {
    RecyclerView list = a.findViewById(id);
    // An explicit measure and layout at 720 by 1280 makes the RecyclerView create its child rows;
    // without them getChildAt has nothing to return.
    list.measure(0, 0);
    list.layout(0, 0, 720, 1280);
    return list;
  }

  static String firstLine(RecyclerView list, int row) {
    // The view with id date holds a result's first line, which for a titled entry is compared
    // against its title.
    return ((TextView) list.getChildAt(row).findViewById(R.id.date)).getText().toString();
  }

  @Test
  public void typedQueryListsTitleTextAndTriggerMatchesAndOpensTheWriter() {
    JournalActivity journal = JournalActivityTest.start();
    // The journal's first start opens the guide, which is taken off the queue so that the next
    // started intent is Search.
    shadowOf(journal).getNextStartedActivity(); // the first-run guide
    journal.findViewById(R.id.search).performClick();
    SearchActivity search = open(shadowOf(journal).getNextStartedActivity());

    ((EditText) search.findViewById(R.id.searchText)).setText("sea");
    ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the debounce
    RecyclerView list = laidOut(search, R.id.recyclerView);
    // Two matches, Flying and the untitled entry. Flying is expected in the second row.
    assertEquals(2, list.getAdapter().getItemCount());
    assertEquals("Flying", firstLine(list, 1));

    list.getChildAt(1).findViewById(R.id.container).performClick();
    Intent writer = shadowOf(search).getNextStartedActivity();
    assertEquals(WriterActivity.class.getName(), writer.getComponent().getClassName());
    // The writer is opened with the tapped entry's id, "a".
    assertEquals("a", writer.getStringExtra("id"));
  }

  @Test
  public void tagChipKeepsOnlyEntriesTaggedWithIt() {
    // The third argument marks this link as undone, so Falling must stay out of the results.
    dao.insertTagged(new Tagged("b", "t1", true, 0L)); // untagged again: not a match
    SearchActivity search = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
    // The only tag, ocean, is the first chip.
    laidOut(search, R.id.tagFilter).getChildAt(0).performClick();
    ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    RecyclerView list = laidOut(search, R.id.recyclerView);
    assertEquals(1, list.getAdapter().getItemCount());
    assertEquals("Flying", firstLine(list, 0));
  }

  @Test
  public void tagOnAJournalCardOpensSearchWithThatTagSelected() {
    JournalActivity journal = JournalActivityTest.start();
    shadowOf(journal).getNextStartedActivity();
    RecyclerView cards = journal.findViewById(R.id.recyclerView);
    cards.measure(0, 0);
    cards.layout(0, 0, 720, 1280);
    ((ViewGroup) cards.getChildAt(2).findViewById(R.id.tagContainer)).getChildAt(0).performClick();
    SearchActivity search = open(shadowOf(journal).getNextStartedActivity());
    assertEquals("ocean", search.getFragment().tagFilterAdapter.getSelectedTags().get(0).getName());
    assertEquals("Flying", firstLine(laidOut(search, R.id.recyclerView), 0));
  }

  @Test
  public void aPresetTagSinceDeletedIsLeftOut() {
    SearchActivity search = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
        .putExtras(SearchFragment.Companion.createArgs("gone", "t1")));
    assertEquals(1, laidOut(search, R.id.tagFilter).getAdapter().getItemCount());
    assertEquals("ocean", search.getFragment().tagFilterAdapter.getSelectedTags().get(0).getName());
  }

  @Test
  public void noMatchShowsTheEmptyState() {
    SearchActivity search = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
    ((EditText) search.findViewById(R.id.searchText)).setText("zzz");
    ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    RecyclerView list = laidOut(search, R.id.recyclerView);
    assertEquals(1, list.getAdapter().getItemCount());
    assertEquals("No matching dreams found",
        ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
  }

  @Test
  public void recreatedScreenKeepsThePresetTagAndTheChosenOnes() {
    dao.insertTag(new Tag("t2", "sky", 0L, false, 0L));
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
        .putExtras(SearchFragment.Companion.createArgs("t1"));
    ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class, intent).setup();
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    // The preset ocean chip comes first, so child 1 is sky.
    laidOut(c.get(), R.id.tagFilter).getChildAt(1).performClick(); // "sky", after the preset "ocean"
    Bundle state = new Bundle();
    // The state is saved before destroy, then handed to a fresh activity built from the same
    // intent.
    c.pause().stop().saveInstanceState(state).destroy();
    SearchFragment again = Robolectric.buildActivity(SearchActivity.class, intent).setup(state).get().getFragment();
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    // Both ocean and sky are selected again, with the preset id kept first among the filter tag
    // ids.
    assertEquals(2, again.tagFilterAdapter.getSelectedTags().size());
    assertEquals("t1", again.getFilterTagIds()[0]);
  }
}
