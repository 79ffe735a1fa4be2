/*
 * Stand-in for play-services-auth-base's GoogleAuthException: what the GoogleAuthUtil stand-in
 * throws when no token can be issued. GoogleAccountCredential wraps it in a GoogleAuthIOException.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
