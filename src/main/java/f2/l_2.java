/*
 * Response that e_2 hands to onSignInComplete on code 8: a version, a ConnectionResult and a zav,
 * stored under field ids 1, 2 and 3 and read back by m_2. The getters return the stored references
 * directly, with no copy and no null check.
 */
package f2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;

import com.google.android.gms.common.internal.zav;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class l_2 extends AbstractSafeParcelable {

    public static final Parcelable.Creator<l_2> CREATOR = new m_2();
    private final ConnectionResult connectionResult;
    private final zav resolveAccountResponse;
    final int versionCode;

    /**
     * Package-private, so outside f2 an instance comes only from a parcel through CREATOR.
     */
    l_2(int versionCode, ConnectionResult connectionResult, zav resolveAccountResponse) {
        this.versionCode = versionCode;
        this.connectionResult = connectionResult;
        this.resolveAccountResponse = resolveAccountResponse;
    }

    public final ConnectionResult getConnectionResult() {
        return this.connectionResult;
    }

    public final zav getResolveAccountResponse() {
        return this.resolveAccountResponse;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        // Null parcelables are omitted with writeNull false, so m_2 leaves them null on the other
        // side.
        SafeParcelWriter.writeParcelable(parcel, 2, this.connectionResult, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 3, this.resolveAccountResponse, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
