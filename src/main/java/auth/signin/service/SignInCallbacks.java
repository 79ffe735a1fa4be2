/*
 * Binder callback interface that delivers the results of sign-in, sign-out and revoke calls. Each
 * result carries a Status, and a sign-in result also carries the account.
 */
package auth.signin.service;

import android.os.IInterface;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public interface SignInCallbacks extends IInterface {
    void onSignOutComplete(Status status);

    void onRevokeComplete(Status status);

    void onSignInComplete(GoogleSignInAccount googleSignInAccount, Status status);
}
