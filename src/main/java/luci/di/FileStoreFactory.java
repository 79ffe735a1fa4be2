/*
 * Adapts AppModule.provideFileStore to the Provider interface, and get and the static proxy share
 * one path.
 */
package luci.di;

import app.drive.appdata.FileStore;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides the FileStore from AppModule.provideFileStore, a new DriveFileStore on every get.
 */
public final class FileStoreFactory implements Provider<FileStore> {
    private final AppModule module;

    public FileStoreFactory(AppModule module) {
        this.module = module;
    }

    public static FileStoreFactory create(AppModule module) {
        return new FileStoreFactory(module);
    }

    public static FileStore proxyProvideFileStore(AppModule instance) {
        // A null from the module throws NullPointerException here instead of reaching the caller.
        return Preconditions.checkNotNull(instance.provideFileStore());
    }

    @Override
    public FileStore get() {
        // No instance is kept, so every get calls the module again.
        return proxyProvideFileStore(module);
    }
}
