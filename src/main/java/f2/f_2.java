package f2;

import android.os.IInterface;

/**
 * Sign-in callbacks interface that e_2 dispatches to and g_2 sends; onSignInComplete receives the
 * code 8 response.
 */
public interface f_2 extends IInterface {
    void onSignInComplete(l_2 response);
}
