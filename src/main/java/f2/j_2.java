package f2;

import android.os.Parcel;
import android.os.Parcelable;

import s1.m0_2;
import t1.AbstractSafeParcelable;
import t1.SafeParcelWriter;

/**
 * Request carrying a version and an m0_2 value under field ids 1 and 2.
 */
public final class j_2 extends AbstractSafeParcelable {

    public static final Parcelable.Creator<j_2> CREATOR = new k_2();
    final m0_2 f;
    final int e;

    j_2(int versionCode, m0_2 parcel) {
        this.e = versionCode;
        this.f = parcel;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.a(parcel);
        // Ids must match k_2; field declaration order does not matter.
        SafeParcelWriter.f(parcel, 1, this.e);
        SafeParcelWriter.j(parcel, 2, this.f, flags, false);
        SafeParcelWriter.b(parcel, start);
    }
}
