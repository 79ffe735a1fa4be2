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
    final zat f;
    final int e;

    j_2(int versionCode, zat parcel) {
        this.e = versionCode;
        this.f = parcel;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // Ids must match k_2; field declaration order does not matter.
        SafeParcelWriter.writeInt(parcel, 1, this.e);
        SafeParcelWriter.writeParcelable(parcel, 2, this.f, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
