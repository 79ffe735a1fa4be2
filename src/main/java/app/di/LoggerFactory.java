package app.di;

import android.app.Application;

import app.ui.util.LucidLogger;

public final class LoggerFactory implements t6.a_2<LucidLogger> {
    private final AppModule module;
    private final t6.a_2<Application> applicationProvider;

    public LoggerFactory(AppModule module, t6.a_2<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public LucidLogger get() {
        // Resolves the application on every get(), and the module builds a new logger each time.
        return provideLogger(module, applicationProvider.get());
    }

    /**
     * Static so a caller holding an Application can build the logger without a provider.
     */
    public static LucidLogger provideLogger(AppModule module, Application application) {
        return n5.b_2.b(module.provideLogger(application));
    }

    public static LoggerFactory create(AppModule module, t6.a_2<Application> applicationProvider) {
        return new LoggerFactory(module, applicationProvider);
    }
}
