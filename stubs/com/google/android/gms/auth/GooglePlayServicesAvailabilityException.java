/*
 * Stand-in for play-services-auth-base's GooglePlayServicesAvailabilityException:
 * GoogleAccountCredential catches this type, so it must exist; the GoogleAuthUtil stand-in never
 * throws it (it needs no Google Play services).
 */
package com.google.android.gms.auth;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    public GooglePlayServicesAvailabilityException(String message) {
        super(message);
    }
}
