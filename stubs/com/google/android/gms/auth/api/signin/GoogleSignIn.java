/*
 * Stand-in for Google Sign-In's GoogleSignIn (play-services-auth), with only the calls this app
 * makes. It needs no Google Play services and no network: an interactive sign-in is the platform's
 * account chooser limited to the device's Google accounts (AccountManager type "com.google"), and
 * the chosen account is signed in locally and kept in play-services-base's Storage, where the real
 * library keeps it too. GoogleAuthUtil (stand-in) issues tokens for that account.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    /** The client whose sign-in intent was started last; the chosen account gets its options. */
    static GoogleSignInClient pending;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /**
     * Signs in the account the chooser returned (AccountManager.KEY_ACCOUNT_NAME). A result without
     * one, or with no sign-in started, fails with a CANCELED ApiException.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null || pending == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        return Tasks.forResult(pending.signIn(new Account(name, GoogleSignInClient.ACCOUNT_TYPE)));
    }
}
