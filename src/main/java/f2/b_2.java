/*
 * Result carrying a version, an int result code and an optional Intent, sent between processes in
 * the SafeParcel format of Play services. writeToParcel stores them under field ids 1, 2 and 3 and
 * c_2 rebuilds the object from those ids, so both must keep the same id and type for each field.
 */
package f2;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class b_2 extends AbstractSafeParcelable implements Result {

    public static final Parcelable.Creator<b_2> CREATOR = new c_2();
    final int       versionCode;
    private        int    resultCode;
    private        Intent intent;

    /**
     * Gives version 2, code 0 and no intent, so getStatus reports success.
     */
    public b_2() {
        this(2, 0, null);
    }

    @Override
    public final Status getStatus() {

        // Code 0 maps to Status.RESULT_SUCCESS; any other code, negatives included, maps to
        // Status.RESULT_CANCELED.
        return resultCode==0
                ? Status.RESULT_SUCCESS
                : Status.RESULT_CANCELED;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        SafeParcelWriter.writeInt(parcel, 2, this.resultCode);
        // With writeNull false a null intent is left out of the parcel, and c_2 then keeps its own
        // null default.
        SafeParcelWriter.writeParcelable(parcel, 3, this.intent, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    b_2(int versionCode, int resultCode, Intent intent) {
        this.versionCode = versionCode;
        this.resultCode = resultCode;
        this.intent = intent;
    }
}
