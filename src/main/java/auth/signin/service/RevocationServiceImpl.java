/*
 * Handles revoke and sign-out requests that arrive over binder and accepts them only from Google
 * Play services. Each entry point first checks the caller's UID, then acts on the sign-in Storage
 * of the held Context. Revoke clears that storage directly, while sign-out goes through a
 * GoogleSignInClient.
 */
package auth.signin.service;

import android.content.Context;
import android.os.Binder;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.util.UidVerifier;

public final class RevocationServiceImpl extends RevocationServiceStub {

    private final Context context;

    public RevocationServiceImpl(Context context) {
        this.context = context;
    }

    /**
     * Throws SecurityException unless the UID of the process making the current binder call
     * belongs to Google Play services. Both entry points run this check before touching Storage.
     */
    private final void enforceGooglePlayCaller() {
        int callingUid = Binder.getCallingUid();
        Context context = this.context;
        if (!UidVerifier.isGooglePlayServicesUid(context, callingUid)) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("Calling UID ");
            sb2.append(Binder.getCallingUid());
            sb2.append(" is not Google Play services.");
            throw new SecurityException(sb2.toString());
        }
    }

    @Override
    public final void revokeAccess() {
        enforceGooglePlayCaller();
        // Revoke wipes the stored sign-in data without going through a GoogleSignInClient.
        Storage.getInstance(this.context).clear();
    }

    @Override
    public final void signOut() {
        enforceGooglePlayCaller();
        Storage storage = Storage.getInstance(this.context);
        GoogleSignInAccount account = storage.getSavedDefaultGoogleSignInAccount();
        // Starts from GoogleSignInOptions.DEFAULT_SIGN_IN and switches to the saved options only when
        // a saved account exists.
        GoogleSignInOptions googleSignInOptions = GoogleSignInOptions.DEFAULT_SIGN_IN;
        if (account != null) {
            googleSignInOptions = storage.getSavedDefaultGoogleSignInOptions();
        }
        GoogleSignInClient client = GoogleSignIn.getClient(this.context, googleSignInOptions);
        // A saved account leads to a full access revoke through the client. With no saved account,
        // a client on default options only signs out.
        if (account != null) {
            client.revokeAccess();
        } else {
            client.signOut();
        }
    }
}
