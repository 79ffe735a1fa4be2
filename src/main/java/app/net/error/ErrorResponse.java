/*
 * Models a JSON error body for the Google HTTP client's parser: each @Key field is filled from the
 * JSON key of the same name, and errors holds one ErrorDetail per entry.
 */
package app.net.error;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

public class ErrorResponse extends GenericJson {

    @Key
    private int code;
    @Key
    private List<ErrorDetail> errors;
    @Key
    private String message;

    static {
        // Data.nullOf builds the library's null placeholder for ErrorDetail when this class loads.
        Data.nullOf(ErrorDetail.class);
    }

    /**
     * These overrides narrow the return type so clone and set chains keep the ErrorResponse type.
     */
    @Override
    public ErrorResponse clone() {
        return (ErrorResponse) super.clone();
    }

    @Override
    public ErrorResponse set(String fieldName, Object value) {
        return (ErrorResponse) super.set(fieldName, value);
    }

    public static class ErrorDetail extends GenericJson {

        @Key
        private String domain;

        @Key
        private String message;

        @Key
        private String reason;

        @Key
        private String locationType;

        @Key
        private String location;

        @Override
        public ErrorDetail clone() {
            return (ErrorDetail) super.clone();
        }

        @Override
        public ErrorDetail set(String fieldName, Object value) {
            return (ErrorDetail) super.set(fieldName, value);
        }
    }
}
