/*
 * Stand-in for Google Sign-In's GoogleSignInClient (play-services-auth), with only the calls this
 * app makes. See GoogleSignIn: sign-in is local (no Google Play services, no network) and the
 * signed-in account lives in play-services-base's Storage.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    static final String ACCOUNT_TYPE = "com.google";

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    /** The platform account chooser, limited to Google accounts; GoogleSignIn reads its result. */
    public Intent getSignInIntent() {
        GoogleSignIn.pending = this;
        return AccountManager.newChooseAccountIntent(options.getAccount(), null,
                new String[]{ACCOUNT_TYPE}, null, null, null, null);
    }

    /** Signs the saved account in again; with none saved it fails with SIGN_IN_REQUIRED. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount saved =
                Storage.getInstance(context).getSavedDefaultGoogleSignInAccount();
        if (saved == null) {
            return Tasks.forException(
                    new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(signIn(saved.getAccount()));
    }

    public Task<Void> signOut() {
        Storage.getInstance(context).clear();
        return Tasks.forResult(null);
    }

    /** There is no server-side grant here: revoking drops the local sign-in, as signOut does. */
    public Task<Void> revokeAccess() {
        return signOut();
    }

    /** Makes the account for these options' scopes and saves it as the signed-in one. */
    GoogleSignInAccount signIn(Account account) {
        GoogleSignInAccount signedIn = GoogleSignInAccount.fromAccount(account)
                .requestExtraScopes(options.getScopes().toArray(new Scope[0]));
        Storage.getInstance(context).saveDefaultGoogleSignInAccount(signedIn, options);
        return signedIn;
    }
}
