/*
 * Starts the passcode guard for a result and recognises its answer by request code. isUnlocked is
 * true only for this code with RESULT_OK, and data is never read.
 */
package lock;

import android.app.Activity;
import android.content.Intent;

import com.solvino.luci.ui.settings.GuardActivity;

/**
 * Locker for the custom passcode: GuardActivity in verify mode.
 */
public final class PasscodeLocker implements Locker {
    private static final int REQUEST_CODE = 5001;

    @Override
    public void lock(Activity activity) {
        Intent intent = new Intent(activity, GuardActivity.class);
        // Copies the extras that GuardActivity.Companion.createIntent(false) builds onto this
        // explicit intent.
        intent.putExtras(GuardActivity.Companion.createIntent(false));
        activity.startActivityForResult(intent, REQUEST_CODE);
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
