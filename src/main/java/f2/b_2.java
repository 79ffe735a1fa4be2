package f2;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import q1.Result;
import t1.AbstractSafeParcelable;
import t1.SafeParcelWriter;

/**
 * Parcelable result holding a version, an int result code and an optional Intent.
 */
public final class b_2 extends AbstractSafeParcelable implements Result {

    public static final Parcelable.Creator<b_2> CREATOR = new c_2();
    final int       e;
    private        int    f;
    private        Intent g;

    public b_2() {
        this(2, 0, null);
    }

    @Override
    public final Status b() {

        // Code 0 maps to Status.k; any other code, negatives included, maps to Status.o.
        return f==0
                ? Status.k
                : Status.o;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.a(parcel);
        // Field ids 1 to 3 must match the ids read back in c_2.
        SafeParcelWriter.f(parcel, 1, this.e);
        SafeParcelWriter.f(parcel, 2, this.f);
        SafeParcelWriter.j(parcel, 3, this.g, flags, false);
        SafeParcelWriter.b(parcel, start);
    }

    b_2(int versionCode, int resultCode, Intent intent) {
        this.e = versionCode;
        this.f = resultCode;
        this.g = intent;
    }
}
