/*
 * Wraps an IBinder for the interface named in its constructor; signIn packs a j_2 request and then
 * an f_2 callbacks object into a parcel from zaa() and passes it with code 12 to zac.
 */
package f2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.base.zaa;
import com.google.android.gms.internal.base.zac;

public final class g_2 extends zaa {
    g_2(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.signin.internal.ISignInService");
    }

    public final void signIn(j_2 accountRequest, f_2 callbacks) throws RemoteException {
        Parcel parcel = zaa();
        zac.zac(parcel, accountRequest);
        zac.zad(parcel, callbacks);
        zac(12, parcel);
    }
}
