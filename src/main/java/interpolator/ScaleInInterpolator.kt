package interpolator

import android.view.animation.Interpolator

/**
 * Grows past the end value and settles back, for views scaling in: a damped spring that ends at
 * exactly 1.
 */
class ScaleInInterpolator(private val factor: Float = 0.4f) : Interpolator {
    override fun getInterpolation(input: Float): Float {
        if (input >= 1f) return 1f
        return (Math.pow(2.0, -10.0 * input) *
                Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1).toFloat()
    }
}
