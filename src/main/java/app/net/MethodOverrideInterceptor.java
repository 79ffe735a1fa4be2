/*
 * Rewrites outgoing HTTP requests as POSTs that carry the real verb in an X-HTTP-Method-Override
 * header. This happens when the transport cannot send that verb, a GET URL is too long, or
 * override is forced. initialize registers this object as the request's interceptor, so intercept
 * runs before the request executes. For a GET, the URL's data moves into a form-encoded body.
 */
package app.net;

import com.google.api.client.http.EmptyContent;
import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.UrlEncodedContent;

import java.io.IOException;

public final class MethodOverrideInterceptor
        implements HttpExecuteInterceptor, HttpRequestInitializer {
    /**
     * When true, every verb other than GET and POST is rewritten even if the transport supports
     * it. The public constructor sets it false.
     */
    private final boolean alwaysOverride;

    public MethodOverrideInterceptor() {
        this(false);
    }

    MethodOverrideInterceptor(boolean alwaysOverride) {
        this.alwaysOverride = alwaysOverride;
    }

    private boolean needsOverride(HttpRequest request) throws IOException {
        final String method = request.getRequestMethod();

        if (method.equals("POST")) {
            // No need to override POSTs.
            return false;
        } else if (method.equals("GET")) {
            // GETs with overly long URLs are sent as POSTs.
            return request.getUrl().build().length() > 2048 || !request.getTransport().supportsMethod(method);
        } else {
            return alwaysOverride || !request.getTransport().supportsMethod(method);
        }
    }

    @Override
    public void intercept(HttpRequest request) throws IOException {
        if (needsOverride(request)) {
            // Read before the method is overwritten, because it becomes the header value.
            String method = request.getRequestMethod();

            request.setRequestMethod("POST");
            request.getHeaders().set("X-HTTP-Method-Override", method);

            if (method.equals("GET")) {
                // The body encodes a clone of the URL's data. Without the clone it would share the
                // object that the next line clears.
                request.setContent(new UrlEncodedContent(request.getUrl().clone()));
                request.getUrl().clear();
            } else if (request.getContent() == null) {
                // Other overridden verbs with no body get an empty one, so the POST still carries
                // content.
                request.setContent(new EmptyContent());
            }
        }
    }

    @Override
    public void initialize(HttpRequest request) {
        request.setInterceptor(this);
    }
}
