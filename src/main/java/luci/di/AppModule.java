/*
 * Builds the objects the dependency graph hands out: one presenter per screen, plus the audio
 * recorder, HTTP transport, JSON factory, layout inflater, file store and screen locker.
 * Presenters, the recorder, the transport, the file store and the locker are created anew on each
 * call, while the Context is the held Activity itself. Every parameter is checked with Kotlin
 * Intrinsics before anything is constructed. The factories in this package wrap these methods and
 * reject a null result.
 */
package luci.di;

import android.app.Activity;
import android.content.Context;
import android.media.AudioRecord;
import android.view.LayoutInflater;

import com.google.api.client.http.HttpTransport;
import com.solvino.luci.background.RecordService;
import com.solvino.luci.model.helpers.Analysis;
import com.solvino.luci.model.sync.Titanic;
import com.solvino.luci.ui.analysis.AnalysisContract;
import com.solvino.luci.ui.analysis.AnalysisPresenter;
import com.solvino.luci.ui.calendar.CalendarPresenter;
import com.solvino.luci.ui.drawing.DrawingPresenter;
import com.solvino.luci.ui.filter.FilterPresenter;
import com.solvino.luci.ui.gallery.GalleryPresenter;
import com.solvino.luci.ui.journal.JournalPresenter;
import com.solvino.luci.ui.record.favourites.RecordFavouritesPresenter;
import com.solvino.luci.ui.record.list.RecordListPresenter;
import com.solvino.luci.ui.record.listen.ListenPresenter;
import com.solvino.luci.ui.search.SearchPresenter;
import com.solvino.luci.ui.tag.TagPresenter;
import com.solvino.luci.ui.tags.TagsPresenter;
import com.solvino.luci.ui.writer.WriterPresenter;

import com.google.api.client.extensions.android.http.AndroidHttp;
import app.dao.RecordingDao;
import app.drive.appdata.DriveFileStore;
import app.drive.appdata.FileStore;
import app.recording.WavWriter;
import app.ui.util.AppPreferences;
import app.ui.util.LucidLogger;
import app.writer.WriterContractPresenter;
import com.solvino.luci.ui.record.favourites.RecordFavouritesContractPresenter;
import com.solvino.luci.ui.filter.FilterContractPresenter;
import com.solvino.luci.ui.gallery.GalleryContractPresenter;
import com.solvino.luci.ui.record.create.ImportContractPresenter;
import com.solvino.luci.ui.record.create.ImportPresenter;
import com.solvino.luci.ui.journal.JournalContractPresenter;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.solvino.luci.ui.record.listen.ListenContractPresenter;
import com.solvino.luci.ui.base.BasePresenter;
import com.solvino.luci.ui.drawing.DrawingContractPresenter;
import com.solvino.luci.ui.speech.RecordContractPresenter;
import com.solvino.luci.ui.speech.RecordPresenter;
import com.solvino.luci.ui.record.list.RecordListContractPresenter;
import com.solvino.luci.ui.search.SearchContractPresenter;
import lock.DeviceLocker;
import lock.Locker;
import lock.PasscodeLocker;
import com.solvino.luci.ui.tag.TagContractPresenter;
import com.solvino.luci.ui.tags.TagsContractPresenter;

public final class AppModule {
    /**
     * Null when built with the no-argument constructor. It is read by provideContext,
     * provideLayoutInflater, provideLocker and provideRecordPresenter.
     */
    private final Activity activity;

    public AppModule() {
        // Passes mask 1, so the default-argument constructor ignores the null activity argument
        // and stores null.
        this(null, 1, null);
    }

    public AppModule(Activity activity) {
        this.activity = activity;
    }

    // Kotlin default-argument constructor: bit 0 of the mask means "activity not given"
    public AppModule(Activity activity, int defaultsMask, DefaultConstructorMarker marker) {
        // Only bit 0 is tested: mask 1 or 3 yields null whatever activity is passed, while mask 0
        // or 2 keeps it.
        this((defaultsMask & 1) != 0 ? null : activity);
    }

    public final AnalysisContract.Presenter provideAnalysisPresenter(Context context, RecordingDao data, Analysis analysis) {
        // Each check throws with the named parameter if a null slips in, so a broken binding fails
        // here instead of inside the presenter.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(analysis, "analysis");
        return new AnalysisPresenter(context, data, analysis);
    }

    public final AudioRecord provideAudioRecord() {
        RecordService.Companion companion = RecordService.Companion;
        // Builds a new AudioRecord on each call. The sample rate comes from WavWriter, while
        // source, channel configuration, format and buffer size in bytes come from RecordService's
        // companion, so capture settings change in those two places rather than here.
        return new AudioRecord(companion.getAudioSource(), WavWriter.INSTANCE.getSampleRate(), companion.getChannelConfig(), companion.getAudioFormat(), companion.getBufferSizeBytes());
    }

    /**
     * Exposed only as BasePresenter, so injection sites get the base type rather than a
     * calendar-specific contract.
     */
    public final BasePresenter provideCalendarPresenter(RecordingDao data) {
        Intrinsics.checkNotNullParameter(data, "data");
        return new CalendarPresenter(data);
    }

    public final Context provideContext() {
        Activity activity = this.activity;
        // Throws when the module has no Activity; otherwise the Activity itself is returned as the
        // Context.
        Intrinsics.checkNotNull(activity);
        return activity;
    }

    public final DrawingContractPresenter provideDrawingPresenter(RecordingDao data, Context context) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(context, "context");
        return new DrawingPresenter(data, context);
    }

    public final FilterContractPresenter provideFilterPresenter(RecordingDao data) {
        Intrinsics.checkNotNullParameter(data, "data");
        return new FilterPresenter(data);
    }

    public final GalleryContractPresenter provideGalleryPresenter(Context context, RecordingDao data) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(data, "data");
        // Gallery takes context before data, the reverse of the drawing presenter's argument
        // order.
        return new GalleryPresenter(context, data);
    }

    public final HttpTransport provideHttpTransport() {
        // Returns a new transport on each call; the library chooses an implementation suited to
        // the running Android version.
        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        // The label names the call that produced a null, so the resulting exception message points
        // at it.
        Intrinsics.checkNotNullExpressionValue(transport, "newCompatibleTransport()");
        return transport;
    }

    public final JournalContractPresenter provideJournalPresenter(Context context, RecordingDao data, Titanic syncUpdater) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(syncUpdater, "syncUpdater");
        // The Titanic instance is passed through as the journal's sync updater.
        return new JournalPresenter(context, data, syncUpdater);
    }

    /**
     * Supplies GsonFactory's default instance as the JsonFactory binding.
     */
    public final JsonFactory provideJsonFactory() {
        JsonFactory jsonFactory = GsonFactory.getDefaultInstance();
        Intrinsics.checkNotNullExpressionValue(jsonFactory, "getDefaultInstance()");
        return jsonFactory;
    }

    public final LayoutInflater provideLayoutInflater() {
        // Built from the held Activity, so inflated views follow that Activity's theme.
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        Intrinsics.checkNotNullExpressionValue(inflater, "from(activity)");
        return inflater;
    }

    /**
     * Reads the custom-passcode preference on each call: true gives PasscodeLocker and false gives
     * DeviceLocker. The choice reflects the setting at injection time.
     */
    public final Locker provideLocker() {
        AppPreferences appPreferences = AppPreferences.INSTANCE;
        // The key is supplied by getPrivacyModeCustom, and the lookup uses the held Activity as
        // its Context.
        return appPreferences.getBoolean(this.activity, appPreferences.getPrivacyModeCustom()) ? new PasscodeLocker() : new DeviceLocker();
    }

    public final RecordFavouritesContractPresenter provideRecordFavouritesPresenter(RecordingDao data) {
        Intrinsics.checkNotNullParameter(data, "data");
        return new RecordFavouritesPresenter(data);
    }

    public final RecordListContractPresenter provideRecordListPresenter(RecordingDao data) {
        Intrinsics.checkNotNullParameter(data, "data");
        return new RecordListPresenter(data);
    }

    public final ImportContractPresenter provideImportPresenter(RecordingDao data) {
        Intrinsics.checkNotNullParameter(data, "data");
        return new ImportPresenter(data);
    }

    public final SearchContractPresenter provideSearchPresenter(RecordingDao data) {
        Intrinsics.checkNotNullParameter(data, "data");
        return new SearchPresenter(data);
    }

    public final RecordContractPresenter provideRecordPresenter(RecordingDao data, AudioRecord audioRecord) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(audioRecord, "audioRecord");
        // Unlike the other presenters, this one receives the Activity directly rather than an
        // injected Context, and it throws if the module has none.
        Activity activity = this.activity;
        Intrinsics.checkNotNull(activity);
        return new RecordPresenter(data, activity, audioRecord);
    }

    public final FileStore provideFileStore() {
        // Always a DriveFileStore, created new on every call and exposed only through the
        // FileStore interface.
        return new DriveFileStore();
    }

    public final TagContractPresenter provideTagPresenter(Context context, RecordingDao data, Analysis analysis) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(analysis, "analysis");
        return new TagPresenter(context, data, analysis);
    }

    public final TagsContractPresenter provideTagsPresenter(Context context, Analysis analysis) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(analysis, "analysis");
        return new TagsPresenter(context, analysis);
    }

    public final WriterContractPresenter provideWriterPresenter(RecordingDao data, Context context, LucidLogger logger) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(logger, "logger");
        // The argument order differs here: this method takes data before context, but
        // WriterPresenter's constructor takes context first.
        return new WriterPresenter(context, data, logger);
    }

    public final ListenContractPresenter provideListenPresenter(RecordingDao data) {
        Intrinsics.checkNotNullParameter(data, "data");
        return new ListenPresenter(data);
    }
}
