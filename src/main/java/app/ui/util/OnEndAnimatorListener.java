/*
 * Animator listener that runs a Kotlin function when an animation ends and ignores start, cancel
 * and repeat by forwarding them to the no-op AnimatorListenerDefaults helpers.
 */
package app.ui.util;

import android.animation.Animator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class OnEndAnimatorListener implements AnimatorCallback {
    final Function0<Unit> callback;

    public OnEndAnimatorListener(Function0<Unit> callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        AnimatorListenerDefaults.onAnimationCancel(this, animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Function0<Unit> callback = this.callback;
        // A null callback is allowed and makes the end event do nothing.
        if (callback != null) {
            callback.invoke();
        }

    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        AnimatorListenerDefaults.onAnimationRepeat(this, animation);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        AnimatorListenerDefaults.onAnimationStart(this, animation);
    }
}
