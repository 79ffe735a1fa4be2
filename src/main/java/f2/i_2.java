/*
 * Rebuilds an h_2 from a SafeParcel, reading field 1 as a string list and field 2 as a string, in
 * any order, until the end offset from the header, and skipping unknown ids.
 */
package f2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class i_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Both stay null when their field is absent, and a null name gives Status.RESULT_CANCELED
        // from h_2.
        ArrayList<String> arrayList = null;
        String string = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            switch (fieldId) {
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
                case 2: {
                    string = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 1: {
                    // A repeated id overwrites the earlier value, so the last occurrence wins.
                    arrayList = SafeParcelReader.createStringList(parcel, header);
                }
            }
        }


        // Throws if the loop did not stop exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new h_2(arrayList, string);
    }

    @Override
    public final Object[] newArray(int size) {
        return new h_2[size];
    }
}
