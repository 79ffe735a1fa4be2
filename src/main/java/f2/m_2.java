/*
 * Rebuilds an l_2 from a SafeParcel, reading id 1 as the version, id 2 through
 * ConnectionResult.CREATOR and id 3 through zav.CREATOR until the end offset the header gives.
 * Unknown ids are skipped by the size in their header, so a writer that adds fields stays
 * readable.
 */
package f2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import com.google.android.gms.common.internal.zav;

public final class m_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Absent fields stay 0 or null, so callers of getConnectionResult and
        // getResolveAccountResponse must handle null.
        int versionCode = 0;
        ConnectionResult connectionResult = null;
        zav resolutionParcel = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            // Example: a parcel holding only ids 1 and 2 ends the loop with resolutionParcel still
            // null, and getResolveAccountResponse then returns null.
            switch (fieldId) {
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
                case 3: {
                    resolutionParcel = SafeParcelReader.createParcelable(parcel, header, zav.CREATOR);
                    break;
                }
                case 2: {
                    connectionResult = SafeParcelReader.createParcelable(parcel, header, ConnectionResult.CREATOR);
                    break;
                }
                case 1: {
                    versionCode = SafeParcelReader.readInt(parcel, header);
                }
            }
        }
        // Throws unless the read position is exactly end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new l_2(versionCode, connectionResult, resolutionParcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new l_2[size];
    }
}
