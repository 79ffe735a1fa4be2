/*
 * Builds and wires an object graph on two levels. DaggerAppComponent.builder().build() yields an
 * AppComponentImpl whose initialize wraps each app-wide factory (bus, dao, application, Gson,
 * logger, Titanic) in DoubleCheck, so each object is made on first get and then reused.
 * componentBuilder() passes that component to a ViewComponentBuilder, whose build makes a
 * ViewComponentImpl with its own cached file store, HTTP and JSON objects, context, inflater,
 * presenters, AudioRecord and Locker, many fed from the parent's providers. Public inject methods
 * forward to private injectX2 methods that pass members through MembersInjector classes; adapters,
 * the AudioClassifier and the SilenceDetector are built new per injection.
 */
package app.di;

import android.app.Application;
import android.content.Context;
import android.media.AudioRecord;
import android.view.LayoutInflater;

import luci.di.AnalysisFactory;

import com.google.api.client.json.JsonFactory;

import com.google.api.client.http.HttpTransport;
import com.google.gson.Gson;
import com.solvino.luci.background.AwakeReminderReceiver;
import com.solvino.luci.background.JournalReminderReceiver;
import com.solvino.luci.background.RecordService;
import com.solvino.luci.background.SyncService;
import com.solvino.luci.model.helpers.Analysis;
import com.solvino.luci.model.sync.Titanic;
import com.solvino.luci.ui.analysis.AnalysisContract;
import com.solvino.luci.ui.analysis.AnalysisFragment;
import com.solvino.luci.ui.analysis.AnalysisFragment_MembersInjector;
import com.solvino.luci.ui.base.DriveFragment;
import com.solvino.luci.ui.base.DriveFragment_MembersInjector;
import com.solvino.luci.ui.base.LockedActivity;
import com.solvino.luci.ui.base.LockerBuilder_MembersInjector;
import com.solvino.luci.ui.calendar.CalendarAdapter;
import com.solvino.luci.ui.calendar.CalendarFragment;
import com.solvino.luci.ui.drawing.DrawingFragment;
import com.solvino.luci.ui.filter.FilterFragment;
import com.solvino.luci.ui.gallery.GalleryFragment;
import com.solvino.luci.ui.journal.JournalAdapter;
import com.solvino.luci.ui.journal.JournalFragment;
import com.solvino.luci.ui.journal.TinyCalendarAdapter;
import com.solvino.luci.ui.record.create.RecordCreateFragment;
import com.solvino.luci.ui.record.favourites.RecordFavouritesFragment;
import com.solvino.luci.ui.record.favourites.RecordingFavouritesAdapter;
import com.solvino.luci.ui.record.list.RecordListFragment;
import com.solvino.luci.ui.record.list.RecordingSessionAdapter;
import com.solvino.luci.ui.record.listen.ListenAdapter;
import com.solvino.luci.ui.record.listen.ListenFragment;
import com.solvino.luci.ui.search.SearchFragment;
import com.solvino.luci.ui.search.TagFilterAdapter;
import com.solvino.luci.ui.settings.ImportActivity;
import com.solvino.luci.ui.settings.ReminderAwakeActivity;
import com.solvino.luci.ui.settings.ReminderJournalActivity;
import com.solvino.luci.ui.settings.SettingsFragment;
import com.solvino.luci.ui.speech.SpeechFragment;
import com.solvino.luci.ui.tag.TagFragment;
import com.solvino.luci.ui.tags.AllTagsAdapter;
import com.solvino.luci.ui.tags.TagsFragment;
import com.solvino.luci.ui.writer.AttachmentsAdapter;
import com.solvino.luci.ui.writer.SpeechAdapter;
import com.solvino.luci.ui.writer.TagAdapter;
import com.solvino.luci.ui.writer.WriterFragment;
import com.solvino.luci.utils.RxBus;

import com.solvino.luci.ui.record.create.ImportContractPresenter;
import com.solvino.luci.ui.record.create.RecordCreateFragment_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import app.dao.RecordingDao;

import app.di2.DatabaseModule;
import app.di2.DatabaseModule_ProvideDaoFactory;

import com.solvino.luci.ui.drawing.DrawingFragment_MembersInjector;

import app.drive.appdata.FileStore;

import com.solvino.luci.ui.record.favourites.RecordFavouritesContractPresenter;
import com.solvino.luci.ui.record.favourites.RecordFavouritesFragment_MembersInjector;

import com.solvino.luci.ui.filter.FilterContractPresenter;
import com.solvino.luci.ui.filter.FilterFragment_MembersInjector;

import com.solvino.luci.ui.gallery.GalleryContractPresenter;
import com.solvino.luci.ui.gallery.GalleryFragment_MembersInjector;

import app.inject.AwakeReminderMembersInjector;
import app.inject.JournalReminderMembersInjector;
import app.inject.RecordServiceMembersInjector;
import app.inject.SyncServiceMembersInjector;

import javax.inject.Provider;

import com.solvino.luci.ui.journal.JournalContractPresenter;
import com.solvino.luci.ui.journal.JournalFragment_MembersInjector;

import com.solvino.luci.ui.record.listen.ListenContractPresenter;
import com.solvino.luci.ui.record.listen.ListenFragment_MembersInjector;

import com.solvino.luci.ui.base.BasePresenter;
import com.solvino.luci.ui.calendar.CalendarFragment_MembersInjector;
import com.solvino.luci.ui.drawing.DrawingContractPresenter;

import luci.di.AnalysisPresenterFactory;
import luci.di.HttpTransportFactory;
import luci.di.AudioRecordFactory;
import luci.di.CalendarPresenterFactory;
import luci.di.ContextFactory;
import luci.di.DrawingPresenterFactory;
import luci.di.JsonFactoryFactory;
import luci.di.FileStoreFactory;
import luci.di.FilterPresenterFactory;
import luci.di.GalleryPresenterFactory;
import luci.di.JournalPresenterFactory;
import luci.di.LayoutInflaterFactory;
import luci.di.ListenPresenterFactory;
import luci.di.RecordCreatePresenterFactory;
import luci.di.RecordFavouritesPresenterFactory;
import luci.di.RecordListPresenterFactory;
import luci.di.RecordPresenterFactory;
import luci.di.SearchPresenterFactory;
import luci.di.LockerFactory;
import luci.di.TagPresenterFactory;
import luci.di.TagsPresenterFactory;
import luci.di.AppComponent.ComponentBuilder;

import luci.di.WriterPresenterFactory;

import app.recording.AudioClassifier;
import app.recording.SilenceDetector;

import com.solvino.luci.ui.record.list.RecordListContractPresenter;
import com.solvino.luci.ui.record.list.RecordListFragment_MembersInjector;

import com.solvino.luci.ui.search.SearchContractPresenter;
import com.solvino.luci.ui.search.SearchFragment_MembersInjector;

import com.solvino.luci.ui.settings.ImportActivity_MembersInjector;
import com.solvino.luci.ui.settings.ReminderAwakeActivity_MembersInjector;
import com.solvino.luci.ui.settings.ReminderJournalActivity_MembersInjector;
import com.solvino.luci.ui.settings.SettingsFragment_MembersInjector;

import com.solvino.luci.ui.speech.RecordContractPresenter;
import com.solvino.luci.ui.speech.SpeechFragment_MembersInjector;

import lock.Locker;

import com.solvino.luci.ui.tag.TagContractPresenter;
import com.solvino.luci.ui.tag.TagFragment_MembersInjector;

import com.solvino.luci.ui.tags.TagsContractPresenter;
import com.solvino.luci.ui.tags.TagsFragment_MembersInjector;

import app.ui.util.LucidLogger;

import app.writer.WriterMembersInjector;
import app.writer.WriterContractPresenter;

public final class DaggerAppComponent {
  /**
   * Each call returns a fresh Builder with both modules unset, so separate builders share nothing
   * and each build call makes an independent graph.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Either module may be left unset. build then fills in a default instance, so calling
   * builder().build() with nothing set is valid.
   */
  public static final class Builder {
    /**
     * Null until build runs; there is no setter in this class, so build always falls back to a new
     * DatabaseModule here.
     */
    private DatabaseModule databaseModule;

    /**
     * This is the app.di AppModule, not luci.di.AppModule; the view-level builder takes the other
     * type.
     */
    private AppModule appModule;

    private Builder() {
    }


    /**
     * build assigns the defaults into the builder's own fields, so a second build call reuses
     * those same module objects but still returns a new AppComponentImpl with its own caches. For
     * example, two builds give two RxBus providers, and objects injected from the two components
     * never share a bus.
     */
    public AppComponent build() {
      if (databaseModule == null) {
        this.databaseModule = new DatabaseModule();
      }
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      // The constructor runs initialize at once, so every app-wide provider field is set before
      // the component is returned and before any view component can read it.
      return new AppComponentImpl(databaseModule, appModule);
    }
  }

  /**
   * Holds the app-wide providers. ViewComponentImpl reads these fields directly
   * (component.recordingDao, component.logger and the like), so they must stay non-private to the
   * enclosing class and keep their names.
   */
  private static final class AppComponentImpl implements AppComponent {
    /**
     * Handed to each ViewComponentBuilder, so every view component made from this instance reads
     * the same cached app-wide providers.
     */
    private final AppComponentImpl component = this;

    /**
     * Assigned inside the recordingDao step of initialize, not on a line of its own;
     * audioClassifier in the view component also reads it.
     */
    private Provider<Application> application;

    private Provider<RecordingDao> recordingDao;

    private Provider<Titanic> titanic;

    private Provider<RxBus> rxBus;

    private Provider<Gson> gson;

    private Provider<LucidLogger> logger;

    /**
     * Both modules arrive non-null from Builder.build; nothing here checks them again.
     */
    private AppComponentImpl(DatabaseModule databaseModuleParam, AppModule appModuleParam) {

      initialize(databaseModuleParam, appModuleParam);

    }

    /**
     * Each DoubleCheck.provider call receives provider references as they stand at that moment, so
     * any field passed to a create call must already be assigned on an earlier line. Nothing is
     * constructed here; objects are made lazily on the first get of each provider.
     */
    private void initialize(final DatabaseModule databaseModuleParam,
        final AppModule appModuleParam) {
      // Has no dependencies, so its place in the order does not matter.
      this.rxBus = DoubleCheck.provider(RxBusFactory.create(appModuleParam));

      // The application provider is created and stored inline as an argument, so this step must
      // run before the logger and titanic steps, which pass the application field and would
      // otherwise capture null.
      this.recordingDao = DoubleCheck.provider(DatabaseModule_ProvideDaoFactory.create(databaseModuleParam, application = DoubleCheck.provider(ApplicationFactory.create(appModuleParam))));

      // Needed only by titanic below and by ImportActivity injection; it has no dependencies of
      // its own.
      this.gson = DoubleCheck.provider(GsonFactory.create(appModuleParam));

      // logger must exist before titanic on the next line. It is also read by many
      // injectors in every view component.
      this.logger = DoubleCheck.provider(LoggerFactory.create(appModuleParam, application));

      // Depends on all four of application, recordingDao, gson and logger. It must stay
      // the last step.
      this.titanic = DoubleCheck.provider(TitanicFactory.create(appModuleParam, application, recordingDao, gson, logger));
    }

    /**
     * Returns a new builder on every call with no module set; all view components built from it
     * share this component's app-wide objects but each gets its own view-level caches.
     */
    @Override
    public ComponentBuilder componentBuilder() {
      return new ViewComponentBuilder(component);
    }

  }

  /**
   * Collects the optional luci.di.AppModule for one view component and binds it to the parent
   * AppComponentImpl given at construction.
   */
  private static final class ViewComponentBuilder implements ComponentBuilder {
    /**
     * Stays null until setModule is called; build substitutes a new default module in that case.
     */
    private luci.di.AppModule builderModule;

    private final AppComponentImpl component;

    private ViewComponentBuilder(AppComponentImpl component) {
      this.component = component;
    }

    @Override
    public ViewComponentBuilder setModule(luci.di.AppModule module) {
      // Preconditions.checkNotNull throws a NullPointerException on null, so an explicit null is
      // rejected rather than treated as unset. Returning this allows chaining into build.
      this.builderModule = Preconditions.checkNotNull(module);
      return this;
    }

    @Override
    public luci.di.AppComponent build() {
      // Like the outer Builder, the default is stored in the field, so calling build twice on one
      // builder gives two ViewComponentImpls sharing one module object but with separate caches,
      // for example two different Locker instances.
      if (builderModule == null) {
        this.builderModule = new luci.di.AppModule();
      }
      return new ViewComponentImpl(component, builderModule);
    }

  }

  /**
   * Holds view-level providers on top of the parent component. Within one instance each cached
   * object is shared by every injection it performs; between two instances only the parent's
   * app-wide objects are shared.
   */
  private static final class ViewComponentImpl implements luci.di.AppComponent {
    private final ViewComponentImpl self = this;

    private final AppComponentImpl component;

    /**
     * fileStore, httpTransport and jsonFactory are each handed out by injectDriveFragment2,
     * injectJournalFragment2 and injectSyncService2, so within one view component all three
     * targets see the same instances.
     */
    private Provider<FileStore> fileStore;

    private Provider<HttpTransport> httpTransport;

    private Provider<JsonFactory> jsonFactory;

    private Provider<Context> context;

    /**
     * Read only when an adapter is built, never by a presenter factory, which is why initialize
     * can assign it after journalPresenter.
     */
    private Provider<LayoutInflater> layoutInflater;

    private Provider<JournalContractPresenter> journalPresenter;

    private Provider<WriterContractPresenter> writerPresenter;

    private Provider<FilterContractPresenter> filterPresenter;

    private Provider<BasePresenter> calendarPresenter;

    private Provider<DrawingContractPresenter> drawingPresenter;

    private Provider<SearchContractPresenter> searchPresenter;

    private Provider<GalleryContractPresenter> galleryPresenter;

    /**
     * Shared by analysisPresenter, tagPresenter and tagsPresenter, so all three receive the same
     * cached provider and thus one Analysis per view component.
     */
    private Provider<Analysis> analysis;

    private Provider<AnalysisContract.Presenter> analysisPresenter;

    private Provider<TagContractPresenter> tagPresenter;

    private Provider<ImportContractPresenter> recordCreatePresenter;

    private Provider<RecordListContractPresenter> recordListPresenter;

    private Provider<RecordFavouritesContractPresenter> recordFavouritesPresenter;

    /**
     * Shared between speechPresenter's factory and injectRecordService2, so the presenter and a
     * RecordService injected by the same view component get the same AudioRecord once it is
     * created.
     */
    private Provider<AudioRecord> audioRecord;

    private Provider<RecordContractPresenter> speechPresenter;

    private Provider<ListenContractPresenter> listenPresenter;

    private Provider<TagsContractPresenter> tagsPresenter;

    private Provider<Locker> locker;

    /**
     * component must be assigned before initialize. Several steps there read
     * component.recordingDao, component.titanic or component.logger.
     */
    private ViewComponentImpl(AppComponentImpl componentParam, luci.di.AppModule appModuleParam) {
      this.component = componentParam;

      initialize(appModuleParam);

    }

    /**
     * The same ordering rule as in the parent holds: context must precede the presenters that take
     * it, analysis must precede the three presenters that use it, and audioRecord must precede
     * speechPresenter. Parent fields are already set because the parent's constructor finished
     * first.
     */
    private void initialize(final luci.di.AppModule appModuleParam) {
      this.fileStore = DoubleCheck.provider(FileStoreFactory.create(appModuleParam));

      this.httpTransport = DoubleCheck.provider(HttpTransportFactory.create(appModuleParam));

      this.jsonFactory = DoubleCheck.provider(JsonFactoryFactory.create(appModuleParam));

      this.context = DoubleCheck.provider(ContextFactory.create(appModuleParam));

      // Takes the parent's recordingDao and titanic providers; both are the cached app-wide ones,
      // so every journal presenter in every view component uses the same dao and Titanic.
      this.journalPresenter = DoubleCheck.provider(JournalPresenterFactory.create(appModuleParam, context, component.recordingDao, component.titanic));

      this.layoutInflater = DoubleCheck.provider(LayoutInflaterFactory.create(appModuleParam));

      this.writerPresenter = DoubleCheck.provider(WriterPresenterFactory.create(appModuleParam, component.recordingDao, context, component.logger));

      this.filterPresenter = DoubleCheck.provider(FilterPresenterFactory.create(appModuleParam, component.recordingDao));

      this.calendarPresenter = DoubleCheck.provider(CalendarPresenterFactory.create(appModuleParam, component.recordingDao));

      this.drawingPresenter = DoubleCheck.provider(DrawingPresenterFactory.create(appModuleParam, component.recordingDao, context));

      this.searchPresenter = DoubleCheck.provider(SearchPresenterFactory.create(appModuleParam, component.recordingDao));

      this.galleryPresenter = DoubleCheck.provider(GalleryPresenterFactory.create(appModuleParam, context, component.recordingDao));

      // Built from the parent's dao alone, with no module argument, unlike the other view-level
      // steps.
      this.analysis = DoubleCheck.provider(AnalysisFactory.create(component.recordingDao));

      this.analysisPresenter = DoubleCheck.provider(AnalysisPresenterFactory.create(appModuleParam, context, component.recordingDao, analysis));

      this.tagPresenter = DoubleCheck.provider(TagPresenterFactory.create(appModuleParam, context, component.recordingDao, analysis));

      this.recordCreatePresenter = DoubleCheck.provider(RecordCreatePresenterFactory.create(appModuleParam, component.recordingDao));

      this.recordListPresenter = DoubleCheck.provider(RecordListPresenterFactory.create(appModuleParam, component.recordingDao));

      this.recordFavouritesPresenter = DoubleCheck.provider(RecordFavouritesPresenterFactory.create(appModuleParam, component.recordingDao));

      // Because of DoubleCheck, no AudioRecord exists until speechPresenter or a RecordService
      // injection first calls get on this provider.
      this.audioRecord = DoubleCheck.provider(AudioRecordFactory.create(appModuleParam));

      this.speechPresenter = DoubleCheck.provider(RecordPresenterFactory.create(appModuleParam, component.recordingDao, audioRecord));

      this.listenPresenter = DoubleCheck.provider(ListenPresenterFactory.create(appModuleParam, component.recordingDao));

      this.tagsPresenter = DoubleCheck.provider(TagsPresenterFactory.create(appModuleParam, context, analysis));

      // The only provider consumed by injectLockerBuilder2; it has no dependencies on other
      // fields.
      this.locker = DoubleCheck.provider(LockerFactory.create(appModuleParam));
    }

    /**
     * Each adapter method below makes a new instance on every call, so no two injected targets
     * share an adapter even though they share the cached inflater and context.
     */
    private AttachmentsAdapter attachmentsAdapter() {
      return new AttachmentsAdapter(layoutInflater.get(), context.get());
    }

    private CalendarAdapter calendarAdapter() {
      return new CalendarAdapter(layoutInflater.get(), context.get());
    }

    /**
     * A new classifier per RecordService injection, built on the parent's app-wide Application
     * instance.
     */
    private AudioClassifier audioClassifier() {
      return new AudioClassifier((Application) component.application.get());
    }

    /**
     * Each public inject method here only forwards to its private injectX2 counterpart and drops
     * the instance that method returns.
     */
    @Override
    public void injectJournalFragment(JournalFragment arg0) {
      injectJournalFragment2(arg0);
    }

    @Override
    public void injectRecordFavouritesFragment(RecordFavouritesFragment arg0) {
      injectRecordFavouritesFragment2(arg0);
    }

    @Override
    public void injectSettingsFragment(SettingsFragment arg0) {
      injectSettingsFragment2(arg0);
    }

    @Override
    public void injectSpeechFragment(SpeechFragment arg0) {
      injectSpeechFragment2(arg0);
    }

    /**
     * LockedActivity.LockerBuilder is handled by injectLockerBuilder2. Its only member is the
     * view-scoped Locker.
     */
    @Override
    public void injectLockerBuilder(LockedActivity.LockerBuilder arg0) {
      injectLockerBuilder2(arg0);
    }

    @Override
    public void injectReminderJournalActivity(ReminderJournalActivity arg0) {
      injectReminderJournalActivity2(arg0);
    }

    @Override
    public void injectJournalReminderReceiver(JournalReminderReceiver arg0) {
      injectJournalReminderReceiver2(arg0);
    }

    @Override
    public void injectCalendarFragment(CalendarFragment arg0) {
      injectCalendarFragment2(arg0);
    }

    @Override
    public void injectSearchFragment(SearchFragment arg0) {
      injectSearchFragment2(arg0);
    }

    @Override
    public void injectReminderAwakeActivity(ReminderAwakeActivity arg0) {
      injectReminderAwakeActivity2(arg0);
    }

    @Override
    public void injectListenFragment(ListenFragment arg0) {
      injectListenFragment2(arg0);
    }

    @Override
    public void injectFilterFragment(FilterFragment arg0) {
      injectFilterFragment2(arg0);
    }

    @Override
    public void injectTagsFragment(TagsFragment arg0) {
      injectTagsFragment2(arg0);
    }

    @Override
    public void injectGalleryFragment(GalleryFragment arg0) {
      injectGalleryFragment2(arg0);
    }

    @Override
    public void injectAwakeReminderReceiver(AwakeReminderReceiver arg0) {
      injectAwakeReminderReceiver2(arg0);
    }

    @Override
    public void injectRecordListFragment(RecordListFragment arg0) {
      injectRecordListFragment2(arg0);
    }

    @Override
    public void injectImportActivity(ImportActivity arg0) {
      injectImportActivity2(arg0);
    }

    @Override
    public void injectRecordCreateFragment(RecordCreateFragment arg0) {
      injectRecordCreateFragment2(arg0);
    }

    @Override
    public void injectAnalysisFragment(AnalysisFragment arg0) {
      injectAnalysisFragment2(arg0);
    }

    @Override
    public void injectTagFragment(TagFragment arg0) {
      injectTagFragment2(arg0);
    }

    @Override
    public void injectSyncService(SyncService arg0) {
      injectSyncService2(arg0);
    }

    @Override
    public void injectDrawingFragment(DrawingFragment arg0) {
      injectDrawingFragment2(arg0);
    }

    @Override
    public void injectWriterFragment(WriterFragment arg0) {
      injectWriterFragment2(arg0);
    }

    @Override
    public void injectRecordService(RecordService arg0) {
      injectRecordService2(arg0);
    }

    @Override
    public void injectDriveFragment(DriveFragment arg0) {
      injectDriveFragment2(arg0);
    }

    /**
     * Each private injectX2 method below fills the target's members in the order shown and returns
     * the same instance it was given.
     */
    private AnalysisFragment injectAnalysisFragment2(AnalysisFragment instance) {
      AnalysisFragment_MembersInjector.injectPresenter(instance, analysisPresenter.get());
      return instance;
    }

    private AwakeReminderReceiver injectAwakeReminderReceiver2(AwakeReminderReceiver instance) {
      // Both reminder receivers get only the app-wide logger, so the view component's own
      // providers are never touched for them.
      AwakeReminderMembersInjector.injectLogger(instance, component.logger.get());
      return instance;
    }

    private CalendarFragment injectCalendarFragment2(CalendarFragment instance) {
      CalendarFragment_MembersInjector.injectPresenter(instance, calendarPresenter.get());
      // calendarAdapter() is called here, so every CalendarFragment injection gets its own adapter
      // while the presenter is shared within this view component.
      CalendarFragment_MembersInjector.injectAdapter(instance, calendarAdapter());
      return instance;
    }

    private DrawingFragment injectDrawingFragment2(DrawingFragment instance) {
      DrawingFragment_MembersInjector.injectPresenter(instance, drawingPresenter.get());
      return instance;
    }

    /**
     * The FileStore, HttpTransport and JsonFactory come from this view component. rxBus is
     * app-wide, so all DriveFragments share one bus.
     */
    private DriveFragment injectDriveFragment2(DriveFragment instance) {
      DriveFragment_MembersInjector.injectSync(instance, fileStore.get());
      DriveFragment_MembersInjector.injectRxBus(instance, component.rxBus.get());
      DriveFragment_MembersInjector.injectHttpTransport(instance, httpTransport.get());
      DriveFragment_MembersInjector.injectJsonFactory(instance, jsonFactory.get());
      return instance;
    }

    private FilterFragment injectFilterFragment2(FilterFragment instance) {
      FilterFragment_MembersInjector.injectPresenter(instance, filterPresenter.get());
      // journalAdapter() builds a new JournalAdapter; FilterFragment, JournalFragment and
      // SearchFragment each receive a separate one.
      FilterFragment_MembersInjector.injectAdapter(instance, journalAdapter());
      return instance;
    }

    private GalleryFragment injectGalleryFragment2(GalleryFragment instance) {
      GalleryFragment_MembersInjector.injectPresenter(instance, galleryPresenter.get());
      return instance;
    }

    private ImportActivity injectImportActivity2(ImportActivity instance) {
      // Both members come from the parent component, so ImportActivity sees the same dao and Gson
      // as Titanic does.
      ImportActivity_MembersInjector.injectDao(instance, component.recordingDao.get());
      ImportActivity_MembersInjector.injectGson(instance, component.gson.get());
      return instance;
    }

    private JournalFragment injectJournalFragment2(JournalFragment instance) {
      // The first four calls match injectDriveFragment2 exactly, so a JournalFragment gets the
      // same file store, bus, transport and JSON factory instances as a DriveFragment from this
      // view component.
      DriveFragment_MembersInjector.injectSync(instance, fileStore.get());
      DriveFragment_MembersInjector.injectRxBus(instance, component.rxBus.get());
      DriveFragment_MembersInjector.injectHttpTransport(instance, httpTransport.get());
      DriveFragment_MembersInjector.injectJsonFactory(instance, jsonFactory.get());
      JournalFragment_MembersInjector.injectPresenter(instance, journalPresenter.get());
      JournalFragment_MembersInjector.injectAdapter(instance, journalAdapter());
      // The tiny calendar adapter is separate from calendarAdapter(); it is built fresh here just
      // like the journal adapter on the line above.
      JournalFragment_MembersInjector.injectCalendarAdapter(instance, tinyCalendarAdapter());
      return instance;
    }

    private JournalReminderReceiver injectJournalReminderReceiver2(JournalReminderReceiver instance) {
      JournalReminderMembersInjector.injectLogger(instance, component.logger.get());
      return instance;
    }

    private ListenFragment injectListenFragment2(ListenFragment instance) {
      ListenFragment_MembersInjector.injectPresenter(instance, listenPresenter.get());
      ListenFragment_MembersInjector.injectAdapter(instance, listenAdapter());
      return instance;
    }

    private LockedActivity.LockerBuilder injectLockerBuilder2(LockedActivity.LockerBuilder instance) {
      // locker is view-scoped, so two LockerBuilders injected by the same view component share one
      // Locker, while builders from different view components do not.
      LockerBuilder_MembersInjector.injectLocker(instance, locker.get());
      return instance;
    }

    private RecordCreateFragment injectRecordCreateFragment2(RecordCreateFragment instance) {
      RecordCreateFragment_MembersInjector.injectPresenter(instance, recordCreatePresenter.get());
      // The bus is the app-wide one, so RecordCreateFragment, RecordService, SettingsFragment and
      // every DriveFragment all publish and read on the same RxBus.
      RecordCreateFragment_MembersInjector.injectBus(instance, component.rxBus.get());
      return instance;
    }

    private RecordFavouritesFragment injectRecordFavouritesFragment2(RecordFavouritesFragment instance) {
      RecordFavouritesFragment_MembersInjector.injectPresenter(instance, recordFavouritesPresenter.get());
      RecordFavouritesFragment_MembersInjector.injectAdapter(instance, recordingFavouritesAdapter());
      return instance;
    }

    private RecordListFragment injectRecordListFragment2(RecordListFragment instance) {
      RecordListFragment_MembersInjector.injectPresenter(instance, recordListPresenter.get());
      RecordListFragment_MembersInjector.injectAdapter(instance, recordingSessionAdapter());
      return instance;
    }

    /**
     * Mixes app-wide members (bus, dao, logger) with per-injection ones (classifier,
     * SilenceDetector) and the view-scoped AudioRecord; only the last one is shared with the
     * speech presenter.
     */
    private RecordService injectRecordService2(RecordService instance) {
      RecordServiceMembersInjector.injectRxBus(instance, component.rxBus.get());
      RecordServiceMembersInjector.injectData(instance, component.recordingDao.get());
      RecordServiceMembersInjector.injectClassifier(instance, audioClassifier());
      // A new SilenceDetector is created directly with no provider, so each RecordService
      // injection gets its own.
      RecordServiceMembersInjector.injectActivityDetector(instance, new SilenceDetector());
      RecordServiceMembersInjector.injectLogger(instance, component.logger.get());
      RecordServiceMembersInjector.injectAudioRecord(instance, audioRecord.get());
      return instance;
    }

    private ReminderAwakeActivity injectReminderAwakeActivity2(ReminderAwakeActivity instance) {
      ReminderAwakeActivity_MembersInjector.injectLogger(instance, component.logger.get());
      return instance;
    }

    private ReminderJournalActivity injectReminderJournalActivity2(ReminderJournalActivity instance) {
      ReminderJournalActivity_MembersInjector.injectLogger(instance, component.logger.get());
      return instance;
    }

    private SearchFragment injectSearchFragment2(SearchFragment instance) {
      SearchFragment_MembersInjector.injectPresenter(instance, searchPresenter.get());
      // Gets its own JournalAdapter and TagFilterAdapter plus the app-wide logger; only the
      // presenter is cached at view level.
      SearchFragment_MembersInjector.injectAdapter(instance, journalAdapter());
      SearchFragment_MembersInjector.injectTagFilterAdapter(instance, tagFilterAdapter());
      SearchFragment_MembersInjector.injectLogger(instance, component.logger.get());
      return instance;
    }

    private SettingsFragment injectSettingsFragment2(SettingsFragment instance) {
      // Receives only app-wide members; no view-level provider is read for SettingsFragment.
      SettingsFragment_MembersInjector.injectBus(instance, component.rxBus.get());
      SettingsFragment_MembersInjector.injectLogger(instance, component.logger.get());
      return instance;
    }

    private SpeechFragment injectSpeechFragment2(SpeechFragment instance) {
      // speechPresenter was built with the audioRecord provider, so calling get here does not
      // itself create the AudioRecord; that happens when the presenter first asks for it.
      SpeechFragment_MembersInjector.injectPresenter(instance, speechPresenter.get());
      return instance;
    }

    /**
     * Receives the same FileStore, HttpTransport and JsonFactory instances as any DriveFragment or
     * JournalFragment injected by this view component, plus the app-wide Titanic.
     */
    private SyncService injectSyncService2(SyncService instance) {
      // Titanic is the only member injected solely into SyncService; its first get triggers
      // creation of application, dao, Gson and logger if they do not exist yet.
      SyncServiceMembersInjector.injectTitanic(instance, component.titanic.get());
      SyncServiceMembersInjector.injectSync(instance, fileStore.get());
      SyncServiceMembersInjector.injectLogger(instance, component.logger.get());
      SyncServiceMembersInjector.injectTransport(instance, httpTransport.get());
      SyncServiceMembersInjector.injectJsonFactory(instance, jsonFactory.get());
      return instance;
    }

    private TagFragment injectTagFragment2(TagFragment instance) {
      TagFragment_MembersInjector.injectPresenter(instance, tagPresenter.get());
      return instance;
    }

    private TagsFragment injectTagsFragment2(TagsFragment instance) {
      TagsFragment_MembersInjector.injectPresenter(instance, tagsPresenter.get());
      // allTagsAdapter() is new per call, while tagsPresenter shares the view component's single
      // Analysis with the tag and analysis presenters.
      TagsFragment_MembersInjector.injectAdapter(instance, allTagsAdapter());
      return instance;
    }

    private WriterFragment injectWriterFragment2(WriterFragment instance) {
      // The three adapters are fresh per injection; the presenter is cached at view level and the
      // logger is app-wide.
      WriterMembersInjector.injectSpeechAdapter(instance, speechAdapter());
      WriterMembersInjector.injectAttachmentsAdapter(instance, attachmentsAdapter());
      WriterMembersInjector.injectTagAdapter(instance, tagAdapter());
      WriterMembersInjector.injectPresenter(instance, writerPresenter.get());
      WriterMembersInjector.injectLogger(instance, component.logger.get());
      return instance;
    }

    /**
     * Used by three different fragment injections, each call returning a distinct adapter.
     */
    private JournalAdapter journalAdapter() {
      return new JournalAdapter(layoutInflater.get(), context.get());
    }

    private ListenAdapter listenAdapter() {
      return new ListenAdapter(layoutInflater.get(), context.get());
    }

    /**
     * The only adapter that also takes the app-wide logger.
     */
    private RecordingFavouritesAdapter recordingFavouritesAdapter() {
      return new RecordingFavouritesAdapter(layoutInflater.get(), context.get(), component.logger.get());
    }

    private RecordingSessionAdapter recordingSessionAdapter() {
      return new RecordingSessionAdapter(layoutInflater.get(), context.get());
    }

    private SpeechAdapter speechAdapter() {
      return new SpeechAdapter(layoutInflater.get(), context.get());
    }

    private TagAdapter tagAdapter() {
      return new TagAdapter(layoutInflater.get(), context.get());
    }

    private TagFilterAdapter tagFilterAdapter() {
      return new TagFilterAdapter(layoutInflater.get(), context.get());
    }

    private TinyCalendarAdapter tinyCalendarAdapter() {
      return new TinyCalendarAdapter(layoutInflater.get(), context.get());
    }

    private AllTagsAdapter allTagsAdapter() {
      return new AllTagsAdapter(layoutInflater.get(), context.get());
    }
  }
}
