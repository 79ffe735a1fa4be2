/*
 * Starts the device-credential guard for a result and recognises its answer by request code. lock
 * launches the guard, then in onActivityResult isLockRequest spots the reply and isUnlocked checks
 * it.
 */
package lock;

import android.app.Activity;
import android.content.Intent;

import com.solvino.luci.ui.settings.BiometricGuardActivity;

/**
 * Locker for the phone's own lock screen: BiometricGuardActivity asks for the device credential.
 */
public final class DeviceLocker implements Locker {
    /**
     * Differs from PasscodeLocker's 5001, so the results of the two guards cannot be confused.
     */
    private static final int REQUEST_CODE = 5002;

    @Override
    public void lock(Activity activity) {
        activity.startActivityForResult(new Intent(activity, BiometricGuardActivity.class), REQUEST_CODE);
    }

    @Override
    public boolean isLockRequest(int requestCode) {
        return requestCode == REQUEST_CODE;
    }

    @Override
    public boolean isUnlocked(int requestCode, int resultCode, Intent data) {
        return requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK;
    }
}
