/*
 * Binder interface with two calls, revoking access and signing out, which RevocationServiceStub
 * dispatches.
 */
package auth.signin.service;

import android.os.IInterface;

public interface RevocationService extends IInterface {
    void revokeAccess();

    void signOut();
}
