package f2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;

import com.google.android.gms.common.internal.zav;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Payload of callback code 8 in e_2, with a version and two nullable nested values.
 */
public final class l_2 extends AbstractSafeParcelable {

    public static final Parcelable.Creator<l_2> CREATOR = new m_2();
    private final ConnectionResult f;
    private final zav g;
    final int e;

    l_2(int versionCode, ConnectionResult connectionResult, zav resolutionParcel) {
        this.e = versionCode;
        this.f = connectionResult;
        this.g = resolutionParcel;
    }

    /**
     * Null when field 2 was absent from the parcel.
     */
    public final ConnectionResult q() {
        return this.f;
    }

    public final zav r() {
        return this.g;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // Ids 1 to 3 must match the cases in m_2.
        SafeParcelWriter.writeInt(parcel, 1, this.e);
        SafeParcelWriter.writeParcelable(parcel, 2, this.f, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 3, this.g, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
