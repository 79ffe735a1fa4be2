package f2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class g_2 extends b2.a_2 {
    g_2(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.signin.internal.ISignInService");
    }

    /**
     * Sends transaction 12 with the request first and the callbacks second; the receiving side
     * must read them in that order.
     */
    public final void w(j_2 accountRequest, f_2 callbacks) throws RemoteException {
        Parcel parcel = c();
        b2.c_2.b(parcel, accountRequest);
        b2.c_2.c(parcel, callbacks);
        e(12, parcel);
    }
}
