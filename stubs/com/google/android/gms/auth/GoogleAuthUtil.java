/*
 * Stand-in for play-services-auth-base's GoogleAuthUtil, with the two calls that
 * google-api-client-android's GoogleAccountCredential makes. No Google Play services and no
 * network: a token is an opaque random string issued locally for the account signed in through the
 * GoogleSignIn stand-in, kept per account and scope until clearToken drops it. Google's servers
 * would not accept it.
 */
package com.google.android.gms.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.Storage;

import java.util.Map;
import java.util.UUID;

public final class GoogleAuthUtil {

    private static final String TOKENS = "google_auth_util_tokens";

    private GoogleAuthUtil() {
    }

    /** The token for accountName and scope, made on first request, for the signed-in account. */
    public static String getToken(Context context, String accountName, String scope)
            throws GoogleAuthException {
        GoogleSignInAccount signedIn =
                Storage.getInstance(context).getSavedDefaultGoogleSignInAccount();
        if (accountName == null || signedIn == null || !accountName.equals(signedIn.getEmail())) {
            throw new GoogleAuthException("Account not signed in: " + accountName);
        }
        SharedPreferences tokens = context.getSharedPreferences(TOKENS, Context.MODE_PRIVATE);
        String key = accountName + " " + scope;
        String token = tokens.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            tokens.edit().putString(key, token).apply();
        }
        return token;
    }

    /** Drops the token, so the next getToken issues a new one. */
    public static void clearToken(Context context, String token) {
        SharedPreferences tokens = context.getSharedPreferences(TOKENS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = tokens.edit();
        for (Map.Entry<String, ?> entry : tokens.getAll().entrySet()) {
            if (entry.getValue().equals(token)) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }
}
