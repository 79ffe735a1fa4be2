/*
 * Request passed to g_2.signIn. Its constructor is package-private, so outside f2 one comes only
 * through CREATOR, and writeToParcel and k_2 must keep the same id and type for each field.
 */
package f2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.zat;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Request carrying a version and an zat value under field ids 1 and 2.
 */
public final class j_2 extends AbstractSafeParcelable {

    public static final Parcelable.Creator<j_2> CREATOR = new k_2();
    final zat resolveAccountRequest;
    final int versionCode;

    j_2(int versionCode, zat resolveAccountRequest) {
        this.versionCode = versionCode;
        this.resolveAccountRequest = resolveAccountRequest;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        // A null zat is left out of the parcel rather than written as null.
        SafeParcelWriter.writeParcelable(parcel, 2, this.resolveAccountRequest, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
