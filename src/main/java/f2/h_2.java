/*
 * Result carrying a list of scope strings and an account name, written in the SafeParcel format
 * under field ids 1 and 2 and rebuilt by i_2. Both fields are final and set only by the
 * constructor.
 */
package f2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.List;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class h_2 extends AbstractSafeParcelable implements Result {

    public static final Parcelable.Creator<h_2> CREATOR = new i_2();
    private final List<String> scopes;
    private final String accountName;


    public h_2(List<String> scopes, String accountName) {
        this.scopes = scopes;
        this.accountName = accountName;
    }

    @Override
    public final Status getStatus() {
        // Only accountName counts: non-null gives Status.RESULT_SUCCESS, null gives
        // Status.RESULT_CANCELED, whatever the scopes.
        return accountName != null
                ? Status.RESULT_SUCCESS
                : Status.RESULT_CANCELED;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // With writeNull false a null list or name is omitted from the parcel, so i_2 keeps null
        // for it, and a round trip preserves a null name and with it the cancelled status.
        SafeParcelWriter.writeStringList(parcel, 1, this.scopes, false);
        SafeParcelWriter.writeString(parcel, 2, this.accountName, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }


}
