/*
 * Hands out AppModule's Gson through Provider.get or a static call. provideGson builds a new
 * GsonBuilder on every call, so each get returns a new Gson. A null result throws.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import com.google.gson.Gson;

public final class GsonFactory implements Provider<Gson> {
    private final AppModule module;

    public GsonFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Gson get() {
        return provideGson(module);
    }

    public static Gson provideGson(AppModule module) {
        return Preconditions.checkNotNull(module.provideGson());
    }

    public static GsonFactory create(AppModule module) {
        return new GsonFactory(module);
    }
}
