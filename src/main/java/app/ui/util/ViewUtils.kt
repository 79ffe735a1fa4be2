/*
 * Gathers stateless helpers for Android views and activities: a fade-in animation, a depth-first
 * search for a view by class, screen size in pixels or dp, soft keyboard control, layout
 * direction, an installer check, clamping, range mapping and an app relaunch. The object holds no
 * state, so calls need no order.
 */
package app.ui.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager

import com.solvino.luci.utils.UiUtils

object ViewUtils {

    /**
     * Fades the view from transparent to opaque after startOffset; fillAfter keeps the final
     * alpha, and the view is set VISIBLE only when the animation ends.
     */
    fun fadeIn(
            duration: Long,
            view: View,
            interpolator: Interpolator = LinearInterpolator(),
            startOffset: Long = 0
    ) {
        AlphaAnimation(0f, 1f).apply {
            this.duration = duration
            this.startOffset = startOffset
            this.interpolator = interpolator
            fillAfter = true
            setAnimationListener(object : Animation.AnimationListener {

                override fun onAnimationEnd(animation: Animation?) {
                    view.visibility = View.VISIBLE
                }

                override fun onAnimationRepeat(animation: Animation?) { }
                override fun onAnimationStart(animation: Animation?) { }

            })
            view.startAnimation(this)
        }
    }

    /**
     * Searches depth-first, checking the view before its children in index order, and returns the
     * first view whose exact runtime class is in klass; subclasses do not match, and null means
     * nothing in the tree matched.
     */
    fun findChildOfType(view: View, vararg klass: Class<*>): View? {
        if (klass.contains(view.javaClass)) {
            return view
        }

        if (view is ViewGroup) {
            val group = view as ViewGroup
            for (i in 0 until group.childCount) {
                val result = findChildOfType(group.getChildAt(i), *klass)
                if (result != null) {
                    return result
                }
            }
        }
        return null
    }

    /**
     * Returns width to height in pixels, read from the activity's default display metrics.
     */
    fun getScreenSize(activity: Activity): Pair<Int, Int> = DisplayMetrics()
            .also {
                activity
                        .windowManager
                        .defaultDisplay
                        .getMetrics(it)
            }.let {
                it.widthPixels to it.heightPixels
            }

    /**
     * Builds on the pixel size, converting each dimension through UiUtils.pxToDp in the same
     * width-first order.
     */
    fun getScreenSizeDp(activity: Activity): Pair<Float, Float> = getScreenSize(activity).let {
        UiUtils.pxToDp(it.first) to UiUtils.pxToDp(it.second)
    }

    fun hideKeyboard(activity: Activity?) {
        if (activity == null) return
        val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no focused view, a new View created on the activity supplies the window token.
        inputManager.hideSoftInputFromWindow((activity.currentFocus ?: View(activity)).windowToken, 0)
    }

    fun isRtl(context: Context): Boolean {
        return context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
    }

    fun isInstalledFromPlayStore(context: Context): Boolean {
        // A null installer name gives false; otherwise the name's hashCode must equal one of two
        // fixed values.
        val installerPackageName = context.packageManager.getInstallerPackageName(context.packageName)
        // matches the installer package against the hash codes of the accepted installers
        return installerPackageName != null
                && (installerPackageName.hashCode() == -1046965711
                || installerPackageName.hashCode() == 1267562006)
    }

    /**
     * Uses compareTo and checks lower first, so clamp(5, 1, 3) returns 3 and clamp(0, 1, 3)
     * returns 1.
     */
    fun <T : Comparable<T>> clamp(value: T, lower: T, upper: T): T {
        if (value < lower) return lower
        if (value > upper) return upper
        return value
    }

    /**
     * For example, 5 in 0..10 mapped to 100..200 becomes 0.5 and then 150, while 15 clamps to 10
     * and gives 200.
     */
    fun mapRange(value: Float, from: ClosedFloatingPointRange<Float>, to: ClosedFloatingPointRange<Float>): Float {
        // step 0 - if it is outside of the original range, map it to the nearest boundary
        val clamped = if (value < from.start) {
            from.start
        } else if (value > from.endInclusive) {
            from.endInclusive
        } else {
            value
        }

        // step 1 - convert to 0-1 range
        val mapped = (clamped - from.start) / (from.endInclusive - from.start)

        // step 2 - convert to the output range
        return mapped * (to.endInclusive - to.start) + to.start
    }

    /**
     * Starts the package's launch intent with FLAG_ACTIVITY_CLEAR_TOP, so a running instance of
     * that activity is brought to the top and the activities above it are finished.
     */
    fun restartApp(baseContext: Context) {
        val i = baseContext.packageManager
                .getLaunchIntentForPackage(baseContext.packageName)
        i?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        baseContext.startActivity(i)
    }

    fun showKeyboard(activity: Activity?) {
        if (activity != null) {
            // SHOW_IMPLICIT asks for the keyboard on the activity's currently focused view.
            val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            inputManager!!.showSoftInput(activity.currentFocus, InputMethodManager.SHOW_IMPLICIT)
        }
    }

}
