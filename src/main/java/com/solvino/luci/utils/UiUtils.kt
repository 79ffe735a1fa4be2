package com.solvino.luci.utils

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.ui.util.ViewUtils
import com.google.android.material.tabs.TabLayout
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Small view, animation and formatting helpers shared by the screens
 */
object UiUtils {

    /** Duration of the short UI animations, in ms. */
    const val defaultDuration = 300L

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun dpToPx(dp: Int): Float = dpToPx(dp.toFloat())

    @JvmStatic
    fun pxToDp(px: Int): Float = px / Resources.getSystem().displayMetrics.density

    /** Runs the block on the main thread after the delay. */
    @JvmStatic
    fun postDelayed(delayMillis: Long, block: () -> Unit) {
        mainHandler.postDelayed({ block() }, delayMillis)
    }

    @JvmStatic
    fun clearTime(calendar: Calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
    }

    @JvmStatic
    fun <T : Comparable<T>> clamp(value: T, lower: T, upper: T): T = ViewUtils.clamp(value, lower, upper)

    @JvmStatic
    fun mapRange(value: Float, from: ClosedFloatingPointRange<Float>, to: ClosedFloatingPointRange<Float>): Float =
            ViewUtils.mapRange(value, from, to)

    /** A localized date such as "March 4, 2020"; includeDay adds the weekday name. */
    @JvmStatic
    @JvmOverloads
    fun formatDate(time: Long, includeYear: Boolean = true, includeDay: Boolean = false): String {
        val skeleton = (if (includeDay) "EEEE" else "") + (if (includeYear) "y" else "") + "MMMMd"
        val pattern = android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), skeleton)
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))
    }

    /** A localized short time of day such as "9:05 PM". */
    @JvmStatic
    fun formatTime(time: Long): String = DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(time))

    /** A duration in ms as "m:ss", or "h:mm:ss" from one hour. */
    @JvmStatic
    fun formatDuration(millis: Int): String {
        val seconds = millis / 1000
        val hours = seconds / 3600
        val minutes = seconds / 60 % 60
        return if (hours > 0) String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds % 60)
        else String.format(Locale.getDefault(), "%d:%02d", minutes, seconds % 60)
    }

    /**
     * The view shrinks while pressed and springs back on release; perc scales how far it shrinks.
     * Click handling is left to the view.
     */
    @SuppressLint("ClickableViewAccessibility")
    @JvmStatic
    @JvmOverloads
    fun makeBouncy(view: View, perc: Float = 1f, pressDuration: Long = 100L, releaseDuration: Long = defaultDuration) {
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> animateScale(v, 1f - 0.1f * perc, pressDuration)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                    v.animate().scaleX(1f).scaleY(1f).setDuration(releaseDuration)
                            .setInterpolator(OvershootInterpolator()).start()
            }
            false
        }
    }

    @JvmStatic
    @JvmOverloads
    fun animateScale(view: View, scale: Float, duration: Long = defaultDuration, delay: Long = 0L) {
        view.animate().scaleX(scale).scaleY(scale).setDuration(duration).setStartDelay(delay).start()
    }

    private fun animateColor(from: Int, to: Int, duration: Long, delay: Long, update: (Int) -> Unit) {
        ValueAnimator.ofObject(ArgbEvaluator(), from, to).apply {
            this.duration = duration
            startDelay = delay
            addUpdateListener { update(it.animatedValue as Int) }
            start()
        }
    }

    @JvmStatic
    @JvmOverloads
    fun animateDrawableColor(drawable: Drawable, from: Int, to: Int, delay: Long = 0L, duration: Long = defaultDuration) {
        animateColor(from, to, duration, delay) { drawable.setColorFilter(it, PorterDuff.Mode.SRC_IN) }
    }

    @JvmStatic
    @JvmOverloads
    fun animateTextColor(textView: TextView, to: Int, duration: Long = defaultDuration) {
        animateColor(textView.currentTextColor, to, duration, 0L) { textView.setTextColor(it) }
    }

    /** Animates the tabs' normal and selected text colours from their current ones. */
    @JvmStatic
    @JvmOverloads
    fun animateTabTextColors(tabLayout: TabLayout, normal: Int, selected: Int, duration: Long = defaultDuration) {
        val colors = tabLayout.tabTextColors
        val fromNormal = colors?.defaultColor ?: normal
        val fromSelected = colors?.getColorForState(intArrayOf(android.R.attr.state_selected), selected) ?: selected
        val evaluator = ArgbEvaluator()
        ValueAnimator.ofFloat(0f, 1f).apply {
            this.duration = duration
            addUpdateListener {
                val f = it.animatedFraction
                tabLayout.setTabTextColors(
                        evaluator.evaluate(f, fromNormal, normal) as Int,
                        evaluator.evaluate(f, fromSelected, selected) as Int)
            }
            start()
        }
    }

    @JvmStatic
    @JvmOverloads
    fun animateStatusBarColor(window: Window, color: Int, duration: Long = defaultDuration, delay: Long = 0L) {
        animateColor(window.statusBarColor, color, duration, delay) { window.statusBarColor = it }
    }

    /** Shows the animated vector in the image view, optionally starting it and restarting it on each end. */
    @JvmStatic
    @JvmOverloads
    fun setAnimatedVectorDrawable(drawable: AnimatedVectorDrawableCompat, imageView: ImageView, start: Boolean = false, loop: Boolean = false) {
        imageView.setImageDrawable(drawable)
        if (loop) {
            // Kept in the tag: JournalListFragment registers it again on resume after clearing it on pause.
            val callback = object : Animatable2Compat.AnimationCallback() {
                override fun onAnimationEnd(d: Drawable?) {
                    imageView.post { drawable.start() }
                }
            }
            imageView.tag = callback
            drawable.registerAnimationCallback(callback)
        }
        if (start) drawable.start()
    }

    /** Fades and scales the view in. */
    @JvmStatic
    fun showView(view: View) {
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(defaultDuration).start()
    }

    /** Fades and scales the view out, then removes it from the layout. */
    @JvmStatic
    fun hideView(view: View) {
        view.animate().alpha(0f).scaleX(0f).scaleY(0f).setDuration(defaultDuration)
                .withEndAction { view.visibility = View.GONE }.start()
    }

    /** Sets the alpha of every child of the group except the excluded one. */
    @JvmStatic
    fun setAlphaExcluding(group: ViewGroup, alpha: Float, excluded: View) {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child != excluded) child.alpha = alpha
        }
    }
}

fun Calendar.clearTime() = UiUtils.clearTime(this)

fun dpToPx(dp: Int): Float = UiUtils.dpToPx(dp)

val Int.dp: Float get() = UiUtils.dpToPx(this)

fun postDelayed(delayMillis: Long, block: () -> Unit) = UiUtils.postDelayed(delayMillis, block)

fun formatDate(time: Long, includeYear: Boolean = true, includeDay: Boolean = false): String =
        UiUtils.formatDate(time, includeYear, includeDay)

fun formatTime(time: Long): String = UiUtils.formatTime(time)

fun formatDuration(millis: Int): String = UiUtils.formatDuration(millis)

/** Maps value from one range into another, clamped to the first: see ViewUtils.mapRange. */
fun clamp(value: Float, from: ClosedFloatingPointRange<Float>, to: ClosedFloatingPointRange<Float>): Float =
        ViewUtils.mapRange(value, from, to)

fun View.makeBouncy(perc: Float = 1f) = UiUtils.makeBouncy(this, perc)

fun showView(view: View) = UiUtils.showView(view)

fun hideView(view: View) = UiUtils.hideView(view)

fun setAlphaExcluding(group: ViewGroup, alpha: Float, excluded: View) = UiUtils.setAlphaExcluding(group, alpha, excluded)

/** Applies the constraints of the given layout to this layout; block may adjust them first. */
fun ConstraintLayout.setLayoutConstraintSet(layoutRes: Int, block: ConstraintSet.() -> Unit = {}) {
    ConstraintSet().apply {
        clone(context, layoutRes)
        block()
        applyTo(this@setLayoutConstraintSet)
    }
}

/** Reads 16-bit samples from the bytes in the given order. */
fun ByteArray.bytesToShorts(order: ByteOrder): ShortArray {
    val shorts = ShortArray(size / 2)
    ByteBuffer.wrap(this).order(order).asShortBuffer().get(shorts)
    return shorts
}

/** Writes the 16-bit samples as bytes, little-endian as in PCM WAV data. */
fun ShortArray.shortsToBytes(order: ByteOrder = ByteOrder.LITTLE_ENDIAN): ByteArray {
    val buffer = ByteBuffer.allocate(size * 2).order(order)
    buffer.asShortBuffer().put(this)
    return buffer.array()
}
