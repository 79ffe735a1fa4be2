/*
 * Empty static handlers for androidx transition start, end and cancel, reached from the
 * CompatTransitionCallback default methods, so those events are ignored.
 */
package app.ui.util;

import androidx.transition.Transition;

public final class CompatTransitionListenerDefaults {
   public static void onTransitionCancel(CompatTransitionCallback callback, Transition transition) {
   }

   public static void onTransitionEnd(CompatTransitionCallback callback, Transition transition) {
   }

   public static void onTransitionStart(CompatTransitionCallback callback, Transition transition) {
   }
}
