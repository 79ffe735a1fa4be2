/*
 * Base activity that asks for authentication when privacy mode is on and the last successful
 * unlock is older than twenty minutes. onResume builds a new Locker through LockerBuilder and, if
 * the preference is set, calls lockIfNeeded. The Locker's result returns through onActivityResult,
 * which either records the unlock time or finishes the activity. The unlock time is static, so
 * every LockedActivity in the process shares it.
 */
package com.solvino.luci.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import app.ui.util.AppPreferences;

import com.solvino.luci.R;
import com.solvino.luci.utils.App;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import lock.Locker;

import luci.di.AppModule;

import java.util.concurrent.TimeUnit;

public abstract class LockedActivity<F extends BaseFragment> extends FragmentHostActivity<F> {
  /**
   * Time of the last successful unlock in epoch milliseconds. It starts at 0, so the first check
   * in a process always locks.
   */
  private static long LAST_LOCKED;
  public static final Companion Companion = new Companion(null);
  private Locker locker;
  private final long TIME_STAY_UNLOCKED;

  public LockedActivity() {
    this.TIME_STAY_UNLOCKED = TimeUnit.MINUTES.toMillis(20);
  }

  public final void lockIfNeeded() {
    // Example: after an unlock at time t, a resume at t plus 19 minutes skips locking, while one
    // at t plus 21 minutes locks again.
    if (System.currentTimeMillis() > LAST_LOCKED + this.TIME_STAY_UNLOCKED) {
      Locker theLocker = this.locker;
      if (theLocker != null) {
        theLocker.lock(this);
      }
    }

  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Without a locker, any returned result finishes the activity with an error toast, whatever
    // its request code.
    if (this.locker != null) {
      Locker theLocker = this.locker;
      Intrinsics.checkNotNull(theLocker);
      // Results whose request code the locker does not recognise pass through untouched.
      if (theLocker.isLockRequest(requestCode)) {
        theLocker = this.locker;
        Intrinsics.checkNotNull(theLocker);
        if (theLocker.isUnlocked(requestCode, resultCode, data)) {
          // A successful unlock restarts the twenty-minute window.
          LAST_LOCKED = System.currentTimeMillis();
        } else {
          Toast.makeText(this, this.getString(R.string.authentication_failed), Toast.LENGTH_SHORT).show();
          this.finish();
        }
      }
    } else {
      Toast.makeText(this, this.getString(R.string.sorry_that_didnt_work), Toast.LENGTH_SHORT).show();
      this.finish();
    }

  }

  protected void onResume() {
    super.onResume();
    LockerBuilder lockerBuilder = new LockerBuilder(this);
    // getLocker throws if injection left the field unset.
    this.locker = lockerBuilder.getLocker();
    AppPreferences preferences = AppPreferences.INSTANCE;
    // getPrivacyMode supplies the preference key; lockIfNeeded runs only when the stored value is
    // true.
    Boolean value = preferences.getBoolean(this, preferences.getPrivacyMode());
    if (value) {
      this.lockIfNeeded();
    }

  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  /**
   * Exists only as an injection target, giving a Locker built with an AppModule for this
   * activity
   */
  public static final class LockerBuilder {
    /**
     * Public so LockerBuilder_MembersInjector can assign it.
     */
    public Locker locker;

    public LockerBuilder(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      // Builds a component with an AppModule for this activity and injects the locker field
      // straight away, before the constructor returns.
      App.Companion.getAppComponent().componentBuilder().setModule(new AppModule(activity)).build().injectLockerBuilder(this);
    }

    public final Locker getLocker() {
      Locker theLocker = this.locker;
      if (theLocker != null) {
        return theLocker;
      } else {
        Intrinsics.throwUninitializedPropertyAccessException("locker");
        return null;
      }
    }
  }
}
