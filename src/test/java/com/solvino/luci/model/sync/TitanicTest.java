/*
 * Tests Titanic's merge rules and full sync runs. Some tests call each syncable's onDownloaded
 * with remote rows and read back the merged local tables. Others run update against a DriveServer
 * through DriveFileStore, or against a FileStore that cannot connect. sync runs one update, drains
 * the main looper so the result callback fires, and returns the first result. rows flattens a
 * device's entries, tags, links and attachments into one sorted string so two devices can be
 * compared.
 */
package com.solvino.luci.model.sync;

import static com.solvino.luci.ui.journal.JournalSyncTest.put;
import static com.solvino.luci.ui.journal.JournalSyncTest.read;
import static com.solvino.luci.ui.journal.JournalSyncTest.remote;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import androidx.room.Room;
import app.dao.Migrations;
import app.dao.RecordingDao;
import app.di.AppModule;
import app.di2.DatabaseModule;
import app.drive.appdata.DriveFileStore;
import app.drive.appdata.FileStore;
import app.ui.util.AppPreferences;
import app.ui.util.LucidLogger;
import com.solvino.luci.model.entity.SyncState;
import com.solvino.luci.model.entity.attachments.Attachment;
import com.solvino.luci.model.entity.attachments.AttachmentType;
import com.solvino.luci.model.entity.entries.Entry;
import com.solvino.luci.model.entity.tags.Tag;
import com.solvino.luci.model.entity.tags.TagTagged;
import com.solvino.luci.model.entity.tags.Tagged;
import com.solvino.luci.model.helpers.ModelHelper;
import com.solvino.luci.model.source.SQLDatabase;
import com.solvino.luci.ui.journal.JournalSyncTest;
import com.squareup.picasso.PicassoProvider;
import drive.DriveServer;
import io.reactivex.Single;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import kotlin.Unit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Titanic's merge rules and outcomes, and two devices against one Drive. */
@RunWith(RobolectricTestRunner.class)
public class TitanicTest {

  private final Application app = RuntimeEnvironment.getApplication();
  private final RecordingDao dao = new DatabaseModule().provideDao(app);
  private DriveServer server;

  private Titanic titanic(RecordingDao data) {
    // Each Titanic gets the app's Gson and a logger writing to sync_log.txt.
    return new Titanic(app, data, new AppModule().provideGson(), new LucidLogger(app, "sync_log.txt"));
  }

  private static Titanic.SyncResult sync(Titanic titanic, FileStore store) {
    List<Titanic.SyncResult> result = new ArrayList<>();
    // The callback collects every result; update must post at least one before the looper drains,
    // or get(0) below throws.
    titanic.update(store, r -> {
      result.add(r);
      return Unit.INSTANCE;
    }, true);
    // The result is delivered through the main looper, so nothing is in the list until it is
    // idled.
    ShadowLooper.idleMainLooper();
    return result.get(0);
  }

  /** Entries, tags, tag links and attachments of one device, one sorted line. */
  private static String rows(RecordingDao data) {
    // Four streams of id-based strings are merged, then sorted, so row order in the database does
    // not matter.
    return Stream.of(
        data.getAllEntries().blockingFirst().stream().map(e -> e.getId() + ":" + e.getText() + ":" + e.getDeleted() + ":" + e.getModified()),
        data.getAllTags().blockingFirst().stream().map(t -> t.getId() + ":" + t.getName() + ":" + t.getDeleted()),
        data.getAllTagged().blockingFirst().stream().map(t -> t.getEntryId() + ">" + t.getTagId() + ":" + t.getDeleted()),
        data.getAllAttachments().blockingFirst().stream().map(a -> a.getId() + ":" + a.getDeleted() + ":" + a.getSyncState()))
        .flatMap(s -> s).sorted().collect(Collectors.joining(" "));
  }

  @Before
  public void setUp() throws IOException {
    // Rx io work runs at once on the test thread, so DAO writes from the merge are done by the
    // time the looper idles.
    RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    // Sync is on for every test; one test turns it off to see update refuse.
    AppPreferences.setBoolean(app, AppPreferences.sync, true);
    server = JournalSyncTest.startDrive(0);
  }

  @After
  public void tearDown() {
    RxJavaPlugins.reset();
    System.clearProperty("luci.driveRootUrl");
    server.stop();
  }

  @Test
  public void entriesNewInsertedNewerReplaceRemoteDeletesApplied() {
    dao.insertEntry(new Entry("a", "", "old", 1L, 100L, 0, 0, "", false));
    dao.insertEntry(new Entry("b", "", "mine", 1L, 300L, 0, 0, "", false));
    dao.insertEntry(new Entry("c", "", "gone", 1L, 100L, 0, 0, "", false));
    // Remote a is newer (200 over 100) and replaces the local copy. Remote b (200) loses to local
    // b (300). Remote c brings a deletion, and d is new.
    titanic(dao).getEntriesSyncable().onDownloaded(dao, List.of(
        new Entry("a", "", "new", 1L, 200L, 0, 0, "", false),
        new Entry("b", "", "theirs", 1L, 200L, 0, 0, "", false), // older than the local copy
        new Entry("c", "", "gone", 1L, 200L, 0, 0, "", true),
        new Entry("d", "", "fresh", 1L, 200L, 0, 0, "", false)));
    ShadowLooper.idleMainLooper();

    // The deleted c keeps its row with its text cleared to "".
    assertEquals("a:new:false b:mine:false c::true d:fresh:false", dao.getAllEntries().blockingFirst().stream()
        .map(e -> e.getId() + ":" + e.getText() + ":" + e.getDeleted()).sorted().collect(Collectors.joining(" ")));
  }

  @Test
  public void attachmentsNewAndChangedAreFetchedLocalFileKept() {
    Uri local = Uri.parse("file:///local/p.jpg");
    dao.insertAttachment(new Attachment("p", "a", 0L, 100L, local, AttachmentType.DRAWING, false, SyncState.SYNCED));
    dao.insertAttachment(new Attachment("s", "a", 0L, 100L, null, AttachmentType.DRAWING, false, SyncState.SYNCED));
    // p is a newer remote copy of a local attachment with a file, q is new, r is new but deleted,
    // and s is deleted remotely.
    titanic(dao).getAttachmentsSyncable().onDownloaded(dao, List.of(
        new Attachment("p", "a", 0L, 200L, null, AttachmentType.PHOTO, false, SyncState.NEEDS_UPLOAD),
        new Attachment("q", "a", 0L, 200L, null, AttachmentType.DRAWING, false, SyncState.NEEDS_UPLOAD),
        new Attachment("r", "a", 0L, 200L, null, AttachmentType.DRAWING, true, SyncState.NEEDS_UPLOAD),
        new Attachment("s", "a", 0L, 200L, null, AttachmentType.DRAWING, true, SyncState.NEEDS_UPLOAD)));

    // Live new or changed attachments become NEEDS_DOWNLOAD and deleted ones become SYNCED. The
    // incoming NEEDS_UPLOAD state is never kept.
    assertEquals("p:false:NEEDS_DOWNLOAD q:false:NEEDS_DOWNLOAD r:true:SYNCED s:true:SYNCED",
        dao.getAllAttachments().blockingFirst().stream().map(a -> a.getId() + ":" + a.getDeleted() + ":" + a.getSyncState())
            .sorted().collect(Collectors.joining(" ")));
    Attachment p = dao.getAttachment("p").blockingGet();
    // The remote copy carries no URI, so the local file reference survives while the type is taken
    // from the remote row.
    assertEquals(local, p.getUri());
    assertEquals(AttachmentType.PHOTO, p.getType());
  }

  @Test
  public void tagsOfOneNameMergeNewestWinsDeletedTagUntagsEntries() {
    dao.insertTag(new Tag("l-sea", "sea", 0L, false, 100L));
    dao.insertTag(new Tag("fog", "fog", 0L, false, 100L));
    dao.insertTagged(new Tagged("a", "l-sea", false, 100L));
    dao.insertTagged(new Tagged("a", "fog", false, 100L));
    // Remote r-sea has the same name as local l-sea and is newer (200 over 100); remote fog is a
    // deletion of the local fog.
    titanic(dao).getTagsSyncable().onDownloaded(dao, new TagTagged(
        List.of(new Tag("r-sea", "sea", 0L, false, 200L), new Tag("fog", "fog", 0L, true, 200L)),
        List.of(new Tagged("b", "r-sea", false, 200L))));

    // l-sea is gone entirely and a's link now points to r-sea. Deleting fog also marks a's link to
    // it deleted.
    assertEquals("a>fog:true a>r-sea:false b>r-sea:false fog:fog:true r-sea:sea:false", Stream.concat(
        dao.getAllTags().blockingFirst().stream().map(t -> t.getId() + ":" + t.getName() + ":" + t.getDeleted()),
        dao.getAllTagged().blockingFirst().stream().map(t -> t.getEntryId() + ">" + t.getTagId() + ":" + t.getDeleted()))
        .sorted().collect(Collectors.joining(" ")));
  }

  @Test
  public void unreadableRemoteFileFailsAndPushesNothingAndSyncOffFails() throws IOException {
    DriveFileStore store = remote(server);
    // The remote journal holds text that is not JSON.
    put(store, "dreams.json", "not json");
    dao.insertEntry(new Entry("a", "", "mine", 1L, 100L, 0, 0, "", false));

    // The sync fails, leaves the remote file as it was instead of overwriting it with local entry
    // a, and records no last-synced time.
    assertEquals(Titanic.SyncResult.FAIL, sync(titanic(dao), store));
    assertEquals("not json", read(store, "dreams.json", null));
    assertEquals(0L, AppPreferences.getLong(app, AppPreferences.lastSynced));

    put(store, "dreams.json", "[]");
    // With a readable remote file but sync turned off, update still fails and writes nothing.
    AppPreferences.setBoolean(app, AppPreferences.sync, false);
    assertEquals(Titanic.SyncResult.FAIL, sync(titanic(dao), store));
    assertEquals("[]", read(store, "dreams.json", null));
  }

  @Test
  public void aRootFileIsNotAFoldersFileOfTheSameName() throws IOException {
    DriveFileStore store = remote(server);
    // Writing dreams.json into the attachments folder must not touch the root file of that name,
    // and each read sees its own content.
    assertTrue(store.setFile("dreams.json", "application/json",
        new ByteArrayInputStream("in a folder".getBytes(StandardCharsets.UTF_8)), "attachments").blockingGet());
    put(store, "dreams.json", "[]");

    assertEquals("in a folder", read(store, "dreams.json", "attachments"));
    assertEquals("[]", read(store, "dreams.json", null));
  }

  @Test
  public void aConnectionTestErrorFailsAndTheNextSyncRuns() {
    // getFile and setFile throw AssertionError, so the test fails if update goes past the failed
    // connection test.
    FileStore offline = new FileStore() {
      @Override public Single<InputStream> getFile(String name, String mimeType, String folder) { throw new AssertionError(); }
      @Override public boolean isConnected() { return false; }
      @Override public Single<Boolean> setFile(String name, String mimeType, InputStream in, String folder) { throw new AssertionError(); }
      @Override public Single<Boolean> testConnection() { return Single.error(new IOException("no network")); }
    };
    Titanic titanic = titanic(dao);

    assertEquals(Titanic.SyncResult.FAIL, sync(titanic, offline));
    // The same Titanic that just failed runs to success on the next call.
    assertEquals(Titanic.SyncResult.SUCCESS, sync(titanic, remote(server)));
  }

  @Test
  public void twoDevicesEndWithTheSameJournal() throws IOException {
    // A second Room database under another name acts as the second device, with the same
    // migrations and main-thread queries allowed.
    RecordingDao other = Room.databaseBuilder(app, SQLDatabase.class, "device2").allowMainThreadQueries()
        .addMigrations(Migrations.getMigrations()).build().getEntryDao();
    // syncMedia is on, so the drawing file is uploaded and fetched along with the rows.
    AppPreferences.setBoolean(app, AppPreferences.syncMedia, true);
    Robolectric.setupContentProvider(PicassoProvider.class); // a device starts it with the app; Picasso.get() needs it
    File drawing = new File(app.getCacheDir(), "drawing.jpg");
    // A three-byte file whose exact bytes must arrive on the second device.
    Files.write(drawing.toPath(), new byte[] {7, 8, 9});
    dao.insertEntry(new Entry("a", "Sea", "waves", 1000L, 1000L, 1, 2, "", false));
    dao.insertTag(new Tag("l1", "sea", 0L, false, 1000L));
    dao.insertTagged(new Tagged("a", "l1", false, 1000L));
    dao.insertAttachment(new Attachment("p", "a", 0L, 1000L, Uri.fromFile(drawing), AttachmentType.DRAWING, false, SyncState.NEEDS_UPLOAD));
    other.insertEntry(new Entry("b", "Cave", "dark", 2000L, 2000L, 0, 0, "", false));
    // The second device has its own tag of the same name, sea, and it is newer (2000 over 1000).
    other.insertTag(new Tag("l2", "sea", 0L, false, 2000L));
    other.insertTagged(new Tagged("b", "l2", false, 2000L));
    Titanic one = titanic(dao);
    Titanic two = titanic(other);

    // Syncing one, two, one lets each device's changes reach the other: the first pushes, the
    // second merges and pushes, and the first pulls the second's data.
    for (Titanic device : List.of(one, two, one)) {
      assertEquals(Titanic.SyncResult.SUCCESS, sync(device, remote(server)));
    }
    Entry edited = other.getEntry("a").blockingGet(); // then the second edits a, the first deletes b
    edited.setText("edited");
    edited.setModified(5000L);
    other.updateEntry(edited);
    // Deleting b on the first device also soft-deletes its link to l2.
    ModelHelper.INSTANCE.deleteEntry(dao, dao.getEntry("b").blockingGet());
    // Drains main-thread work queued by the edit and delete before the next round of syncs.
    ShadowLooper.idleMainLooper();
    for (Titanic device : List.of(one, two, one)) {
      assertEquals(Titanic.SyncResult.SUCCESS, sync(device, remote(server)));
    }

    // After the second round, both devices hold identical rows.
    assertEquals(rows(dao), rows(other));
    // The newer edit of a wins, b's link is deleted, and l1 has merged into the newer tag of the
    // same name.
    assertTrue(rows(dao), rows(dao).contains("a:edited:false:5000") && rows(dao).contains("b>l2:true") && !rows(dao).contains("l1"));
    Attachment fetched = other.getAttachment("p").blockingGet();
    assertEquals(SyncState.SYNCED, fetched.getSyncState());
    // The fetched attachment's file holds the same three bytes that were uploaded.
    assertArrayEquals(new byte[] {7, 8, 9}, Files.readAllBytes(new File(fetched.getUri().getPath()).toPath()));
  }
}
