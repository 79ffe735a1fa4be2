package com.solvino.luci.ui.record.listen

import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionSet
import com.solvino.luci.utils.UiUtils

/**
 * Expands or collapses a row of the listen list: the rows move to their new bounds, while the
 * collapsing row's extra views fade out (exit) and the expanding row's fade in (reenter), after
 * the given delay in ms.
 */
class ListenTransition(exit: Boolean, reenter: Boolean, delay: Int) : TransitionSet() {

  init {
    ordering = ORDERING_TOGETHER
    addTransition(ChangeBounds())
    if (exit) addTransition(Fade(Fade.OUT))
    if (reenter) addTransition(Fade(Fade.IN))
    duration = UiUtils.defaultDuration
    startDelay = delay.toLong()
  }
}
