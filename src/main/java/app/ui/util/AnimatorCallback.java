package app.ui.util;

import android.animation.Animator;

/**
 * Animator listener type accepted by the no-op helpers in AnimatorListenerDefaults.
 */
public interface AnimatorCallback extends Animator.AnimatorListener {
}
