package com.solvino.luci.ui.journal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceFragment;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.dao.RecordingDao;
import app.di2.DatabaseModule;
import app.drive.appdata.DriveFileStore;
import app.ui.util.AppPreferences;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.solvino.luci.R;
import com.solvino.luci.background.SyncService;
import com.solvino.luci.model.entity.SyncState;
import com.solvino.luci.model.entity.attachments.Attachment;
import com.solvino.luci.model.entity.attachments.AttachmentType;
import com.solvino.luci.model.entity.entries.Entry;
import com.solvino.luci.model.entity.tags.Tag;
import com.solvino.luci.model.entity.tags.Tagged;
import com.solvino.luci.ui.settings.SettingsActivity;
import com.solvino.luci.utils.RxBus;
import drive.DriveServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JournalSyncTest {

  public static final String ACCOUNT = "dreamer@example.com";
  private final Application app = RuntimeEnvironment.getApplication();
  private final RecordingDao dao = new DatabaseModule().provideDao(app);
  private DriveServer server;

  /** The Drive stand-in on a free port; the app's Drive client is pointed at it. */
  public static DriveServer startDrive(int port) throws IOException {
    DriveServer server = new DriveServer(port);
    System.setProperty("luci.driveRootUrl", server.rootUrl());
    return server;
  }

  /** What another device (or the test) sees on the server, through the app's own DriveFileStore. */
  public static DriveFileStore remote(DriveServer server) {
    DriveFileStore store = new DriveFileStore();
    store.setDrive(new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(),
        r -> r.getHeaders().setAuthorization("Bearer test")).setRootUrl(server.rootUrl()).build());
    return store;
  }

  public static String read(DriveFileStore store, String name, String folder) throws IOException {
    try (InputStream in = store.getFile(name, "application/json", folder).blockingGet()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  public static void put(DriveFileStore store, String name, String json) {
    assertTrue(store.setFile(name, "application/json", new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)), null).blockingGet());
  }

  /** The user picks their Google account in the chooser the journal opens. */
  public static void signIn(Activity journal) {
    shadowOf(AccountManager.get(journal.getApplication())).addAccount(new Account(ACCOUNT, "com.google")); // the device has it
    ShadowLooper.idleMainLooper();
    Intent chooser;
    do {
      chooser = shadowOf(journal).getNextStartedActivity();
    } while (!chooser.getComponent().getClassName().endsWith("ChooseTypeAndAccountActivity"));
    shadowOf(journal).receiveResult(chooser, Activity.RESULT_OK,
        new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT).putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"));
    ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // a frame lifts the layout barrier off the queue
  }

  private static ActivityController<JournalActivity> journal() {
    JournalActivityTest.prepare();
    ActivityController<JournalActivity> c = Robolectric.buildActivity(JournalActivity.class).setup();
    c.pause().resume(); // back from the first-run guide
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    return c;
  }

  /** Play services keeps its sign-in Storage in a static; each test is a new device. */
  public static void newDevice() {
    ReflectionHelpers.setStaticField(Storage.class, "zab", null);
  }

  @Before
  public void syncOn() {
    newDevice();
    RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    AppPreferences.setBoolean(app, AppPreferences.sync, true);
  }

  @After
  public void stop() {
    JournalActivityTest.resetHosts();
    System.clearProperty("luci.driveRootUrl");
    if (server != null) server.stop();
  }

  @Test
  public void syncFromTheJournalSendsUpAndMergesDown() throws IOException {
    server = startDrive(0);
    DriveFileStore remote = remote(server); // another device synced a dream tagged "sea" before
    put(remote, "dreams.json", "[{\"id\":\"b\",\"title\":\"Cave\",\"text\":\"dark\",\"time\":2000,\"modified\":2000}]");
    put(remote, "dream_tags.json", "{\"tags\":[{\"id\":\"r-sea\",\"name\":\"sea\",\"modified\":5000}],"
        + "\"tagged\":[{\"entryId\":\"b\",\"tagId\":\"r-sea\",\"modified\":5000}]}");
    dao.insertEntry(new Entry("a", "Sea", "waves", 1000L, 1000L, 1, 2, "", false));
    dao.insertTag(new Tag("l-sea", "sea", 0L, false, 1000L));
    dao.insertTagged(new Tagged("a", "l-sea", false, 1000L));
    File drawing = new File(app.getCacheDir(), "drawing.jpg");
    Files.write(drawing.toPath(), new byte[] {1, 2, 3});
    dao.insertAttachment(new Attachment("p", "a", 0L, 0L, Uri.fromFile(drawing), AttachmentType.DRAWING, false, SyncState.NEEDS_UPLOAD));
    AppPreferences.setBoolean(app, AppPreferences.syncMedia, true);

    JournalActivity journal = JournalActivityTest.start();
    signIn(journal);

    RecyclerView list = journal.findViewById(R.id.recyclerView); // down: the other device's dream
    assertEquals(2, list.getAdapter().getItemCount());
    assertEquals("r-sea", dao.getAllTags().blockingFirst().stream().map(Tag::getId).collect(Collectors.joining()));
    assertEquals("a:r-sea b:r-sea", dao.getAllTagged().blockingFirst().stream().map(t -> t.getEntryId() + ":" + t.getTagId())
        .sorted().collect(Collectors.joining(" ")));
    String dreams = read(remote, "dreams.json", null); // up: both dreams, one tag, the drawing
    assertTrue(dreams.contains("\"id\":\"a\"") && dreams.contains("\"id\":\"b\""));
    assertFalse(read(remote, "dream_tags.json", null).contains("l-sea"));
    assertTrue(read(remote, "dream_attachments.json", null).contains("\"id\":\"p\""));
    assertEquals("\u0001\u0002\u0003", read(remote, "attachment_p", "attachments"));
    assertEquals(SyncState.SYNCED, dao.getAttachment("p").blockingGet().getSyncState());
    assertNull(journal.findViewById(com.google.android.material.R.id.snackbar_text)); // no bar
  }

  @Test
  public void failedConnectionShowsRetryBarAndRetrySyncs() throws IOException {
    int port;
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    System.setProperty("luci.driveRootUrl", "http://127.0.0.1:" + port + "/"); // nothing listens yet
    dao.insertEntry(new Entry("a", "Sea", "waves", 1000L, 1000L, 1, 2, "", false));
    JournalActivity journal = JournalActivityTest.start();
    signIn(journal);
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

    TextView text = journal.findViewById(com.google.android.material.R.id.snackbar_text);
    TextView retry = journal.findViewById(com.google.android.material.R.id.snackbar_action);
    assertEquals("Sync failed", text.getText().toString());
    assertEquals("Retry", retry.getText().toString());

    server = new DriveServer(port);
    retry.performClick();
    for (int i = 0; i < 20; i++) ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // frame by frame: the bar slides out

    assertTrue(read(remote(server), "dreams.json", null).contains("\"id\":\"a\""));
    assertNull(journal.findViewById(com.google.android.material.R.id.snackbar_text)); // the bar went away
  }

  @Test
  public void turningSyncOffInSettingsSignsOutAndNoSyncRuns() throws IOException {
    server = startDrive(0);
    dao.insertEntry(new Entry("a", "Sea", "waves", 1000L, 1000L, 1, 2, "", false));
    ActivityController<JournalActivity> controller = journal();
    JournalActivity journal = controller.get();
    signIn(journal);
    assertTrue(read(remote(server), "dreams.json", null).contains("\"id\":\"a\""));

    journal.findViewById(R.id.settings).performClick();
    Intent open = shadowOf(journal).getNextStartedActivity();
    SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
    ShadowLooper.idleMainLooper();
    PreferenceFragment prefs = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.frameLayout);
    ListView list = prefs.getView().findViewById(android.R.id.list);
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if (list.getAdapter().getItem(i) == prefs.findPreference("sync")) shadowOf(list).performItemClick(i);
    }
    ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // the bus delivers on main

    assertFalse(AppPreferences.getBoolean(app, AppPreferences.sync));
    assertNull(Storage.getInstance(app).getSavedDefaultGoogleSignInAccount()); // signed out
    dao.insertEntry(new Entry("b", "Cave", "dark", 2000L, 2000L, 0, 0, "", false));
    AppPreferences.setLong(app, AppPreferences.lastEdited, System.currentTimeMillis() + 1000); // as the writer does
    settings.finish();
    controller.pause().resume();
    SyncService daily = Robolectric.buildService(SyncService.class).create().get();
    daily.onStartJob(null);
    ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // past the journal's layout barrier
    assertTrue(shadowOf(daily).getIsRescheduleNeeded()); // the daily job syncs nothing either
    assertFalse(read(remote(server), "dreams.json", null).contains("\"id\":\"b\""));
  }

  @Test
  public void aClosedJournalNoLongerListensForSignOut() {
    ActivityController<JournalActivity> controller = journal();
    RxBus bus = controller.get().getFragment().bus;
    controller.pause().stop().destroy();
    assertFalse(ReflectionHelpers.<PublishSubject<?>>getField(bus, "_bus").hasObservers());
  }
}
