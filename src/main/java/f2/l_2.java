package f2;

import android.os.Parcel;
import android.os.Parcelable;

import s1.o0_2;
import t1.AbstractSafeParcelable;
import t1.SafeParcelWriter;

/**
 * Payload of callback code 8 in e_2, with a version and two nullable nested values.
 */
public final class l_2 extends AbstractSafeParcelable {

    public static final Parcelable.Creator<l_2> CREATOR = new m_2();
    private final p1.b_2 f;
    private final o0_2 g;
    final int e;

    l_2(int versionCode, p1.b_2 connectionResult, o0_2 resolutionParcel) {
        this.e = versionCode;
        this.f = connectionResult;
        this.g = resolutionParcel;
    }

    /**
     * Null when field 2 was absent from the parcel.
     */
    public final p1.b_2 q() {
        return this.f;
    }

    public final o0_2 r() {
        return this.g;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.a(parcel);
        // Ids 1 to 3 must match the cases in m_2.
        SafeParcelWriter.f(parcel, 1, this.e);
        SafeParcelWriter.j(parcel, 2, this.f, flags, false);
        SafeParcelWriter.j(parcel, 3, this.g, flags, false);
        SafeParcelWriter.b(parcel, start);
    }
}
