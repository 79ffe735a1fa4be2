/*
 * Base client for JSON APIs built on the Google API client library. Its Builder fixes a
 * JsonObjectParser at construction, and requests read that parser and its JsonFactory back through
 * getObjectParser and getCredential.
 */
package api.client.request;

import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;

import java.util.Arrays;
import java.util.Collections;

import com.google.api.client.googleapis.services.AbstractGoogleClient;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.JsonObjectParser;

public abstract class AbstractJsonRequest extends AbstractGoogleClient {

    public static abstract class Builder extends AbstractGoogleClient.Builder {
        protected Builder(HttpTransport transport, JsonFactory jsonFactory, String rootUrl, String servicePath, HttpRequestInitializer initializer, boolean wrapData) {
            // With wrapData set, the parser unwraps responses nested under "data" or "error".
            // Without it the wrapper key set is empty, and JsonBodyRequest reads that as a signal
            // not to wrap request bodies either.
            super(transport, rootUrl, servicePath,
                    new JsonObjectParser.Builder(jsonFactory).setWrapperKeys(wrapData ? Arrays.asList(new String[]{"data", "error"}) : Collections.emptySet()).build(),
                    initializer);
        }

        @Override
        public Builder setRootUrl(String rootUrl) {
            // These casts only narrow the return type, so chained builder calls stay on this
            // Builder.
            return (Builder) super.setRootUrl(rootUrl);
        }

        @Override
        public Builder setServicePath(String servicePath) {
            return (Builder) super.setServicePath(servicePath);
        }
    }

    protected AbstractJsonRequest(Builder builder) {
        super(builder);
    }

    public final JsonFactory getCredential() {
        return getObjectParser().getJsonFactory();
    }

    @Override
    public JsonObjectParser getObjectParser() {
        return (JsonObjectParser) super.getObjectParser();
    }
}
