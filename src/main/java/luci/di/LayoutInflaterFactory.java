/*
 * Provider that returns AppModule's LayoutInflater, built from the module's activity, on each get
 * and throws if the module returns null.
 */
package luci.di;

import android.view.LayoutInflater;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LayoutInflaterFactory implements Provider<LayoutInflater> {
    private final AppModule module;

    public LayoutInflaterFactory(AppModule module) {
        this.module = module;
    }

    public static LayoutInflaterFactory create(AppModule module) {
        return new LayoutInflaterFactory(module);
    }

    public static LayoutInflater proxyProvideLayoutInflater(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideLayoutInflater());
    }

    @Override
    public LayoutInflater get() {
        return proxyProvideLayoutInflater(module);
    }
}
