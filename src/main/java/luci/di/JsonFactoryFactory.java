/*
 * Adapts AppModule.provideJsonFactory to the Provider interface, so get can be handed to code that
 * needs a Provider<JsonFactory>.
 */
package luci.di;

import dagger.internal.Preconditions;
import com.google.api.client.json.JsonFactory;
import javax.inject.Provider;

/**
 * Provides the JsonFactory from AppModule.provideJsonFactory and needs nothing beyond the
 * module.
 */
public final class JsonFactoryFactory implements Provider<JsonFactory> {
    private final AppModule module;

    public JsonFactoryFactory(AppModule module) {
        this.module = module;
    }

    public static JsonFactoryFactory create(AppModule module) {
        return new JsonFactoryFactory(module);
    }

    public static JsonFactory proxyProvideJsonFactory(AppModule instance) {
        // checkNotNull turns a null from the module into a NullPointerException at this call.
        return Preconditions.checkNotNull(instance.provideJsonFactory());
    }

    @Override
    public JsonFactory get() {
        // Nothing is cached here, so each get reaches the module.
        return proxyProvideJsonFactory(this.module);
    }
}
