/*
 * Lets a class receive androidx Transition events while overriding only the callbacks it needs;
 * start, end and cancel forward to no-op helpers in CompatTransitionListenerDefaults, and pause
 * and resume do nothing.
 */
package app.ui.util;

import androidx.transition.Transition;

public interface CompatTransitionCallback extends Transition.TransitionListener {
   // Defaults, so an implementer overrides only the events it needs.
   @Override
   default void onTransitionStart(Transition transition) {
      CompatTransitionListenerDefaults.onTransitionStart(this, transition);
   }

   @Override
   default void onTransitionEnd(Transition transition) {
      CompatTransitionListenerDefaults.onTransitionEnd(this, transition);
   }

   @Override
   default void onTransitionCancel(Transition transition) {
      CompatTransitionListenerDefaults.onTransitionCancel(this, transition);
   }

   @Override
   default void onTransitionPause(Transition transition) {
   }

   @Override
   default void onTransitionResume(Transition transition) {
   }
}
