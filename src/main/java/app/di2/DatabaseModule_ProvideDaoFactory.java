package app.di2;

import android.app.Application;

import app.dao.RecordingDao;

/**
 * Asks applicationProvider for the Application on every get() and hands it to the module.
 */
public final class DatabaseModule_ProvideDaoFactory implements t6.a_2<RecordingDao> {

    private final DatabaseModule module;

    private final t6.a_2<Application> applicationProvider;

    public DatabaseModule_ProvideDaoFactory(
            DatabaseModule module,
            t6.a_2<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static DatabaseModule_ProvideDaoFactory create(
            DatabaseModule module,
            t6.a_2<Application> applicationProvider) {
        return new DatabaseModule_ProvideDaoFactory(module, applicationProvider);
    }

    public static RecordingDao provideDao(DatabaseModule instance, Application application) {
        return n5.b_2.b(instance.provideDao(application));
    }

    @Override
    public RecordingDao get() {
        // Nothing is cached here, so each get() reaches provideDao again.
        return provideDao(module, applicationProvider.get());
    }
}
