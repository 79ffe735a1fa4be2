/*
 * Supplies AppModule's Application either through Provider.get or through a static call for
 * callers that already hold the module. Both routes end in provideApplication, so they behave the
 * same.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import android.app.Application;

public final class ApplicationFactory implements Provider<Application> {
    private final AppModule module;

    public ApplicationFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Application get() {
        return provideApplication(module);
    }

    public static Application provideApplication(AppModule module) {
        // checkNotNull throws a NullPointerException if the module returns null.
        return Preconditions.checkNotNull(module.provideApplication());
    }

    public static ApplicationFactory create(AppModule module) {
        return new ApplicationFactory(module);
    }
}
