package app.ui.util;

import android.transition.Transition;

/**
 * Platform transition listener type accepted by the no-op helpers in TransitionListenerDefaults.
 */
public interface TransitionCallback extends Transition.TransitionListener {
}
