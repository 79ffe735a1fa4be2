/*
 * Provider that returns the module's Activity as the Context on each get. It throws if the module
 * holds no Activity or returns null.
 */
package luci.di;

import android.content.Context;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContextFactory implements Provider<Context> {
    private final AppModule module;

    public ContextFactory(AppModule module) {
        this.module = module;
    }

    public static ContextFactory create(AppModule module) {
        return new ContextFactory(module);
    }

    public static Context proxyProvideContext(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideContext());
    }

    @Override
    public Context get() {
        return proxyProvideContext(module);
    }
}
