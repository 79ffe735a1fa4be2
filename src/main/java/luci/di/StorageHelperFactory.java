package luci.di;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import lock.StorageHelper;

/**
 * Each get asks the module again, so the choice between local and cloud storage follows the
 * current preference value.
 */
public final class StorageHelperFactory implements Provider<StorageHelper> {
    private final AppModule module;

    public StorageHelperFactory(AppModule module) {
        this.module = module;
    }

    public static StorageHelperFactory create(AppModule module) {
        return new StorageHelperFactory(module);
    }

    public static StorageHelper proxyProvideStorageHelper(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideStorageHelper());
    }

    @Override
    public StorageHelper get() {
        return proxyProvideStorageHelper(module);
    }
}
