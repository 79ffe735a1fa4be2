package f2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import s1.o0_2;

public final class m_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.r(parcel);
        // Absent fields stay 0 or null, so callers of q and r must handle null.
        int versionCode = 0;
        p1.b_2 connectionResult = null;
        o0_2 resolutionParcel = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.k(parcel);
            int fieldId = SafeParcelReader.i(header);
            // Fields may come in any order; ids other than 1 to 3 are passed over.
            switch (fieldId) {
                default: {
                    SafeParcelReader.q(parcel, header);
                    break;
                }
                case 3: {
                    resolutionParcel = SafeParcelReader.c(parcel, header, o0_2.CREATOR);
                    break;
                }
                case 2: {
                    connectionResult = SafeParcelReader.c(parcel, header, p1.b_2.CREATOR);
                    break;
                }
                // Last case in the switch, so no break follows.
                case 1: {
                    versionCode = SafeParcelReader.m(parcel, header);
                }
            }
        }
        SafeParcelReader.h(parcel, end);
        return new l_2(versionCode, connectionResult, resolutionParcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new l_2[size];
    }
}
