package f2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.List;

import q1.Result;
import t1.AbstractSafeParcelable;
import t1.SafeParcelWriter;

public final class h_2 extends AbstractSafeParcelable implements Result {

    public static final Parcelable.Creator<h_2> CREATOR = new i_2();
    private final List<String> e;
    private final String f;


    /**
     * The list is kept as passed, not copied, so later caller changes show through.
     */
    public h_2(List<String> scopes, String accountName) {
        this.e = scopes;
        this.f = accountName;
    }

    @Override
    public final Status b() {
        // Only accountName counts: non-null gives Status.k, null gives Status.o, whatever the
        // scopes.
        return f != null
                ? Status.k
                : Status.o;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.a(parcel);
        SafeParcelWriter.l(parcel, 1, this.e, false);
        SafeParcelWriter.k(parcel, 2, this.f, false);
        SafeParcelWriter.b(parcel, start);
    }


}
