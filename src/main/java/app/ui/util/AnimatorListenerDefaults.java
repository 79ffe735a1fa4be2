/*
 * Empty static handlers that the AnimatorCallback default methods and OnEndAnimatorListener
 * forward to, so those events are ignored.
 */
package app.ui.util;

import android.animation.Animator;

public final class AnimatorListenerDefaults {
   public static void onAnimationCancel(AnimatorCallback callback, Animator animation) {
   }

   public static void onAnimationRepeat(AnimatorCallback callback, Animator animation) {
   }

   public static void onAnimationStart(AnimatorCallback callback, Animator animation) {
   }
}
