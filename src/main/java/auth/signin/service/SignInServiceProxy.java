package auth.signin.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import binder.BaseProxy;
import binder.ParcelHelper;

/**
 * Client-side proxy. Each call sends the callbacks binder and the options under its own
 * transaction code.
 */
public final class SignInServiceProxy extends BaseProxy {
    SignInServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.auth.api.signin.internal.ISignInService");
    }

    public final void revokeAccess(SignInCallbacks signInCallbacks, GoogleSignInOptions googleSignInOptions) throws RemoteException {
        // All three calls write the token, then the callbacks binder, then the options. The
        // receiver reads parcel fields in that order, so the order must stay.
        Parcel parcel = obtainAndWriteInterfaceToken();
        ParcelHelper.writeStrongInterface(parcel, signInCallbacks);
        ParcelHelper.writeParcelable(parcel, googleSignInOptions);
        // Code 103 revokes, 102 signs out and 101 signs in. Changing a code sends the call to a
        // different remote method.
        transactAndReadException(103, parcel);
    }

    public final void signOut(SignInCallbacks signInCallbacks, GoogleSignInOptions googleSignInOptions) throws RemoteException {
        Parcel parcel = obtainAndWriteInterfaceToken();
        ParcelHelper.writeStrongInterface(parcel, signInCallbacks);
        ParcelHelper.writeParcelable(parcel, googleSignInOptions);
        transactAndReadException(102, parcel);
    }

    public final void signIn(SignInCallbacks signInCallbacks, GoogleSignInOptions googleSignInOptions) throws RemoteException {
        Parcel parcel = obtainAndWriteInterfaceToken();
        ParcelHelper.writeStrongInterface(parcel, signInCallbacks);
        ParcelHelper.writeParcelable(parcel, googleSignInOptions);
        transactAndReadException(101, parcel);
    }
}
