/*
 * Client-side proxy for the sign-in service binder. Each method packs the callbacks object and the
 * GoogleSignInOptions into a fresh parcel and sends it with a transaction code: 101 for sign-in,
 * 102 for sign-out and 103 for revoke. Results return through SignInCallbacks.
 */
package auth.signin.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import com.google.android.gms.internal.base.zaa;
import com.google.android.gms.internal.common.zzc;

public final class SignInServiceProxy extends zaa {
    SignInServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.auth.api.signin.internal.ISignInService");
    }

    public final void revokeAccess(SignInCallbacks signInCallbacks, GoogleSignInOptions googleSignInOptions) throws RemoteException {
        Parcel parcel = zaa();
        // Callbacks are written first and options second, and the receiving side must read them in
        // that order.
        zzc.zze(parcel, signInCallbacks);
        zzc.zzc(parcel, googleSignInOptions);
        zac(103, parcel);
    }

    public final void signOut(SignInCallbacks signInCallbacks, GoogleSignInOptions googleSignInOptions) throws RemoteException {
        Parcel parcel = zaa();
        zzc.zze(parcel, signInCallbacks);
        zzc.zzc(parcel, googleSignInOptions);
        zac(102, parcel);
    }

    public final void signIn(SignInCallbacks signInCallbacks, GoogleSignInOptions googleSignInOptions) throws RemoteException {
        Parcel parcel = zaa();
        zzc.zze(parcel, signInCallbacks);
        zzc.zzc(parcel, googleSignInOptions);
        zac(101, parcel);
    }
}
