/*
 * Provider that obtains an HttpTransport from AppModule on each get. The module builds a new
 * compatible transport per call, so repeated gets yield distinct transports, and a null result is
 * rejected.
 */
package luci.di;

import com.google.api.client.http.HttpTransport;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class HttpTransportFactory implements Provider<HttpTransport> {
    private final AppModule module;

    public HttpTransportFactory(AppModule module) {
        this.module = module;
    }

    public static HttpTransportFactory create(AppModule module) {
        return new HttpTransportFactory(module);
    }

    public static HttpTransport proxyProvideHttpTransport(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideHttpTransport());
    }

    @Override
    public HttpTransport get() {
        return proxyProvideHttpTransport(module);
    }
}
