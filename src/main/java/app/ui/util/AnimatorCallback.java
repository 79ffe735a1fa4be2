/*
 * Lets a class receive Animator events while overriding only the callbacks it needs; start, cancel
 * and repeat forward to no-op static helpers in AnimatorListenerDefaults, and end does nothing.
 */
package app.ui.util;

import android.animation.Animator;

public interface AnimatorCallback extends Animator.AnimatorListener {
   // Defaults, so an implementer overrides only the events it needs.
   @Override
   default void onAnimationStart(Animator animation) {
      AnimatorListenerDefaults.onAnimationStart(this, animation);
   }

   @Override
   default void onAnimationEnd(Animator animation) {
   }

   @Override
   default void onAnimationCancel(Animator animation) {
      AnimatorListenerDefaults.onAnimationCancel(this, animation);
   }

   @Override
   default void onAnimationRepeat(Animator animation) {
      AnimatorListenerDefaults.onAnimationRepeat(this, animation);
   }
}
