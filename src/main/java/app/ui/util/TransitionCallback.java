/*
 * Framework android.transition counterpart of CompatTransitionCallback: implementers override only
 * the events they need, start, end and cancel forward to no-op TransitionListenerDefaults helpers,
 * and pause and resume do nothing.
 */
package app.ui.util;

import android.transition.Transition;

public interface TransitionCallback extends Transition.TransitionListener {
   // Defaults, so an implementer overrides only the events it needs.
   @Override
   default void onTransitionStart(Transition transition) {
      TransitionListenerDefaults.onTransitionStart(this, transition);
   }

   @Override
   default void onTransitionEnd(Transition transition) {
      TransitionListenerDefaults.onTransitionEnd(this, transition);
   }

   @Override
   default void onTransitionCancel(Transition transition) {
      TransitionListenerDefaults.onTransitionCancel(this, transition);
   }

   @Override
   default void onTransitionPause(Transition transition) {
   }

   @Override
   default void onTransitionResume(Transition transition) {
   }
}
