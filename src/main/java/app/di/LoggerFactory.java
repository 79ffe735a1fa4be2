/*
 * Produces a LucidLogger by asking the application provider for the Application only when get runs
 * and passing it to AppModule. Building the factory stores references and fetches nothing, so the
 * application is first requested on the first get.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import android.app.Application;

import app.ui.util.LucidLogger;

public final class LoggerFactory implements Provider<LucidLogger> {
    private final AppModule module;
    private final Provider<Application> applicationProvider;

    public LoggerFactory(AppModule module, Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public LucidLogger get() {
        return provideLogger(module, applicationProvider.get());
    }

    public static LucidLogger provideLogger(AppModule module, Application application) {
        // Each call creates a new logger on the default file name; a null result throws
        // NullPointerException.
        return Preconditions.checkNotNull(module.provideLogger(application));
    }

    public static LoggerFactory create(AppModule module, Provider<Application> applicationProvider) {
        return new LoggerFactory(module, applicationProvider);
    }
}
