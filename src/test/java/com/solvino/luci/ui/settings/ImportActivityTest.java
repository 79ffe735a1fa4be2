/*
 * Robolectric tests of the import screen's export, import and duplicate removal, run against a dao
 * from DatabaseModule. Helpers seed entries and tags through the dao, press the export button and
 * return the shared content uri, answer the import picker with a file or uri and return the toast
 * it leaves, and sum up the live journal as a map of title to tag names so whole journals can be
 * compared. start clears FileProvider's cached roots and pauses the Choreographer before building
 * the activity, then idles 100 ms of the main looper so work posted during setup runs.
 */
package com.solvino.luci.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import app.dao.RecordingDao;
import app.di2.DatabaseModule;
import butterknife.internal.DebouncingOnClickListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvino.luci.R;
import com.solvino.luci.model.entity.SyncState;
import com.solvino.luci.model.entity.attachments.Attachment;
import com.solvino.luci.model.entity.attachments.AttachmentType;
import com.solvino.luci.model.entity.entries.Entry;
import com.solvino.luci.model.entity.tags.Tag;
import com.solvino.luci.model.entity.tags.Tagged;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ImportActivityTest {

  /**
   * One dao per test instance, built on the Robolectric application; tests seed the journal and
   * read it back through it.
   */
  private final RecordingDao dao = new DatabaseModule().provideDao(RuntimeEnvironment.getApplication());

  private ImportActivity start() {
    // FileProvider keeps the roots it found first (an earlier test's cache folder) in a static map.
    ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    ShadowChoreographer.setPaused(true);
    ImportActivity activity = Robolectric.buildActivity(ImportActivity.class).setup().get();
    // Idling 100 ms runs the activity's posted startup work while the paused Choreographer holds
    // back frames.
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    return activity;
  }

  /**
   * Inserts a live entry whose text and trigger are built from the title, created and edited at
   * time, with the two values that export shows as lucidity5 3 and remember5 4, then links each
   * given tag id to it as a live Tagged row.
   */
  private void dream(String id, String title, long time, String... tags) {
    dao.insertEntry(new Entry(id, title, title + " text", time, time, 2, 3, "trigger " + title, false));
    for (String tag : tags) {
      dao.insertTagged(new Tagged(id, tag, false, time));
    }
  }

  private void tag(String id, String name, boolean deleted) {
    // deleted marks the tag soft-deleted; import can bring such a tag back when a dream names it.
    dao.insertTag(new Tag(id, name, 0L, deleted, 0L));
  }

  /** Butterknife's debounce re-enables itself through a handler on the first test's main queue. */
  private static void click(View button) {
    // Setting the static flag back before each click means every click is taken even if the
    // re-enable message never runs.
    ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    button.performClick();
  }

  /** Export: the chooser carries a FileProvider uri to the JSON. */
  private Uri export(ImportActivity activity) {
    click(activity.findViewById(R.id.exportButton));
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The share intent travels inside the chooser's EXTRA_INTENT, and the JSON file is its
    // EXTRA_STREAM.
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("content", uri.getScheme());
    return uri;
  }

  private String read(Uri uri) throws IOException {
    // Opening through the content resolver resolves the FileProvider uri to the file export wrote
    // in the cache folder.
    try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  /** Import: the picker (GET_CONTENT) is answered with the given uri. */
  private String pick(ImportActivity activity, Uri uri) {
    click(activity.findViewById(R.id.importButton));
    Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_GET_CONTENT,
        ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    // The result goes back against the very intent that was started for result, so the activity
    // gets its own request code; the toast it then shows is the outcome.
    shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    return ShadowToast.getTextOfLatestToast();
  }

  private String pick(ImportActivity activity, String fileText) throws IOException {
    // The text is written to a temp file and handed over as a file uri.
    File file = File.createTempFile("picked", ".txt");
    Files.write(file.toPath(), fileText.getBytes(StandardCharsets.UTF_8));
    return pick(activity, Uri.fromFile(file));
  }

  /** Title -> sorted tag names of the live entries. */
  private Map<String, String> journal() {
    Map<String, String> names = dao.getAllTags().blockingFirst().stream()
        .collect(Collectors.toMap(Tag::getId, Tag::getName));
    List<Tagged> tagged = dao.getAllTagged().blockingFirst();
    Map<String, String> out = new TreeMap<>();
    for (Entry e : dao.getEntries().blockingFirst()) {
      // Entries with the same title merge with a bar between their tag lists, so two untitled,
      // untagged dreams give the key "" the value "|"; deleted links are skipped, and the TreeMap
      // makes the comparison independent of insertion order.
      out.merge(e.getTitle(), tagged.stream().filter(t -> t.getEntryId().equals(e.getId()) && !t.getDeleted())
          .map(t -> names.get(t.getTagId())).sorted().collect(Collectors.joining(",")), (a, b) -> a + "|" + b);
    }
    return out;
  }

  @Test
  public void exportSharesEveryDreamAsJson() throws IOException {
    tag("t1", "Flying", false);
    tag("t2", "Sea", false);
    dream("a", "Cliff", 1_500_000_000_000L, "t1", "t2");
    dao.insertTagged(new Tagged("a", "t2", true, 0L)); // the tag was taken off the dream
    // A deleted entry, which export leaves out, so the array holds Cliff alone.
    dao.insertEntry(new Entry("gone", "Gone", "", 1_000L, 1_000L, 0, 0, "", true));

    JsonArray out = JsonParser.parseString(read(export(start()))).getAsJsonArray();

    assertEquals(1, out.size());
    JsonObject d = out.get(0).getAsJsonObject();
    assertEquals("Cliff", d.get("title").getAsString());
    assertEquals("Cliff text", d.get("text").getAsString());
    // Sea is absent because the dream's link to it was later inserted as deleted.
    assertEquals("[\"Flying\"]", d.get("tags").toString());
    // The stored 1_500_000_000_000 ms comes out in seconds as 1_500_000_000.
    assertEquals(1_500_000_000L, d.get("timestamp").getAsLong());
    assertEquals("trigger Cliff", d.get("trigger").getAsString());
    // The stored values 2 and 3 come out one higher, as lucidity5 3 and remember5 4.
    assertEquals(3, d.get("lucidity5").getAsInt());
    assertEquals(4, d.get("remember5").getAsInt());
    // One export leaves exactly one file in the cache's external_files folder.
    assertEquals(1, new File(RuntimeEnvironment.getApplication().getCacheDir(), "external_files").list().length);
  }

  @Test
  public void importReadsEachFormatMatchingTagsWithoutCase() throws IOException {
    tag("w", "Water", false);
    tag("o", "Old", true);
    ImportActivity activity = start();

    // JSON format: the tag names are matched without case, so "water" joins Water and "OLD" joins
    // the deleted Old, which comes back.
    assertEquals("Imported 1 dreams", pick(activity, "[{\"title\":\"Swim\",\"text\":\"deep\",\"tags\":[\"water\",\"OLD\"],"
        + "\"timestamp\":1500000000,\"trigger\":\"fish\",\"lucidity5\":3,\"remember5\":4}]"));
    // CSV format with the tags in parentheses: WATER joins Water and Night is added, while x ends
    // up neither among Moon's tags nor among the stored tags.
    assertEquals("Imported 1 dreams", pick(activity,
        "Date,Tags,Title,Body\nJan. 5 2020,\"(WATER, x, Night)\",Moon,a long night\n"));
    // Plain-text journal with ---- between dreams: two dreams with no title or tags, whose
    // Lucidity Yes and No become 4 and 0.
    assertEquals("Imported 2 dreams", pick(activity,
        "My journal\n----\nDate: Jan 6 2020\nLucidity: Yes\nDream:\nOver town\n----\nDate: Jan 7 2020\nLucidity: No\nDream:\nLost keys\n"));
    // LucidDreamer format with ",,,_,,," between fields: the body keeps its own comma, the seconds
    // timestamp becomes milliseconds, entry_type 4 becomes lucidity 3, and EMPTY_CONTENT yields no
    // tag.
    assertEquals("Imported 1 dreams", pick(activity, "LucidDreamer\n"
        + "entry_date,,,_,,,entry_title,,,_,,,entry_body,,,_,,,entry_type,,,_,,,entry_tags\n"
        + "1500000100,,,_,,,Cave,,,_,,,dark, cold,,,_,,,4,,,_,,,night,EMPTY_CONTENT"));

    // title -> tags; the two untitled, untagged journal dreams share the key ""
    Map<String, String> expected = new TreeMap<>(Map.of("Swim", "Old,Water", "Moon", "Night,Water", "", "|", "Cave", "Night"));
    assertEquals(expected, journal());
    assertEquals(3, dao.getTags().blockingFirst().size()); // Water, Old (restored), Night
    List<Entry> entries = dao.getEntries().blockingFirst();
    Entry swim = entries.stream().filter(e -> e.getTitle().equals("Swim")).findFirst().get();
    // Seconds times 1000: 1_500_000_000 becomes 1_500_000_000_000.
    assertEquals(1_500_000_000_000L, swim.getTime());
    // Imported values come in one lower: lucidity5 3 gives 2 and remember5 4 gives 3.
    assertEquals(2, swim.getLucidity());
    assertEquals(3, swim.getRemembered());
    assertEquals("fish", swim.getTrigger());
    // "Jan. 5 2020" from the CSV lands on the same instant that Date parses from "Jan 5 2020" in
    // the default time zone.
    assertEquals(new Date("Jan 5 2020").getTime(), entries.stream().filter(e -> e.getTitle().equals("Moon")).findFirst().get().getTime());
    assertTrue(entries.stream().anyMatch(e -> e.getText().equals("Over town") && e.getLucidity() == 4));
    assertTrue(entries.stream().anyMatch(e -> e.getText().equals("Lost keys") && e.getLucidity() == 0));
    Entry cave = entries.stream().filter(e -> e.getTitle().equals("Cave")).findFirst().get();
    assertEquals("dark, cold", cave.getText());
    assertEquals(1_500_000_100_000L, cave.getTime());
    assertEquals(3, cave.getLucidity());
  }

  @Test
  public void unsupportedFormatStoresNothing() throws IOException {
    // Text matching none of the formats leaves the journal empty.
    assertEquals("Unsupported format", pick(start(), "just some words\nand more"));
    assertTrue(dao.getEntries().blockingFirst().isEmpty());
  }

  @Test
  public void exportThenImportGivesTheSameDreams() throws IOException {
    tag("t1", "Flying", false);
    dream("a", "Cliff", 1_500_000_000_000L, "t1");
    dream("b", "Cave", 1_500_000_100_000L);
    Map<String, String> before = journal();
    ImportActivity activity = start();
    Uri exported = export(activity);
    // Every entry is soft-deleted after export, so the import has to bring the dreams back as new
    // rows for journal() to match before.
    dao.getEntries().blockingFirst().forEach(e -> { e.setDeleted(true); dao.updateEntry(e); });

    assertEquals("Imported 2 dreams", pick(activity, exported));

    assertEquals(before, journal());
    for (Entry e : dao.getEntries().blockingFirst()) {
      // Each imported dream is paired with its original by title; the original is undeleted first
      // so the deleted flag is not counted as a change.
      Entry old = dao.getEntry(e.getTitle().equals("Cliff") ? "a" : "b").blockingGet();
      old.setDeleted(false);
      assertFalse(e.hasDataChanged(old));
    }
  }

  @Test
  public void removeDuplicatesSoftDeletesCopiesWithoutAttachments() {
    // a1 and a2 share title and time, and so do b1 and b2, so each pair is one dream and a copy.
    dream("a1", "Cliff", 1_000_000L);
    dream("a2", "Cliff", 1_000_000L);
    dream("b1", "Cave", 2_000_000L);
    dream("b2", "Cave", 2_000_000L);
    dao.insertAttachment(new Attachment("p", "b2", 0L, 0L, null,
        AttachmentType.DRAWING, false, SyncState.SYNCED));
    dream("c", "Cave", 2_000_500L); // half a second later, another time: not a copy
    ImportActivity activity = start();

    Toolbar toolbar = activity.findViewById(R.id.toolbar);
    MenuItem item = toolbar.getMenu().findItem(R.id.duplicates);
    // The duplicates action runs through the toolbar's menu as a tap on the item would.
    toolbar.getMenu().performIdentifierAction(item.getItemId(), 0);

    assertEquals("2 dreams removed", ShadowToast.getTextOfLatestToast());
    List<String> left = dao.getEntries().blockingFirst().stream().map(Entry::getId).sorted().collect(Collectors.toList());
    // Five entries less the two removed copies leave three: one of a1 and a2, b2 and c.
    assertEquals(3, left.size());
    assertTrue(left.contains("b2") && left.contains("c")); // the copy with a drawing stays
  }
}
