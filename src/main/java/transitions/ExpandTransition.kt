package transitions

import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionSet

/**
 * An AutoTransition with parts chosen: views fading out and in (fade), moving and resizing
 * (changeBounds), played together (ordering 0) or one after the other (ordering 1).
 */
open class ExpandTransition(
    fade: Boolean = true,
    changeBounds: Boolean = true,
    ordering: Int = ORDERING_SEQUENTIAL
) : TransitionSet() {
    init {
        setOrdering(ordering)
        if (fade) addTransition(Fade(Fade.OUT))
        if (changeBounds) addTransition(ChangeBounds())
        if (fade) addTransition(Fade(Fade.IN))
    }
}

typealias CustomTransition = ExpandTransition

typealias TransitionConfig = ExpandTransition
