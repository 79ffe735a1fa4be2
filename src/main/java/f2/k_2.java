/*
 * Rebuilds a j_2 from a SafeParcel: after validating the object header it reads field headers
 * until the end offset, taking id 1 as the int version and id 2 as a zat through zat.CREATOR, and
 * skipping any other id.
 */
package f2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import com.google.android.gms.common.internal.zat;

public final class k_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Absent fields leave version 0 and a null zat, passed unchanged to j_2.
        int versionCode = 0;
        zat accountParcel = null;
        // Fields can come in any order; with a duplicate id the later value replaces the earlier.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            switch (fieldId) {
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
                case 2: {
                    accountParcel = SafeParcelReader.createParcelable(parcel, header, zat.CREATOR);
                    break;
                }
                case 1: {
                    versionCode = SafeParcelReader.readInt(parcel, header);
                }
            }
        }
        // Fails with an exception unless the read position is exactly end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new j_2(versionCode, accountParcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new j_2[size];
    }
}
