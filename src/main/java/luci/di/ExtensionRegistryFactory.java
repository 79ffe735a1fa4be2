package luci.di;

import daggerutil.Preconditions;
import json.JsonFactory;
import provider.Provider;

/**
 * Provides the JsonFactory from AppModule.provideExtensionRegistry and needs nothing beyond the
 * module.
 */
public final class ExtensionRegistryFactory implements Provider {
    private final AppModule module;

    public ExtensionRegistryFactory(AppModule module) {
        this.module = module;
    }

    public static ExtensionRegistryFactory create(AppModule module) {
        return new ExtensionRegistryFactory(module);
    }

    public static JsonFactory proxyProvideExtensionRegistry(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideExtensionRegistry());
    }

    @Override
    public JsonFactory get() {
        return proxyProvideExtensionRegistry(this.module);
    }
}
