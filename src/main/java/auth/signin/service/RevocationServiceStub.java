/*
 * Dispatches incoming binder transactions for the revocation interface by code. Code 1 calls
 * signOut, code 2 calls revokeAccess, and any other code returns false as unhandled.
 */
package auth.signin.service;

import android.os.Parcel;

import com.google.android.gms.internal.common.zzb;

public abstract class RevocationServiceStub extends zzb implements RevocationService {
    public RevocationServiceStub() {
        super("com.google.android.gms.auth.api.signin.internal.IRevocationService");
    }

    @Override
    protected final boolean zza(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            if (code != 2) {
                return false;
            }
            revokeAccess();
        } else {
            signOut();
        }
        return true;
    }
}
