/*
 * Receives incoming binder calls for the interface named in the constructor and turns them into
 * method calls. zaa gets each call's code with its data parcel: code 8 is unpacked into an l_2 and
 * handed to onSignInComplete, codes 3, 4, 6, 7 and 9 only consume their arguments, and any other
 * code returns false, which tells the binder the call was not handled.
 */
package f2;

import android.os.Parcel;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.internal.base.zab;
import com.google.android.gms.internal.base.zac;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

/**
 * Binder stub for the sign-in callbacks interface; only code 8 reaches onSignInComplete.
 */
public abstract class e_2
        extends zab
        implements f_2
{
    public e_2() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }


    // Only callback 8 is dispatched; the other known codes are read and ignored.
    @Override
    protected final boolean zaa(int code, Parcel parcel, Parcel reply, int flags) {
        switch (code) {
            case 9: {
                h_2 stringListResult = zac.zaa(parcel, h_2.CREATOR);
                break;

            }
            case 8: {
                l_2 response = zac.zaa(parcel,
                        l_2.CREATOR);
                this.onSignInComplete(response);
                // Writes the no-exception marker into reply before returning true, as the other
                // handled codes do after the switch.
                reply.writeNoException();
                return true;
            }
            case 7: {
                Status status = zac.zaa(parcel, Status.CREATOR);
                GoogleSignInAccount googleSignInAccount = zac.zaa(parcel, GoogleSignInAccount.CREATOR);
                break;
            }
            case 6: {
                Status status = zac.zaa(parcel, Status.CREATOR);
                break;
            }
            case 4: {
                Status status = zac.zaa(parcel, Status.CREATOR);
                break;
            }
            case 3: {
                // Arguments must be read in the order the caller wrote them; here the
                // ConnectionResult comes before the b_2.
                ConnectionResult connectionResult = zac.zaa(parcel, ConnectionResult.CREATOR);
                b_2 signInResult = zac.zaa(parcel, b_2.CREATOR);
                break;
            }
            default: {
                return false;
            }
        }
        reply.writeNoException();
        return true;
    }
}
