/*
 * Empty static handlers for framework transition start, end and cancel, reached from
 * TransitionCallback's default methods.
 */
package app.ui.util;

import android.transition.Transition;

public final class TransitionListenerDefaults {
   public static void onTransitionCancel(TransitionCallback callback, Transition transition) {
   }

   public static void onTransitionEnd(TransitionCallback callback, Transition transition) {
   }

   public static void onTransitionStart(TransitionCallback callback, Transition transition) {
   }
}
