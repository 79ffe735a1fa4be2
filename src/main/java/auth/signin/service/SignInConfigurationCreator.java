/*
 * Parcelable.Creator that rebuilds a SignInConfiguration from a safe-parcel. It keeps field 2 as a
 * string and field 5 as GoogleSignInOptions, and newArray supplies typed arrays.
 */
package auth.signin.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInConfigurationCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new SignInConfiguration[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is the parcel offset where this object's data stops, and the loop below reads field
        // headers until it reaches that point.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // A field absent from the parcel stays null and is passed to the SignInConfiguration
        // constructor as null.
        String str = null;
        GoogleSignInOptions googleSignInOptions = null;
        // Fields may arrive in any order. Other field ids are passed to
        // SafeParcelReader.skipUnknownField and are not stored.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 2) {
                str = SafeParcelReader.createString(parcel, header);
            } else if (fieldId != 5) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                googleSignInOptions = SafeParcelReader.createParcelable(parcel, header, GoogleSignInOptions.CREATOR);
            }
        }
        // Checks that reading stopped exactly at end, so a malformed object fails here instead of
        // leaving the parcel position misaligned.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SignInConfiguration(str, googleSignInOptions);
    }
}
