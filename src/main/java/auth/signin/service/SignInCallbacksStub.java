/*
 * Receiving end of the sign-in callbacks. Transaction codes 101, 102 and 103 map to sign-in,
 * sign-out and revoke results, the same codes SignInServiceProxy sends for the matching requests.
 */
package auth.signin.service;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.internal.common.zzb;
import com.google.android.gms.internal.common.zzc;

public abstract class SignInCallbacksStub extends zzb implements SignInCallbacks {
    public SignInCallbacksStub() {
        super("com.google.android.gms.auth.api.signin.internal.ISignInCallbacks");
    }

    @Override
    protected final boolean zza(int code, Parcel data, Parcel reply, int flags) {
        if (code == 101) {
            // Parcel contents are positional, so the account is unpacked before the status, in the
            // order the sender wrote them.
            GoogleSignInAccount account = (GoogleSignInAccount) zzc.zza(data, GoogleSignInAccount.CREATOR);
            Status status = (Status) zzc.zza(data, Status.CREATOR);
            zzc.zzb(data);
            onSignInComplete(account, status);
        } else if (code == 102) {
            Status status = (Status) zzc.zza(data, Status.CREATOR);
            zzc.zzb(data);
            onSignOutComplete(status);
        } else if (code != 103) {
            return false;
        } else {
            Status status = (Status) zzc.zza(data, Status.CREATOR);
            zzc.zzb(data);
            onRevokeComplete(status);
        }
        // Each handled code writes a no-exception marker to the reply before returning true.
        // Unknown codes return false without writing to the reply.
        reply.writeNoException();
        return true;
    }
}
