package app.ui.util;

import androidx.transition.Transition;

/**
 * AndroidX transition listener type accepted by the CompatTransitionListenerDefaults helpers.
 */
public interface CompatTransitionCallback extends Transition.TransitionListener {
}
