/*
 * Robolectric tests of the RecordingDao that the app's DatabaseModule builds. Each test gets its
 * own DAO through dao() and fills the entry, tag, link and attachment tables with just the rows it
 * needs, relying on an empty database at the start. Reads go through blockingGet or blockingFirst
 * for one snapshot, except in the first test, where a TestSubscriber watches a Flowable emit again
 * after a write. Several tests check soft deletion: flagged rows drop out of the normal queries
 * but stay visible to getAllEntries and getAllTags. The last test writes a version 1 database file
 * by hand, then opens it through the DAO and checks the upgraded tagged rows and the new speech
 * table.
 */
package dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.solvino.luci.model.entity.SyncState;
import com.solvino.luci.model.entity.attachments.Attachment;
import com.solvino.luci.model.entity.attachments.AttachmentType;
import com.solvino.luci.model.entity.entries.Entry;
import com.solvino.luci.model.entity.entries.EntrySpeech;
import com.solvino.luci.model.entity.tags.Tag;
import com.solvino.luci.model.entity.tags.Tagged;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.dao.RecordingDao;
import app.di2.DatabaseModule;
import io.reactivex.subscribers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EntryDao_ImplTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * A new DAO comes from the app's own module on every call. versionOneFileMigratesToFour writes
     * its old file before calling this.
     */
    private RecordingDao dao() {
        return new DatabaseModule().provideDao(app);
    }

    private static Entry entry(String id, String title, long time, boolean deleted) {
        // Arguments follow the entries columns: id, title, text, time, modified, lucidity,
        // remembered, trigger, deleted. Modified and both ratings are zero and the trigger is
        // empty.
        return new Entry(id, title, "text of " + id, time, 0L, 0, 0, "", deleted);
    }

    private static List<String> ids(List<Entry> entries) {
        // The result keeps the DAO's order, so comparing it with a list also checks the sort.
        return entries.stream().map(Entry::getId).collect(Collectors.toList());
    }

    @Test
    public void entriesFlowableIsNewestFirstAndFollowsInserts() {
        RecordingDao dao = dao();
        dao.insertEntry(entry("a", "A", 1000, false));
        dao.insertEntry(entry("b", "B", 3000, false));
        dao.insertEntry(entry("gone", "G", 4000, true));

        // test() subscribes, and the Flowable first emits the current rows. awaitCount(1) blocks
        // until that first list has arrived.
        TestSubscriber<List<Entry>> entries = dao.getEntries().test();
        entries.awaitCount(1);
        // Newest time comes first: b at 3000, then a at 1000. gone is left out because its deleted
        // flag is set.
        assertEquals(Arrays.asList("b", "a"), ids(entries.values().get(0)));

        // An insert with an existing id replaces the row, and the Flowable queries again.
        dao.insertEntry(entry("a", "A2", 5000, false));
        entries.awaitCount(2);
        // The new a has time 5000, newer than b's 3000, so it moves to the front. The title A2
        // shows the row was replaced, not added a second time.
        assertEquals(Arrays.asList("a", "b"), ids(entries.values().get(1)));
        assertEquals("A2", entries.values().get(1).get(0).getTitle());
        // Disposing ends the subscription, so the Flowable stops following the table.
        entries.dispose();
    }

    @Test
    public void updateSavesRowsAndDeleteIsSoft() {
        RecordingDao dao = dao();
        Entry entry = entry("e", "Old", 1000, false);
        dao.insertEntry(entry);
        entry.setTitle("New");
        dao.updateEntry(entry);
        // updateEntry writes the changed title to the row with the same id, and getEntry reads it
        // back as a single value.
        assertEquals("New", dao.getEntry("e").blockingGet().getTitle());

        entry.setDeleted(true);
        dao.updateEntry(entry);
        // The deleted entry is still a row: getEntries hides it, while getAllEntries, which
        // returns every row, still counts it.
        assertTrue(dao.getEntries().blockingFirst().isEmpty());
        assertEquals(1, dao.getAllEntries().blockingFirst().size());

        // deleteTag keeps the row with its deleted flag, so getAllTags (sync) still sees it.
        Tag tag = new Tag("t", "flying", 0L, false, 0L);
        dao.insertTag(tag);
        tag.setDeleted(true);
        dao.deleteTag(tag);
        assertTrue(dao.getTags().blockingFirst().isEmpty());
        assertTrue(dao.getAllTags().blockingFirst().get(0).getDeleted());
    }

    @Test
    public void joinQueriesSkipDeletedLinks() {
        RecordingDao dao = dao();
        dao.insertEntry(entry("e1", "One", 1000, false));
        dao.insertEntry(entry("e2", "Two", 2000, false));
        dao.insertTag(new Tag("t1", "water", 0L, false, 0L));
        dao.insertTag(new Tag("t2", "fire", 0L, false, 0L));
        dao.insertTagged(new Tagged("e1", "t1", false, 0L));
        dao.insertTagged(new Tagged("e2", "t1", false, 0L));
        // This link is flagged deleted, so t2 must not appear among e1's tags and e1 must not
        // appear among t2's entries.
        dao.insertTagged(new Tagged("e1", "t2", true, 0L));

        assertEquals(Arrays.asList("t1"),
                dao.getTagsFor("e1").blockingGet().stream().map(Tag::getId).collect(Collectors.toList()));
        // Entries for t1 come newest first: e2 at 2000, then e1 at 1000.
        assertEquals(Arrays.asList("e2", "e1"), ids(dao.getEntriesFor("t1").blockingGet()));
        assertTrue(dao.getEntriesFor("t2").blockingGet().isEmpty());
    }

    @Test
    public void searchMatchesTitleTextAndTrigger() {
        RecordingDao dao = dao();
        dao.insertEntry(new Entry("title", "A dragon", "", 1000L, 0L, 0, 0, "", false));
        dao.insertEntry(new Entry("text", "", "the dragon flew", 2000L, 0L, 0, 0, "", false));
        dao.insertEntry(new Entry("trigger", "", "", 3000L, 0L, 0, 0, "Dragons", false));
        dao.insertEntry(new Entry("other", "cat", "cat", 4000L, 0L, 0, 0, "", false));
        dao.insertEntry(new Entry("deleted", "dragon", "", 5000L, 0L, 0, 0, "", true));

        // Only the three live entries containing dragon match, newest first, at times 3000, 2000
        // and 1000. Dragons with a capital D must match too, so the search is expected to ignore
        // case and match inside words. The cat entry and the deleted entry are left out.
        assertEquals(Arrays.asList("trigger", "text", "title"), ids(dao.searchEntries("dragon").blockingGet()));
    }

    @Test
    public void lookupsGiveNullWhenNoRow() {
        RecordingDao dao = dao();
        dao.insertTag(new Tag("t", "sea", 0L, false, 0L));
        assertNull(dao.getEntry("missing").blockingGet());
        // A null id must also give an empty, null result, not an error.
        assertNull(dao.getEntry(null).blockingGet());
        assertNull(dao.findTagByName("sky").blockingGet());
        assertEquals("t", dao.findTagByName("sea").blockingGet().getId());
    }

    @Test
    public void attachmentWithoutUriReadsBackNull() {
        RecordingDao dao = dao();
        // Arguments follow the attachments columns: id, entryId, created, modified, uri, type,
        // deleted, syncState. The test then reads a at index 0 and b at index 1, relying on that
        // order.
        dao.insertAttachment(new Attachment("a", "e", 1L, 0L, null, AttachmentType.PHOTO, false, SyncState.NEEDS_UPLOAD));
        dao.insertAttachment(new Attachment("b", "e", 2L, 0L, Uri.parse("file:///b"), AttachmentType.DRAWING, false,
                SyncState.SYNCED));

        List<Attachment> attachments = dao.getAttachmentsFor("e").blockingGet();
        // uri is a nullable text column, so a missing Uri must come back as null. b's Uri and its
        // DRAWING type must convert to stored text and back unchanged.
        assertNull(attachments.get(0).getUri());
        assertEquals(Uri.parse("file:///b"), attachments.get(1).getUri());
        assertEquals(AttachmentType.DRAWING, attachments.get(1).getType());
    }

    @Test
    public void replaceTagsSwapsBothTables() {
        RecordingDao dao = dao();
        dao.insertTag(new Tag("old", "old", 0L, false, 0L));
        dao.insertTagged(new Tagged("e", "old", false, 0L));

        // replaceTags takes the complete new contents of both tables. getAllTags and getAllTagged
        // return every row, even deleted ones, so the old tag and old link must be gone, not just
        // flagged.
        dao.replaceTags(Arrays.asList(new Tag("new", "new", 0L, false, 0L)),
                Arrays.asList(new Tagged("e", "new", false, 0L)));

        List<Tag> tags = dao.getAllTags().blockingFirst();
        List<Tagged> tagged = dao.getAllTagged().blockingFirst();
        assertEquals(1, tags.size());
        assertEquals("new", tags.get(0).getId());
        assertEquals(Arrays.asList(new Tagged("e", "new", false, 0L)), tagged);
    }

    @Test
    public void versionOneFileMigratesToFour() {
        // The file must be at the path the DAO's database opens, here named database, before dao()
        // is called below.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("database"), null);
        old.execSQL("CREATE TABLE `entries` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `text` TEXT NOT NULL, "
                + "`time` INTEGER NOT NULL, `modified` INTEGER NOT NULL, `lucidity` INTEGER NOT NULL, "
                + "`remembered` INTEGER NOT NULL, `trigger` TEXT NOT NULL, `deleted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        old.execSQL("CREATE TABLE `attachments` (`id` TEXT NOT NULL, `entryId` TEXT NOT NULL, `created` INTEGER NOT NULL, "
                + "`modified` INTEGER NOT NULL, `uri` TEXT, `type` TEXT NOT NULL, `deleted` INTEGER NOT NULL, "
                + "`syncState` TEXT NOT NULL, PRIMARY KEY(`id`))");
        old.execSQL("CREATE TABLE `tags` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `created` INTEGER NOT NULL, "
                + "`deleted` INTEGER NOT NULL, `modified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        old.execSQL("CREATE TABLE `tagged` (`entryId` TEXT NOT NULL, `tagId` TEXT NOT NULL, `deleted` INTEGER NOT NULL, "
                + "`modified` INTEGER NOT NULL, PRIMARY KEY(`entryId`, `tagId`))");
        old.execSQL("CREATE TABLE `recordingSessions` (`id` TEXT NOT NULL, `startTime` INTEGER NOT NULL, "
                + "`endTime` INTEGER NOT NULL, `modified` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        old.execSQL("CREATE TABLE `recordingActivity` (`id` TEXT NOT NULL, `sessionId` TEXT NOT NULL, "
                + "`startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `modified` INTEGER NOT NULL, "
                + "`favorite` INTEGER NOT NULL, `type` TEXT NOT NULL, `typeConfidence` REAL NOT NULL, `uri` TEXT, "
                + "`deleted` INTEGER NOT NULL, `syncState` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // One live entry and one deleted entry.
        old.execSQL("INSERT INTO entries VALUES ('live', 't', 'x', 1, 1, 0, 0, '', 0), ('dead', 't', 'x', 1, 1, 0, 0, '', 1)");
        // Three links, all with deleted 0: one to the live entry, one to the deleted entry, and
        // one to an entry id that does not exist.
        old.execSQL("INSERT INTO tagged VALUES ('live', 'tag', 0, 1), ('dead', 'tag', 0, 1), ('missing', 'tag', 0, 1)");
        // Setting version 1 makes the first open through the DAO run the upgrade from that
        // version.
        old.setVersion(1);
        old.close();

        RecordingDao dao = dao();
        List<Tagged> tagged = dao.getAllTagged().blockingFirst();
        // After the upgrade, the link to live stays undeleted. The links to dead and to missing
        // are flagged, which makes 2 of the 3.
        assertFalse(tagged.stream().filter(t -> t.getEntryId().equals("live")).findFirst().get().getDeleted());
        assertEquals(2, tagged.stream().filter(Tagged::getDeleted).count());
        // entriesSpeech came with version 4.
        dao.insertSpeech(new EntrySpeech("s", "live", 0L, 1L, 0L, null, false, SyncState.SYNCED));
        // Reading the speech row back by entry id shows the table exists and can be queried.
        assertEquals(1, dao.getSpeechList("live").blockingGet().size());
    }
}
