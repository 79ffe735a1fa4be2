/*
 * Runs the settings screen for the awake reminders, where the user turns the reminder on or off
 * and sets how many reminders come per day, the start and end times, and the notification sound.
 * Every choice is written straight to AppPreferences and then AwakeReminderReceiver.schedule is
 * called, so the receiver always reads the latest values. The labels on screen are always rebuilt
 * from preferences (updateTimes, the subtitle of the amount row) rather than from dialog state. On
 * API 26 and up the sound is set through the system notification channel page; older versions use
 * a ringtone picker whose result comes back through onActivityResult.
 */
package com.solvino.luci.ui.settings

import android.app.Activity
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.NestedScrollView

import butterknife.BindView

import widgets.NumberPicker

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.solvino.luci.R
import com.solvino.luci.background.AwakeReminderReceiver
import com.solvino.luci.ui.base.PlayStoreActivity
import com.solvino.luci.ui.views.AwakeTimeOption
import com.solvino.luci.ui.views.ReminderLinearLayout
import com.solvino.luci.ui.views.ReminderOption
import com.solvino.luci.utils.App
import com.solvino.luci.utils.UiUtils

import app.ui.util.AppPreferences
import app.ui.util.LucidLogger

import luci.di.AppModule

import java.util.Calendar

import javax.inject.Inject

class ReminderAwakeActivity : PlayStoreActivity() {

    @BindView(R.id.appBar) lateinit var appBar: AppBarLayout
    @BindView(R.id.scrollView) lateinit var scrollView: NestedScrollView
    @BindView(R.id.toolbar) lateinit var toolbar: androidx.appcompat.widget.Toolbar
    @BindView(R.id.container) lateinit var container: LinearLayout
    @BindView(R.id.optionAmount) lateinit var optionAmount: ReminderOption
    @BindView(R.id.optionSwitch) lateinit var optionSwitch: SwitchCompat
    @BindView(R.id.optionPicker) lateinit var optionPicker: AwakeTimeOption
    @BindView(R.id.awakeSetting) lateinit var awakeSetting: ReminderLinearLayout
    @BindView(R.id.animationView) lateinit var animationView: LottieAnimationView
    @BindView(R.id.notificationSetting) lateinit var notificationSetting: ReminderOption

    // Class Variables
    @Inject
    lateinit var logger: LucidLogger

    // Constants
    private val ringtoneRequestCode = 3300

    /**
     * Setup everything on first creation
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before any setup, so logger is already set when the listeners attached
        // later pass it to schedule.
        App.appComponent.componentBuilder().setModule(AppModule(this)).build().injectReminderAwakeActivity(this)

        setContentView(R.layout.activity_awake_reminder)

        // Lay out behind a transparent status bar
        window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // A status bar color of 0 is fully transparent; onAppBarOffset darkens it as the app bar
        // collapses.
        window.statusBarColor = 0

        // The animation starts invisible, waits 100 ms, then fades to full opacity over 300 ms.
        animationView.alpha = 0f
        animationView.animate()
                .setStartDelay(100)
                .alpha(1f)
                .setDuration(300)
                .start()

        setupToolbar()
        setupSettings()
    }

    /**
     * Setup all the settings and the listeners
     */
    private fun setupSettings() {
        // The stored state is applied before the listener below is attached, so loading the screen
        // neither saves the preference nor reschedules.
        optionSwitch.isChecked = AppPreferences.getBoolean(this, AppPreferences.reminderAwake)
        // Tapping anywhere on the row flips the switch, and the listener then saves the change
        // through onSwitchChanged.
        awakeSetting.setOnClickListener { toggleSwitch(it) }
        optionSwitch.setOnCheckedChangeListener { v, c -> onSwitchChanged(v, c) }

        optionAmount.setSubtitleText(
                AppPreferences.getInt(this, AppPreferences.reminderAwakeAmount).toString())
        optionAmount.setOnClickListener { showAmountPicker(it) }

        // One callback serves both the start time and the end time: isStart picks which hour and
        // minute keys give the dialog its starting time and which keys receive the confirmed time.
        optionPicker.clickListener = { isStart ->
            val hourPref = if (isStart) {
                AppPreferences.reminderAwakeStartHour
            } else {
                AppPreferences.reminderAwakeEndHour
            }
            val minutePref = if (isStart) {
                AppPreferences.reminderAwakeStartMinute
            } else {
                AppPreferences.reminderAwakeEndMinute
            }
            TimePickerDialog(this, R.style.TimeDialogTheme, { _, hour, minute ->
                AppPreferences.setInt(this, hourPref, hour)
                AppPreferences.setInt(this, minutePref, minute)
                // Both keys are saved before this call, so the redrawn labels and the new schedule
                // use the same window.
                updateTimes()
                AwakeReminderReceiver.schedule(this, logger)
            }, AppPreferences.getInt(this, hourPref), AppPreferences.getInt(this, minutePref),
                    DateFormat.is24HourFormat(this)).show()
        }

        updateTimes()

        // Only the title and the tap action depend on the Android version; the subtitle is empty
        // in both cases.
        notificationSetting.setSubtitleText("")
        // From API 26 the sound belongs to the notification channel and can't be set by the app,
        // so the row opens the system channel page instead of the ringtone picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationSetting.setTitleText(resources.getString(R.string.open_notification_settings))
            notificationSetting.setOnClickListener {
                openChannelSettings(it)
            }
        } else {
            notificationSetting.setTitleText(resources.getString(R.string.choose_sound))
            notificationSetting.setOnClickListener { pickRingtone(it) }
        }

        AwakeReminderReceiver.setup(this)
    }

    /**
     * Open the notification channel settings for the awake reminder
     */
    private fun openChannelSettings(v: View) {
        val intent = Intent()
        intent.action = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, AwakeReminderReceiver.channelId)
        startActivity(intent)
    }

    /**
     * Choose an optional custom ringtone
     */
    private fun pickRingtone(v: View) {
        val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
        var uri: Uri? = null
        // The picker marks the stored sound as selected, or the system default notification sound
        // when none has been saved.
        val uriString = AppPreferences.getString(this, AppPreferences.awakeSound)
        try {
            if (uriString != null) {
                uri = Uri.parse(uriString)
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri)

            } else {
                uri = Settings.System.DEFAULT_NOTIFICATION_URI
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri)
            }

        } catch (e: Exception) {
            // If parsing fails, the picker still opens, only with no sound marked as selected.
            e.printStackTrace()
        }

        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION)
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
        // The list offers a Default entry but no Silent entry.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false)

        val defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, defaultUri)

        // The choice comes back in onActivityResult under this same request code.
        startActivityForResult(intent, ringtoneRequestCode)
    }

    /**
     * Setup the toolbar
     */
    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        toolbar.setNavigationOnClickListener { closeActivity(it) }

        appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { v, offset ->
            onAppBarOffset(v, offset)
        })
    }

    /**
     * Close the activity
     */
    private fun closeActivity(v: View) {
        finish()
    }

    /**
     * As the user scrolls the app bar slowly get the status bar nicer looking
     */
    private fun onAppBarOffset(v: AppBarLayout?, offset: Int) {
        // offset runs from 0 (fully expanded) down to -totalScrollRange, so alpha grows from 0 to
        // 50. For example, a range of 200 at offset -100 gives 100/200*50 = 25, a light black
        // tint.
        val alpha = (-offset / (v!!.totalScrollRange * 1.0f) * 50).toInt()
        val newColor = Color.argb(alpha, 0, 0, 0)
        window.statusBarColor = newColor
    }

    /**
     * Update the start and end times based on what is now in preferences
     */
    private fun updateTimes() {
        // Calendar.getInstance() is the current moment, and only the hour and minute are replaced.
        // At 09:15:42 today, a stored start of 22:30 becomes 22:30:42 today.
        val startTime = Calendar.getInstance()
        startTime.set(Calendar.HOUR_OF_DAY,
                AppPreferences.getInt(this, AppPreferences.reminderAwakeStartHour))
        startTime.set(Calendar.MINUTE,
                AppPreferences.getInt(this, AppPreferences.reminderAwakeStartMinute))
        optionPicker.setStartTime(startTime.timeInMillis)

        val endTime = Calendar.getInstance()
        endTime.set(Calendar.HOUR_OF_DAY,
                AppPreferences.getInt(this, AppPreferences.reminderAwakeEndHour))
        endTime.set(Calendar.MINUTE,
                AppPreferences.getInt(this, AppPreferences.reminderAwakeEndMinute))
        optionPicker.setEndTime(endTime.timeInMillis)
    }

    /**
     * Toggle the switch state
     */
    private fun toggleSwitch(v: View) {
        optionSwitch.isChecked = !optionSwitch.isChecked
    }

    /**
     * Called when the user toggles the switch, save it to the preferences and refresh the
     * next alarm
     */
    private fun onSwitchChanged(v: CompoundButton?, isChecked: Boolean) {
        AppPreferences.setBoolean(this, AppPreferences.reminderAwake, isChecked)
        // The stored mute value is reset to 0 whenever the switch changes, in either direction,
        // and before the reminders are rescheduled.
        AppPreferences.setLong(this, AppPreferences.reminderAwakeMute, 0L)
        AwakeReminderReceiver.schedule(this, logger)
    }

    /**
     * Show a picker for the amount of reminders per day
     */
    private fun showAmountPicker(v: View) {
        val picker = NumberPicker(this)
        // The amount can be set anywhere from 1 to 100 per day.
        picker.maxValue = 100
        picker.minValue = 1
        picker.value = AppPreferences.getInt(this, AppPreferences.reminderAwakeAmount)

        // Only the Done button saves. Cancelling or dismissing the dialog leaves the stored
        // amount, the subtitle and the schedule as they were.
        val listener = {
            _: DialogInterface, _: Int ->
            AppPreferences.setInt(this, AppPreferences.reminderAwakeAmount, picker.value)
            optionAmount.setSubtitleText(picker.value.toString())
            AwakeReminderReceiver.schedule(this, logger)
        }

        // The dialog is shown before the margins are set because the picker only gets layout
        // params once the dialog has added it to its layout. The as? cast skips the margins (36,
        // 24, 36 and 16 dp for left, top, right and bottom) if the params are not
        // MarginLayoutParams.
        AlertDialog.Builder(this, R.style.TimeDialogTheme)
                .setView(picker)
                .setTitle(R.string.amount_per_day)
                .setPositiveButton(R.string.done, listener)
                .setCancelable(true)
                .show()

        (picker.layoutParams as? ViewGroup.MarginLayoutParams)
                ?.setMargins(UiUtils.dpToPx(36).toInt(),
                        UiUtils.dpToPx(24).toInt(),
                        UiUtils.dpToPx(36).toInt(),
                        UiUtils.dpToPx(16).toInt())
    }

    /**
     * Called when the activity returns with a ringtone selection, save it
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result for the ringtone request that carries data is saved, so backing out of
        // the picker keeps the previous sound.
        if (requestCode == ringtoneRequestCode && resultCode == Activity.RESULT_OK &&
                data != null) {

            val uri = data.getParcelableExtra<Uri?>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
            // If no URI comes back, null is passed to setString instead of a string.
            AppPreferences.setString(this, AppPreferences.awakeSound, uri?.toString())
        }
    }
}
