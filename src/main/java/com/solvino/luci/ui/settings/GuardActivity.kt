/*
 * Four-digit passcode keypad with two modes chosen by a launch extra. In create mode the user
 * types a passcode and then confirms it, and the match is saved to preferences. In verify mode the
 * entry is compared with the saved code, and a match sets RESULT_OK. Every key goes through one
 * click listener to pressKey or deleteLast; the input buffer holds the digits, and updateDashes
 * mirrors its length on four dots. From the third failure on, each failure saves a timestamp that
 * blocks input for 15 minutes, and a correct verify resets it to 0.
 */
package com.solvino.luci.ui.settings

import android.content.pm.ActivityInfo
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.util.AppPreferences
import app.ui.util.ViewUtils
import butterknife.BindView
import com.solvino.luci.R
import com.solvino.luci.ui.base.PlayStoreActivity
import com.solvino.luci.utils.UiUtils
import interpolator.ScaleInInterpolator
import java.util.concurrent.TimeUnit

class GuardActivity : PlayStoreActivity() {

    @BindView(R.id.title) lateinit var title: TextView
    @BindView(R.id.button0) lateinit var button0: TextView
    @BindView(R.id.button1) lateinit var button1: TextView
    @BindView(R.id.button2) lateinit var button2: TextView
    @BindView(R.id.button3) lateinit var button3: TextView
    @BindView(R.id.button4) lateinit var button4: TextView
    @BindView(R.id.button5) lateinit var button5: TextView
    @BindView(R.id.button6) lateinit var button6: TextView
    @BindView(R.id.button7) lateinit var button7: TextView
    @BindView(R.id.button8) lateinit var button8: TextView
    @BindView(R.id.button9) lateinit var button9: TextView
    @BindView(R.id.buttonBackspace) lateinit var buttonBackspace: ImageView
    @BindView(R.id.dash1) lateinit var dash1: ImageView
    @BindView(R.id.dash2) lateinit var dash2: ImageView
    @BindView(R.id.dash3) lateinit var dash3: ImageView
    @BindView(R.id.dash4) lateinit var dash4: ImageView
    @BindView(R.id.warning) lateinit var warning: TextView
    @BindView(R.id.display) lateinit var display: ConstraintLayout
    /**
     * Read lazily from the launch extras; a missing bundle or key means verify mode.
     */
    private val isCreate: Boolean by lazy { readIsCreate(intent?.extras) }
    /**
     * Digits typed so far; pressKey acts as soon as the length reaches four.
     */
    private val input: StringBuilder = StringBuilder()
    /**
     * In create mode, the first entry waiting for confirmation; null means the first entry is
     * still being typed.
     */
    private var savedPasscode: String? = null
    /**
     * Lives only in this instance, so reopening the screen starts at 0, while the lockout
     * timestamp persists in preferences.
     */
    private var failedAttempts = 0

    /**
     * Locked while less than 900,000 ms have passed since the stored failure time. For example, a
     * failure at t and a tap at t+10 min give 600,000, so input is blocked. A stored 0 gives the
     * full epoch time, so input is allowed.
     */
    private fun isLockedOut(): Boolean {
        val currentTime = System.currentTimeMillis()
        val start = AppPreferences.getLong(this, AppPreferences.privacyModeLastFailed)
        return currentTime - start < TimeUnit.MINUTES.toMillis(15)
    }

    /**
     * Backspace on empty input only redraws the dots.
     */
    private fun deleteLast() {
        if (input.isNotEmpty()) input.deleteCharAt(input.length - 1)
        updateDashes()
    }

    private fun pressKey(digit: Int) {
        // Checked before appending, so no digit is recorded while locked out.
        if (isLockedOut()) {
            Toast.makeText(this, R.string.you_are_locked_out, Toast.LENGTH_SHORT).show()
            shake(display)
            return
        }
        input.append(digit)
        if (input.length == 4) {
            if (isCreate) {
                if (savedPasscode == null) {
                    updateDashes()
                    // The 500 ms pause lets the user see all four dots filled before the buffer
                    // clears and the title asks for confirmation.
                    UiUtils.postDelayed(500) {
                        savedPasscode = input.toString()
                        input.delete(0, input.length)
                        title.setText(R.string.confirm_passcode)
                        updateDashes()
                    }
                } else {
                    // Create mode finishes without calling setResult.
                    if (savedPasscode == input.toString()) {
                        updateDashes()
                        AppPreferences.setString(this, AppPreferences.privacyModeCode, savedPasscode!!)
                        finish()
                    } else {
                        // A mismatch drops the first entry too, so the user must type a new
                        // passcode twice, and it counts as a failure.
                        savedPasscode = null
                        input.delete(0, input.length)
                        Toast.makeText(this, R.string.passcodes_didnt_match, Toast.LENGTH_SHORT).show()
                        title.setText(R.string.make_passcode)
                        shake(display)
                        onPasscodeFailed()
                    }
                }
            } else {
                val saved = AppPreferences.getString(this, AppPreferences.privacyModeCode)
                if (saved == input.toString()) {
                    updateDashes()
                    // Writing 0 makes isLockedOut false for the next launch.
                    AppPreferences.setLong(this, AppPreferences.privacyModeLastFailed, 0L)
                    setResult(RESULT_OK)
                    finish()
                } else {
                    shake(display)
                    onPasscodeFailed()
                }
            }
        } else {
            updateDashes()
        }
    }

    /**
     * The counter is never reset, so from the third failure on, every further failure rewrites the
     * timestamp and restarts the 15-minute window.
     */
    private fun onPasscodeFailed() {
        failedAttempts++
        input.delete(0, input.length)
        updateDashes()
        if (failedAttempts >= 3) {
            AppPreferences.setLong(this, AppPreferences.privacyModeLastFailed, System.currentTimeMillis())
        }
    }

    /**
     * Moves the view up to 20 dp sideways; CycleInterpolator(3) turns this into three
     * back-and-forth swings within 600 ms.
     */
    private fun shake(view: View) {
        val anim = TranslateAnimation(0f, UiUtils.dpToPx(20), 0f, 0f).apply {
            duration = 600
            interpolator = CycleInterpolator(3f)
        }
        view.startAnimation(anim)
    }

    /**
     * Dot i is filled when input.length > i. For example, a length of 2 fills dash1 and dash2 and
     * leaves dash3 and dash4 outlined.
     */
    private fun updateDashes() {
        var index = 0
        for (dash in arrayOf(dash1, dash2, dash3, dash4)) {
            if (input.length > index) {
                dash.setImageResource(R.drawable.circle)
                dash.setColorFilter(resources.getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN)
            } else {
                dash.setImageResource(R.drawable.circle_keypad_border)
                dash.clearColorFilter()
            }
            index++
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guard)

        val screenSizeDp = ViewUtils.getScreenSizeDp(this)
        // When the second value of the screen size in dp is below 700, the screen is forced to
        // portrait; otherwise it stays in its current orientation.
        if (screenSizeDp.second < 700f) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        }

        // tag each key with its digit; backspace is tagged -1
        button1.tag = 1
        button2.tag = 2
        button3.tag = 3
        button4.tag = 4
        button5.tag = 5
        button6.tag = 6
        button7.tag = 7
        button8.tag = 8
        button9.tag = 9
        button0.tag = 0
        buttonBackspace.tag = -1
        // Dispatches by tag: -1 means backspace, and any other tag is the digit to append.
        val clickListener = View.OnClickListener {
            if (it.tag == -1) deleteLast() else pressKey(it.tag as Int)
        }
        button1.setOnClickListener(clickListener)
        button2.setOnClickListener(clickListener)
        button3.setOnClickListener(clickListener)
        button4.setOnClickListener(clickListener)
        button5.setOnClickListener(clickListener)
        button6.setOnClickListener(clickListener)
        button7.setOnClickListener(clickListener)
        button8.setOnClickListener(clickListener)
        button9.setOnClickListener(clickListener)
        button0.setOnClickListener(clickListener)
        buttonBackspace.setOnClickListener(clickListener)

        // animate the buttons in
        fun animateIn(view: View, delay: Long) {
            view.scaleX = 0f
            view.scaleY = 0f
            view.alpha = 0f
            view.animate().startDelay = delay
            view.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setInterpolator(ScaleInInterpolator())
                .setDuration(180)
                .start()
        }

        // Delays step by 50 ms, so the keys appear in order from 200 ms, and backspace starts last
        // at 700 ms.
        var startDelay = 200L
        animateIn(button1, startDelay + 0L)
        animateIn(button2, startDelay + 50)
        animateIn(button3, startDelay + 100)
        animateIn(button4, startDelay + 150)
        animateIn(button5, startDelay + 200)
        animateIn(button6, startDelay + 250)
        animateIn(button7, startDelay + 300)
        animateIn(button8, startDelay + 350)
        animateIn(button9, startDelay + 400)
        animateIn(button0, startDelay + 450)
        animateIn(buttonBackspace, startDelay + 500)

        // Verify mode hides the warning text, and create mode changes the title.
        if (isCreate) {
            title.setText(R.string.make_passcode)
        } else {
            warning.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Returns a Bundle, not an Intent, holding the flag under the key that readIsCreate reads.
         */
        fun createIntent(isCreate: Boolean) = Bundle().apply {
            putBoolean("isCreate", isCreate)
        }

        fun readIsCreate(bundle: Bundle?) = bundle?.getBoolean("isCreate", false) ?: false
    }
}
