/*
 * Assembles a Titanic on demand from AppModule and four upstream providers. get pulls the
 * application, recording DAO, Gson and logger, then hands them to the module, which passes the
 * application's context on. The constructor only stores references, so building the factory builds
 * nothing.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import android.app.Application;

import com.google.gson.Gson;
import com.solvino.luci.model.sync.Titanic;

import app.dao.RecordingDao;
import app.ui.util.LucidLogger;

public final class TitanicFactory implements Provider<Titanic> {
    private final AppModule module;
    private final Provider<Application> applicationProvider;
    private final Provider<RecordingDao> dataSourceProvider;
    private final Provider<Gson> gsonProvider;
    private final Provider<LucidLogger> loggerProvider;

    public TitanicFactory(
            AppModule module,
            Provider<Application> applicationProvider,
            Provider<RecordingDao> dataSourceProvider,
            Provider<Gson> gsonProvider,
            Provider<LucidLogger> loggerProvider
    ) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.dataSourceProvider = dataSourceProvider;
        this.gsonProvider = gsonProvider;
        this.loggerProvider = loggerProvider;
    }

    @Override
    public Titanic get() {
        // Every get asks each provider again. Whether Titanic instances share a Gson or logger
        // therefore depends on the providers passed in. With GsonFactory and LoggerFactory passed
        // directly, each Titanic gets its own.
        return provideTitanic(
                module,
                applicationProvider.get(),
                dataSourceProvider.get(),
                gsonProvider.get(),
                loggerProvider.get()
        );
    }

    public static Titanic provideTitanic(
            AppModule module,
            Application application,
            RecordingDao dataSource,
            Gson gson,
            LucidLogger logger
    ) {
        // A null from the module becomes a NullPointerException here rather than surfacing later
        // in a consumer.
        return Preconditions.checkNotNull(
                module.provideTitanic(application, dataSource, gson, logger)
        );
    }

    /**
     * Passes the arguments through unchanged, in constructor order.
     */
    public static TitanicFactory create(
            AppModule module,
            Provider<Application> applicationProvider,
            Provider<RecordingDao> dataSourceProvider,
            Provider<Gson> gsonProvider,
            Provider<LucidLogger> loggerProvider
    ) {
        return new TitanicFactory(module, applicationProvider, dataSourceProvider, gsonProvider, loggerProvider);
    }
}
