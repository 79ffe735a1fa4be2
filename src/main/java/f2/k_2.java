package f2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import s1.m0_2;

public final class k_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.r(parcel);
        // Absent fields leave version 0 and a null m0_2, passed unchanged to j_2.
        int versionCode = 0;
        m0_2 accountParcel = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.k(parcel);
            int fieldId = SafeParcelReader.i(header);
            // Matching by id lets fields arrive in any order; unknown ids go to default.
            switch (fieldId) {
                default: {
                    SafeParcelReader.q(parcel, header);
                    break;
                }
                case 2: {
                    accountParcel = SafeParcelReader.c(parcel, header, m0_2.CREATOR);
                    break;
                }
                // Last case, so the lack of a break has no effect.
                case 1: {
                    versionCode = SafeParcelReader.m(parcel, header);
                }
            }
        }
        SafeParcelReader.h(parcel, end);
        return new j_2(versionCode, accountParcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new j_2[size];
    }
}
