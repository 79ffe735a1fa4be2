/*
 * Supplies a RecordingDao by calling DatabaseModule.provideDao with the Application from
 * applicationProvider. Each get() repeats that call, so each one builds a new database object. A
 * null DAO fails at checkNotNullFromProvides.
 */
package app.di2;

import android.app.Application;

import app.dao.RecordingDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DatabaseModule_ProvideDaoFactory implements Provider<RecordingDao> {

    private final DatabaseModule module;

    private final Provider<Application> applicationProvider;

    public DatabaseModule_ProvideDaoFactory(
            DatabaseModule module,
            Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static DatabaseModule_ProvideDaoFactory create(
            DatabaseModule module,
            Provider<Application> applicationProvider) {
        return new DatabaseModule_ProvideDaoFactory(module, applicationProvider);
    }

    /**
     * Static entry point that runs the module method and its null check without needing a factory
     * instance.
     */
    public static RecordingDao provideDao(DatabaseModule instance, Application application) {
        return Preconditions.checkNotNullFromProvides(instance.provideDao(application));
    }

    @Override
    public RecordingDao get() {
        return provideDao(module, applicationProvider.get());
    }
}
