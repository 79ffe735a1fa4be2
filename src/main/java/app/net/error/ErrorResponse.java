package app.net.error;

import t3.h_2;

import java.util.List;

public class ErrorResponse extends r3.b_2 {

    @h_2
    private int code;
    @h_2
    private List<ErrorDetail> errors;
    @h_2
    private String message;

    static {
        com.google.api.client.util.b_2.j(ErrorDetail.class);
    }

    @Override
    public ErrorResponse clone() {
        return (ErrorResponse) super.clone();
    }

    @Override
    public ErrorResponse e(String fieldName, Object value) {
        return (ErrorResponse) super.e(fieldName, value);
    }

    public static class ErrorDetail extends r3.b_2 {

        @h_2
        private String domain;

        @h_2
        private String message;

        @h_2
        private String reason;

        @h_2
        private String locationType;

        @h_2
        private String location;

        /**
         * Same return-type narrowing as the outer class, so a cloned detail needs no cast.
         */
        @Override
        public ErrorDetail clone() {
            return (ErrorDetail) super.clone();
        }

        @Override
        public ErrorDetail e(String fieldName, Object value) {
            return (ErrorDetail) super.e(fieldName, value);
        }
    }
}
