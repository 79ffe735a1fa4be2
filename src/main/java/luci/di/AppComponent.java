/*
 * Dependency-injection component. Each inject method fills the injected members of one fragment,
 * activity, receiver, service or builder. ComponentBuilder takes an AppModule, and build then
 * produces the component. Bindings that need the Activity fail unless that module was given one,
 * because provideContext and provideRecordPresenter throw on a null activity.
 */
package luci.di;

import com.solvino.luci.background.AwakeReminderReceiver;
import com.solvino.luci.background.JournalReminderReceiver;
import com.solvino.luci.background.RecordService;
import com.solvino.luci.background.SyncService;
import com.solvino.luci.ui.analysis.AnalysisFragment;
import com.solvino.luci.ui.base.DriveFragment;
import com.solvino.luci.ui.base.LockedActivity;
import com.solvino.luci.ui.calendar.CalendarFragment;
import com.solvino.luci.ui.drawing.DrawingFragment;
import com.solvino.luci.ui.filter.FilterFragment;
import com.solvino.luci.ui.gallery.GalleryFragment;
import com.solvino.luci.ui.journal.JournalFragment;
import com.solvino.luci.ui.record.create.RecordCreateFragment;
import com.solvino.luci.ui.record.favourites.RecordFavouritesFragment;
import com.solvino.luci.ui.record.list.RecordListFragment;
import com.solvino.luci.ui.record.listen.ListenFragment;
import com.solvino.luci.ui.search.SearchFragment;
import com.solvino.luci.ui.settings.ImportActivity;
import com.solvino.luci.ui.settings.ReminderAwakeActivity;
import com.solvino.luci.ui.settings.ReminderJournalActivity;
import com.solvino.luci.ui.settings.SettingsFragment;
import com.solvino.luci.ui.speech.SpeechFragment;
import com.solvino.luci.ui.tag.TagFragment;
import com.solvino.luci.ui.tags.TagsFragment;
import com.solvino.luci.ui.writer.WriterFragment;

public interface AppComponent {

    /**
     * Each inject method takes the target instance and populates its members from the component's
     * bindings; nothing is returned.
     */
    void injectJournalFragment(JournalFragment journalFragment);

    void injectRecordFavouritesFragment(RecordFavouritesFragment recordFavouritesFragment);

    void injectSettingsFragment(SettingsFragment settingsFragment);

    void injectSpeechFragment(SpeechFragment speechFragment);

    /**
     * This target is not a screen: the LockerBuilder nested in LockedActivity is injected through
     * the same component.
     */
    void injectLockerBuilder(LockedActivity.LockerBuilder builder);

    void injectReminderJournalActivity(ReminderJournalActivity reminderJournalActivity);

    void injectJournalReminderReceiver(JournalReminderReceiver journalReminderReceiver);

    void injectCalendarFragment(CalendarFragment calendarFragment);

    void injectSearchFragment(SearchFragment searchFragment);

    void injectReminderAwakeActivity(ReminderAwakeActivity reminderAwakeActivity);

    void injectListenFragment(ListenFragment listenFragment);

    void injectFilterFragment(FilterFragment filterFragment);

    void injectTagsFragment(TagsFragment tagsFragment);

    void injectGalleryFragment(GalleryFragment galleryFragment);

    /**
     * Receivers and services are injected the same way as fragments, through this one component.
     */
    void injectAwakeReminderReceiver(AwakeReminderReceiver awakeReminderReceiver);

    void injectRecordListFragment(RecordListFragment recordListFragment);

    void injectImportActivity(ImportActivity importActivity);

    void injectRecordCreateFragment(RecordCreateFragment recordCreateFragment);

    void injectAnalysisFragment(AnalysisFragment analysisFragment);

    void injectTagFragment(TagFragment tagFragment);

    void injectSyncService(SyncService syncService);

    void injectDrawingFragment(DrawingFragment drawingFragment);

    void injectWriterFragment(WriterFragment writerFragment);

    void injectRecordService(RecordService recordService);

    void injectDriveFragment(DriveFragment driveFragment);

    /**
     * setModule returns the builder so calls chain, and build then yields the component.
     */
    interface ComponentBuilder {

        ComponentBuilder setModule(AppModule module);

        AppComponent build();
    }
}
