package app.di;

import android.app.Application;

import com.google.gson.Gson;
import com.solvino.luci.model.sync.Titanic;

import app.dao.RecordingDao;
import app.ui.util.LucidLogger;

public final class TitanicFactory implements t6.a_2<Titanic> {
    private final AppModule module;
    private final t6.a_2<Application> applicationProvider;
    private final t6.a_2<RecordingDao> dataSourceProvider;
    private final t6.a_2<Gson> gsonProvider;
    private final t6.a_2<LucidLogger> loggerProvider;

    public TitanicFactory(
            AppModule module,
            t6.a_2<Application> applicationProvider,
            t6.a_2<RecordingDao> dataSourceProvider,
            t6.a_2<Gson> gsonProvider,
            t6.a_2<LucidLogger> loggerProvider
    ) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.dataSourceProvider = dataSourceProvider;
        this.gsonProvider = gsonProvider;
        this.loggerProvider = loggerProvider;
    }

    @Override
    public Titanic get() {
        // Each provider is resolved once per call, in the order application, data source, gson,
        // logger. The module then builds a new Titanic.
        return provideTitanic(
                module,
                applicationProvider.get(),
                dataSourceProvider.get(),
                gsonProvider.get(),
                loggerProvider.get()
        );
    }

    /**
     * Arguments keep the order of module.provideTitanic. Reordering same-typed parameters here
     * would compile but swap values.
     */
    public static Titanic provideTitanic(
            AppModule module,
            Application application,
            RecordingDao dataSource,
            Gson gson,
            LucidLogger logger
    ) {
        return n5.b_2.b(
                module.provideTitanic(application, dataSource, gson, logger)
        );
    }

    public static TitanicFactory create(
            AppModule module,
            t6.a_2<Application> applicationProvider,
            t6.a_2<RecordingDao> dataSourceProvider,
            t6.a_2<Gson> gsonProvider,
            t6.a_2<LucidLogger> loggerProvider
    ) {
        // Argument order matches the constructor, which stores each provider for get().
        return new TitanicFactory(module, applicationProvider, dataSourceProvider, gsonProvider, loggerProvider);
    }
}
