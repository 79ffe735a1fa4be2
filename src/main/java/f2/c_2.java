/*
 * Rebuilds a b_2 from a SafeParcel: it validates the object header to learn where the object ends,
 * then reads field headers until that end, keeping ids 1 to 3 in any order and skipping every
 * other id, so extra fields from a newer writer do not stop reading.
 */
package f2;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class c_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // A field absent from the parcel keeps these defaults, so a missing code gives
        // Status.RESULT_SUCCESS.
        int versionCode = 0;
        Intent intent = null;
        int resultCode = 0;
        // The loop is bounded by end, not by the parcel size, so data after this object stays
        // unread.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            switch (fieldId) {
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
                case 3: {
                    intent = SafeParcelReader.createParcelable(parcel, header, Intent.CREATOR);
                    break;
                }
                case 2: {
                    resultCode = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                case 1: {
                    versionCode = SafeParcelReader.readInt(parcel, header);
                }
            }
        }
        // Throws if the read position does not land exactly on end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new b_2(versionCode, resultCode, intent);
    }

    @Override
    public final Object[] newArray(int size) {
        return new b_2[size];
    }
}
