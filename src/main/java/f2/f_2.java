package f2;

import android.os.IInterface;

/**
 * Sign-in callbacks interface that e_2 dispatches to and g_2 sends; o receives the code 8
 * response.
 */
public interface f_2 extends IInterface {
    void o(l_2 response);
}
