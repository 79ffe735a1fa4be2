/*
 * Supplies a Locker through the AppModule: get and the static proxy both call provideLocker on
 * each request, and this class keeps no cached instance.
 */
package luci.di;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import lock.Locker;

public final class LockerFactory implements Provider<Locker> {
    private final AppModule module;

    public LockerFactory(AppModule module) {
        this.module = module;
    }

    public static LockerFactory create(AppModule module) {
        return new LockerFactory(module);
    }

    public static Locker proxyProvideLocker(AppModule instance) {
        // A null from the module throws here instead of being handed to the code that asked for a
        // Locker.
        return Preconditions.checkNotNull(instance.provideLocker());
    }

    @Override
    public Locker get() {
        return proxyProvideLocker(module);
    }
}
