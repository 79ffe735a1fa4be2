package auth.signin.service;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import binder.BaseStub;
import binder.ParcelHelper;

/**
 * Binder stub that receives sign-in results. Each code carries a different set of parcelables.
 */
public abstract class SignInCallbacksStub extends BaseStub implements SignInCallbacks {
    public SignInCallbacksStub() {
        super("com.google.android.gms.auth.api.signin.internal.ISignInCallbacks");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Code 101 reads the account and then the status. Parcels are read in write order, so this
        // order must match the sender.
        if (code == 101) {
            GoogleSignInAccount account = (GoogleSignInAccount) ParcelHelper.createParcelable(data, GoogleSignInAccount.CREATOR);
            Status status = (Status) ParcelHelper.createParcelable(data, Status.CREATOR);
            ParcelHelper.enforceNoDataAvail(data);
            onSignInComplete(account, status);
        } else if (code == 102) {
            Status status = (Status) ParcelHelper.createParcelable(data, Status.CREATOR);
            ParcelHelper.enforceNoDataAvail(data);
            onSignOutComplete(status);
        } else if (code != 103) {
            return false;
        } else {
            Status status = (Status) ParcelHelper.createParcelable(data, Status.CREATOR);
            ParcelHelper.enforceNoDataAvail(data);
            onRevokeComplete(status);
        }
        // A no-exception reply is written only for the three handled codes 101, 102 and 103.
        reply.writeNoException();
        return true;
    }
}
