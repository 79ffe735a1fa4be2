package lock;

import android.app.Activity;
import android.content.Intent;

/**
 * Locks an activity behind a guard screen and reads the guard's answer in onActivityResult.
 */
public interface Locker {
    /**
     * Starts the guard screen for a result on the given activity.
     */
    void lock(Activity activity);

    boolean isLockRequest(int requestCode);

    boolean isUnlocked(int requestCode, int resultCode, Intent data);
}
