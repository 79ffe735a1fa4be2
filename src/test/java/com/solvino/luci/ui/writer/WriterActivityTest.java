/*
 * Robolectric tests of the entry writer, together with static helpers that VoiceNoteTest and
 * WriterPhotoTest call. step advances the main looper by 50 ms, and click, menu and answer each
 * perform one UI action and then step. dao reaches the Room dao through DatabaseModule, and stored
 * and entries read it back. Tests reach the writer either directly through startWriter or from the
 * journal. In the journal case, openWriter catches the for-result request and leave hands the
 * writer's result back through receiveResult, so the journal refreshes as it would in the app.
 */
package com.solvino.luci.ui.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import app.dao.RecordingDao;
import app.di2.DatabaseModule;
import com.google.android.material.datepicker.MaterialDatePicker;
import butterknife.internal.DebouncingOnClickListener;
import com.solvino.luci.R;
import com.solvino.luci.model.entity.entries.Entry;
import com.solvino.luci.model.entity.tags.Tag;
import com.solvino.luci.model.entity.tags.Tagged;
import com.solvino.luci.ui.journal.JournalActivity;
import com.solvino.luci.ui.journal.JournalActivityTest;
import com.solvino.luci.ui.views.ElasticDragDismissFrameLayout;
import com.solvino.luci.ui.views.LabelledPickerBar;
import com.solvino.luci.ui.views.TagAutoCompleteEditText;
import java.util.List;
import java.util.stream.Collectors;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WriterActivityTest {

  @After
  public void reset() {
    JournalActivityTest.resetHosts();
  }

  /**
   * Each call asks a new DatabaseModule for the dao over the test application.
   */
  static RecordingDao dao() {
    return new DatabaseModule().provideDao(RuntimeEnvironment.getApplication());
  }

  /** Advances the clock by 50 ms a step; an animation moves one frame a step. */
  static void step() {
    ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
  }

  static void steps(int n) {
    // Runs n steps of 50 ms each. For example, steps(8) lets 400 ms pass.
    for (int i = 0; i < n; i++) step();
  }

  /** Butterknife's debounce re-enables itself through a handler on the first test's main queue. */
  static void click(View v) {
    // Setting the static flag before each click ensures no performClick is dropped as a repeat.
    ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    v.performClick();
    step();
  }

  static void menu(Activity w, int item) {
    ((Toolbar) w.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
    step();
  }

  static void answer(int button) {
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
    step();
  }

  /**
   * Sets the text directly, with no focus or key events.
   */
  static void type(Activity w, int id, String text) {
    ((TextView) w.findViewById(id)).setText(text);
  }

  static String text(View v, int id) {
    return ((TextView) v.findViewById(id)).getText().toString();
  }

  /** The writer as the app starts it with these extras, before any other screen. */
  static WriterActivity startWriter(Intent intent) {
    JournalActivityTest.prepare();
    // setup takes the activity through create, start, resume and visible before the first step.
    WriterActivity w = Robolectric.buildActivity(WriterActivity.class, intent).setup().get();
    step();
    return w;
  }

  static WriterActivity startWriter(Entry entry) {
    dao().insertEntry(entry);
    return startWriter(new Intent(RuntimeEnvironment.getApplication(), WriterActivity.class)
        .putExtras(WriterFragment.WriterArgs.forEntry(entry, true)));
  }

  /** The writer the journal asked for; request[0] keeps the request so its result can be handed back. */
  static WriterActivity openWriter(Activity from, ShadowActivity.IntentForResult[] request) {
    // The request the journal started for a result. Its intent is what receiveResult later matches
    // against.
    request[0] = shadowOf(from).getNextStartedActivityForResult();
    WriterActivity w = Robolectric.buildActivity(WriterActivity.class, request[0].intent).setup().get();
    step();
    return w;
  }

  /** Leaves the writer with back, and hands its result to the journal. */
  static void leave(WriterActivity w, JournalActivity journal, ShadowActivity.IntentForResult request) {
    w.onBackPressed();
    // Allows 400 ms for the exit before checking that the writer is finishing.
    steps(8);
    assertTrue(w.isFinishing());
    // Delivers the writer's result code and intent to the journal, as the system would after it
    // closes.
    shadowOf(journal).receiveResult(request.intent, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
    step();
  }

  static Entry stored(String id) {
    return dao().getEntry(id).blockingGet();
  }

  static List<Entry> entries() {
    // Takes the first emission of the entries stream.
    return dao().getEntries().blockingFirst();
  }

  @Test
  public void newEntryFromTheFabShowsInTheJournal() {
    JournalActivity journal = JournalActivityTest.start();
    click(journal.findViewById(R.id.fab));
    ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
    WriterActivity w = openWriter(journal, request);
    type(w, R.id.title, "Flying");
    type(w, R.id.description, "over the sea");
    // Picker child n stands for value n: child 3 sets lucidity 3 and child 2 sets remembered 2, as
    // the checks below confirm.
    click(((LabelledPickerBar) w.findViewById(R.id.lucidity)).getPickerBar().getChildAt(3));
    click(((LabelledPickerBar) w.findViewById(R.id.remember)).getPickerBar().getChildAt(2));
    type(w, R.id.trigger, "hands");
    click(w.findViewById(R.id.saveButton));
    leave(w, journal, request[0]);
    RecyclerView list = JournalActivityTest.laidOut(journal);
    assertEquals(1, list.getAdapter().getItemCount());
    assertEquals("Flying", text(list.getChildAt(0), R.id.date));
    Entry e = entries().get(0);
    assertEquals(3, e.getLucidity());
    assertEquals(2, e.getRemembered());
    assertEquals("hands", e.getTrigger());
  }

  @Test
  public void triggerShowsFromLucidityTwoUp() {
    // The entry starts at lucidity 2, so the trigger field is visible from the first frame.
    WriterActivity w = startWriter(new Entry("a", "", "owls", 1_000L, 1_000L, 2, 0, "hands", false));
    assertEquals(View.VISIBLE, w.findViewById(R.id.triggerContainer).getVisibility());
    LabelledPickerBar lucidity = w.findViewById(R.id.lucidity);
    // Lucidity 1 is below two, so the trigger fades out over the following 500 ms. Picking 2 shows
    // it again.
    click(lucidity.getPickerBar().getChildAt(1));
    steps(10); // the fade out
    assertEquals(View.GONE, w.findViewById(R.id.triggerContainer).getVisibility());
    click(lucidity.getPickerBar().getChildAt(2));
    assertEquals(View.VISIBLE, w.findViewById(R.id.triggerContainer).getVisibility());
  }

  @Test
  public void pullingDownThenBackPastTheStartResetsTheDrag() {
    WriterActivity w = startWriter(new Intent());
    // The elastic drag layout wraps the coordinator, so it is reached as that view's parent.
    ElasticDragDismissFrameLayout elastic = (ElasticDragDismissFrameLayout) w.findViewById(R.id.coordinatorLayout).getParent();
    View text = w.findViewById(R.id.description);
    // A dyUnconsumed of -40 is an overscroll at the top, which moves the layout down.
    elastic.onNestedScroll(text, 0, 0, 0, -40); // pulled down at the top
    assertTrue(elastic.getTranslationY() > 0);
    // A pre-scroll of 60 is more than the 40 pulled. The translation stops at 0 instead of
    // crossing to the other side.
    elastic.onNestedPreScroll(text, 0, 60, new int[2]); // pushed back past the start in one move
    assertEquals(0f, elastic.getTranslationY(), 0f);
    elastic.onNestedScroll(text, 0, 0, 0, 40); // pulled up at the bottom
    assertTrue(elastic.getTranslationY() < 0);
  }

  @Test
  public void savingAnEmptyEntryStoresIt() {
    // An empty Intent opens the writer on a new, blank entry.
    WriterActivity w = startWriter(new Intent());
    click(w.findViewById(R.id.saveButton));
    assertEquals(1, entries().size());
    assertEquals("", entries().get(0).getText());
  }

  @Test
  public void leavingANewEntryAsksAndSaveStoresIt() {
    WriterActivity w = startWriter(new Intent());
    type(w, R.id.description, "half a dream");
    w.onBackPressed();
    step();
    answer(DialogInterface.BUTTON_POSITIVE);
    // Allows 700 ms for the save and the exit to finish.
    steps(14);
    assertTrue(w.isFinishing());
    // The result carries the new entry's id under "id".
    assertEquals(entries().get(0).getId(), shadowOf(w).getResultIntent().getStringExtra("id"));
    assertEquals("half a dream", entries().get(0).getText());
  }

  @Test
  public void changeDateMovesTheEntry() {
    // The entry's time is 5 000 000 000 ms.
    WriterActivity w = startWriter(new Entry("a", "", "owls", 5_000_000_000L, 1L, 0, 0, "", false));
    menu(w, R.id.change_date);
    step();
    MaterialDatePicker<?> picker = (MaterialDatePicker<?>) w.getSupportFragmentManager().getFragments().stream()
        .filter(f -> f instanceof MaterialDatePicker).findFirst().get();
    android.widget.GridView month = picker.getDialog().findViewById(com.google.android.material.R.id.month_grid);
    int day = 0;
    // Skips grid cells that hold no Long day value, and the cell of 4 924 800 000. That is 57 × 86
    // 400 000, the UTC midnight starting the day that holds the entry's time, so the first other
    // real day is picked. A month grid has at most 42 cells (6 × 7), so running past that fails
    // the test.
    while (!(month.getAdapter().getItem(day) instanceof Long) || 4_924_800_000L == (Long) month.getAdapter().getItem(day)) {
      assertTrue(++day < 42);
    }
    month.performItemClick(null, day, 0);
    click(picker.getDialog().findViewById(com.google.android.material.R.id.confirm_button));
    // The entry's stored time becomes the Long value of the picked day cell.
    assertEquals(month.getAdapter().getItem(day), stored("a").getTime());
  }

  @Test
  public void editFromTheCardShowsInTheJournal() {
    dao().insertEntry(new Entry("a", "Owls", "two owls", 1_000L, 1_000L, 0, 0, "", false));
    JournalActivity journal = JournalActivityTest.start();
    click(JournalActivityTest.laidOut(journal).getChildAt(0).findViewById(R.id.container));
    ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
    WriterActivity w = openWriter(journal, request);
    assertEquals("two owls", text(w.getWindow().getDecorView(), R.id.description));
    // The entry opens read-only, and the edit button is needed before the text can change.
    click(w.findViewById(R.id.editButton));
    type(w, R.id.description, "three owls");
    click(w.findViewById(R.id.saveButton));
    leave(w, journal, request[0]);
    assertEquals("three owls", text(JournalActivityTest.laidOut(journal).getChildAt(0), R.id.text));
  }

  @Test
  public void leavingAnEditAsksAndDiscardKeepsTheEntry() {
    WriterActivity w = startWriter(new Entry("a", "", "two owls", 1_000L, 1_000L, 0, 0, "", false));
    type(w, R.id.description, "three owls");
    w.onBackPressed();
    step();
    answer(DialogInterface.BUTTON_NEGATIVE);
    steps(8);
    assertTrue(w.isFinishing());
    // Pausing after a discard must not save the typed text. pausingSavesAnEditedEntry shows that a
    // pause does save it otherwise.
    InstrumentationRegistry.getInstrumentation().callActivityOnPause(w);
    assertEquals("two owls", stored("a").getText());
  }

  @Test
  public void pausingSavesAnEditedEntry() {
    WriterActivity w = startWriter(new Entry("a", "", "two owls", 1_000L, 1_000L, 0, 0, "", false));
    type(w, R.id.description, "three owls");
    InstrumentationRegistry.getInstrumentation().callActivityOnPause(w);
    assertEquals("three owls", stored("a").getText());
  }

  @Test
  public void deleteFromTheMenuTakesTheEntryOffTheJournal() {
    dao().insertEntry(new Entry("a", "Owls", "two owls", 1_000L, 1_000L, 0, 0, "", false));
    dao().insertTag(new Tag("t", "birds", 1L, false, 1L));
    dao().insertTagged(new Tagged("a", "t", false, 1L));
    JournalActivity journal = JournalActivityTest.start();
    click(JournalActivityTest.laidOut(journal).getChildAt(0).findViewById(R.id.container));
    ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
    WriterActivity w = openWriter(journal, request);
    menu(w, R.id.delete);
    answer(DialogInterface.BUTTON_POSITIVE);
    assertTrue(w.isFinishing());
    // The menu delete finishes the writer directly, so the result is handed back here rather than
    // through leave.
    shadowOf(journal).receiveResult(request[0].intent, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
    step();
    assertEquals("You haven't added any dreams yet", text(JournalActivityTest.laidOut(journal).getChildAt(0), R.id.title));
    // Deletion flags both the entry and its tag link as deleted instead of removing the rows.
    assertTrue(stored("a").getDeleted());
    assertTrue(dao().getAllTagged().blockingFirst().get(0).getDeleted());
  }

  @Test
  public void tagsComeFromSuggestionsOrANewName() throws InterruptedException {
    dao().insertTag(new Tag("t", "flying", 1L, false, 1L));
    WriterActivity w = startWriter(new Entry("a", "", "owls", 1_000L, 1_000L, 0, 0, "", false));
    AutoCompleteTextView field = w.findViewById(R.id.autoComplete);
    field.requestFocus();
    field.setText("fly");
    // Suggestions arrive asynchronously. This loop polls up to 200 times, 5 ms apart, idling the
    // main looper until the adapter fills.
    for (int i = 0; i < 200 && field.getAdapter().getCount() == 0; i++) {
      Thread.sleep(5);
      ShadowLooper.idleMainLooper();
    }
    // Picks the first suggestion, the existing tag "flying".
    field.getOnItemClickListener().onItemClick(null, null, 0, 0);
    step();
    field.setText("ocean");
    // Done on a name that has no match creates a new tag "ocean".
    field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    step();
    RecyclerView chips = JournalActivityTest.laidOut(w.findViewById(R.id.tags));
    assertEquals(2, chips.getAdapter().getItemCount());
    assertEquals("flying", text(chips.getChildAt(0), R.id.title));
    assertEquals("ocean", text(chips.getChildAt(1), R.id.title));
    assertEquals(2, dao().getTagsFor("a").blockingGet().size());
  }

  @Test
  public void chipTapUntagsAndLongPressDeletesTheTag() {
    dao().insertTag(new Tag("t", "flying", 1L, false, 1L));
    dao().insertTag(new Tag("u", "ocean", 1L, false, 1L));
    // Tag u is on entries a and b, so deleting it must reach b as well.
    dao().insertTagged(new Tagged("a", "t", false, 1L));
    dao().insertTagged(new Tagged("a", "u", false, 1L));
    dao().insertTagged(new Tagged("b", "u", false, 1L));
    dao().insertEntry(new Entry("b", "", "sea", 2_000L, 2_000L, 0, 0, "", false));
    WriterActivity w = startWriter(new Entry("a", "", "owls", 1_000L, 1_000L, 0, 0, "", false));
    RecyclerView chips = JournalActivityTest.laidOut(w.findViewById(R.id.tags));
    // Tapping a chip removes the link for this entry only, and the tag itself survives.
    click(chips.getChildAt(0).findViewById(R.id.container)); // flying, off this entry only
    assertEquals(1, chips.getAdapter().getItemCount());
    assertFalse(dao().findTag("t").blockingGet().getDeleted());
    // The chip list is laid out again because removing the chip changed its children.
    chips = JournalActivityTest.laidOut(w.findViewById(R.id.tags));
    chips.getChildAt(0).findViewById(R.id.container).performLongClick();
    step();
    answer(DialogInterface.BUTTON_POSITIVE);
    step(); // the suggestions come a step after the chips
    assertEquals(0, chips.getAdapter().getItemCount());
    assertTrue(dao().findTag("u").blockingGet().getDeleted());
    // A long-press delete removes tag u, so entry b is left with no tags.
    assertEquals(0, dao().getTagsFor("b").blockingGet().size());
    List<Tag> suggested = ((TagAutoCompleteEditText) w.findViewById(R.id.autoComplete)).getTagAdapter().getAllTags();
    // The suggestions drop the deleted tag, leaving only flying.
    assertEquals("[flying]", suggested.stream().map(Tag::getName).collect(Collectors.toList()).toString());
  }

  @Test
  public void typingADeletedTagsNameRestoresIt() {
    // Tag t starts out flagged as deleted.
    dao().insertTag(new Tag("t", "flying", 1L, true, 1L));
    WriterActivity w = startWriter(new Entry("a", "", "owls", 1_000L, 1_000L, 0, 0, "", false));
    AutoCompleteTextView field = w.findViewById(R.id.autoComplete);
    // The surrounding spaces are there to show that the typed name is trimmed before it is matched
    // against tag t.
    field.setText(" flying ");
    field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    step();
    // The entry is linked to the existing id "t" rather than to a newly created tag.
    assertEquals("t", dao().getTagsFor("a").blockingGet().get(0).getId());
  }

  @Test
  public void shareMenuSendsTheEntryWithItsTags() {
    dao().insertTag(new Tag("t", "flying", 1L, false, 1L));
    dao().insertTagged(new Tagged("a", "t", false, 1L));
    WriterActivity w = startWriter(new Entry("a", "", "two owls", 1_000L, 1_000L, 0, 0, "", false));
    menu(w, R.id.share);
    Intent chooser = shadowOf(w).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("two owls"));
    // The shared text includes the entry body and a line listing its tags.
    assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Tags: flying"));
  }

  @Test
  public void sharedTextStartsANewEntry() {
    Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "  dreamt of owls \n");
    // Resolving through the package manager checks that the manifest sends plain-text SEND intents
    // to the writer.
    ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(send, 0).activityInfo;
    assertEquals(WriterActivity.class.getName(), target.name);
    WriterActivity w = startWriter(send.setClassName(target.packageName, target.name));
    // The leading and trailing whitespace and the newline are trimmed from the shared text.
    assertEquals("dreamt of owls", text(w.getWindow().getDecorView(), R.id.description));
    click(w.findViewById(R.id.saveButton));
    assertEquals("dreamt of owls", entries().get(0).getText());
  }
}
