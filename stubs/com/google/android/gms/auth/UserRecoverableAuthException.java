/*
 * Stand-in for play-services-auth-base's UserRecoverableAuthException: GoogleAccountCredential
 * catches this type, so it must exist; the GoogleAuthUtil stand-in never throws it.
 */
package com.google.android.gms.auth;

public class UserRecoverableAuthException extends GoogleAuthException {
    public UserRecoverableAuthException(String message) {
        super(message);
    }
}
