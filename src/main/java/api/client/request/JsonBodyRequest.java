/*
 * Request base class that sends an optional JSON body built with the client's JsonFactory. It
 * turns HTTP failures into GoogleJsonResponseException, parsed with that same factory.
 */
package api.client.request;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpResponse;

import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.http.json.JsonHttpContent;

public abstract class JsonBodyRequest<T> extends AbstractGoogleClientRequest<T> {
    private final Object content;

    protected JsonBodyRequest(AbstractJsonRequest abstractJsonRequest, String requestMethod, String uriTemplate, Object content, Class<T> responseClass) {
        // A null content sends no body. Otherwise the body is nested under "data" only when the
        // client's parser has wrapper keys, which matches how responses are unwrapped.
        super(abstractJsonRequest, requestMethod, uriTemplate,
                content != null ? new JsonHttpContent(abstractJsonRequest.getCredential(), content).setWrapperKey(!abstractJsonRequest.getObjectParser().getWrapperKeys().isEmpty() ? "data" : null) : null,
                responseClass);
        this.content = content;
    }

    @Override
    public AbstractJsonRequest getAbstractGoogleClient() {
        return (AbstractJsonRequest) super.getAbstractGoogleClient();
    }

    @Override
    protected GoogleJsonResponseException newExceptionOnError(HttpResponse response) {
        return GoogleJsonResponseException.from(getAbstractGoogleClient().getCredential(), response);
    }

    @Override
    public JsonBodyRequest<T> set(String name, Object value) {
        // Returns this request typed as JsonBodyRequest so that parameter setters chain.
        return (JsonBodyRequest) super.set(name, value);
    }
}
