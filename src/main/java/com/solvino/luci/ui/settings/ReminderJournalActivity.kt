/*
 * Runs the settings screen for the journal reminder: an on/off switch, a fixed reminder time, and
 * an automatic mode that follows the device's next alarm clock. Each change is saved to
 * AppPreferences and then JournalReminderReceiver.schedule is called. refreshSubtitle works out
 * the time shown on the screen. It runs at setup, on every resume and after each change, and it
 * turns automatic mode off if there is no next alarm. Because of that, toggleAuto refreshes the
 * subtitle before it reschedules.
 */
package com.solvino.luci.ui.settings

import android.app.AlarmManager
import android.app.TimePickerDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView

import butterknife.BindView

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.solvino.luci.R
import com.solvino.luci.background.JournalReminderReceiver
import com.solvino.luci.ui.base.PlayStoreActivity
import com.solvino.luci.ui.views.ReminderLinearLayout
import com.solvino.luci.ui.views.ReminderOption
import com.solvino.luci.utils.App

import app.ui.util.AppPreferences
import app.ui.util.LucidLogger

import luci.di.AppModule

import java.util.Calendar

import javax.inject.Inject

class ReminderJournalActivity : PlayStoreActivity() {

    @BindView(R.id.appBar) lateinit var appBar: AppBarLayout
    @BindView(R.id.scrollView) lateinit var scrollView: NestedScrollView
    @BindView(R.id.toolbar) lateinit var toolbar: Toolbar
    @BindView(R.id.container) lateinit var container: LinearLayout
    @BindView(R.id.optionSwitch) lateinit var optionSwitch: SwitchCompat
    @BindView(R.id.optionTime) lateinit var optionTime: ReminderOption
    @BindView(R.id.optionAuto) lateinit var optionAuto: ReminderOption
    @BindView(R.id.journalSetting) lateinit var journalSetting: ReminderLinearLayout
    @BindView(R.id.animationView) lateinit var animationView: LottieAnimationView

    @Inject
    lateinit var logger: LucidLogger

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The logger has to be injected before setupSettings, because every call to schedule below
        // is given it.
        App.appComponent.componentBuilder().setModule(AppModule(this)).build().injectReminderJournalActivity(this)

        setContentView(R.layout.activity_journal_reminder)

        // Lay out behind a transparent status bar
        window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // The status bar starts fully transparent, and onAppBarOffset tints it while the app bar
        // collapses.
        window.statusBarColor = 0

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
     * Called whenever the activity resumes
     */
    override fun onResume() {
        // Refreshing here means the subtitle follows any change to the system alarm made while the
        // user was away from the screen. On first launch it runs right after the refresh in
        // setupSettings.
        super.onResume()
        refreshSubtitle()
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
        // For example, with a scroll range of 160 and an offset of -40, the alpha is 40/160*50 =
        // 12. When the app bar is fully collapsed, the alpha reaches 50.
        val alpha = (-offset / (v!!.totalScrollRange * 1.0f) * 50).toInt()
        val newColor = Color.argb(alpha, 0, 0, 0)
        window.statusBarColor = newColor
    }

    /**
     * Refresh the subtitle for the preference
     */
    private fun refreshSubtitle() {
        // c starts as the current moment. Either the next alarm's trigger time replaces it, or
        // only its hour and minute are set, keeping today's date.
        val c = Calendar.getInstance()
        if (AppPreferences.getBoolean(this, AppPreferences.reminderJournalAuto)) {
            val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // This is the next alarm clock the system knows of, which is not limited to alarms set
            // by this app.
            val nextAlarm = alarmManager.nextAlarmClock
            if (nextAlarm != null) {
                c.timeInMillis = nextAlarm.triggerTime
            } else {
                // With no alarm to follow, automatic mode is turned off both in preferences and on
                // screen, the manual time row is enabled again, and the stored manual time is
                // shown.
                Toast.makeText(this, R.string.couldnt_get_your_next, Toast.LENGTH_SHORT).show()
                AppPreferences.setBoolean(this, AppPreferences.reminderJournalAuto, false)
                optionAuto.setChecked(false)
                optionTime.setEnabled(true)
                c.set(Calendar.HOUR_OF_DAY,
                        AppPreferences.getInt(this, AppPreferences.reminderJournalHour))
                c.set(Calendar.MINUTE,
                        AppPreferences.getInt(this, AppPreferences.reminderJournalMinute))
            }
        } else {
            c.set(Calendar.HOUR_OF_DAY,
                    AppPreferences.getInt(this, AppPreferences.reminderJournalHour))
            c.set(Calendar.MINUTE,
                    AppPreferences.getInt(this, AppPreferences.reminderJournalMinute))
        }

        // The short time style follows the device locale, for example 7:30 PM or 19:30.
        val ft = java.text.SimpleDateFormat.getTimeInstance(java.text.SimpleDateFormat.SHORT)
        optionTime.setSubtitleText(ft.format(c.timeInMillis))
    }

    /**
     * Perform the first-time setup for the settings
     */
    private fun setupSettings() {
        // The stored states are applied before the switch listener is attached, so opening the
        // screen doesn't save or reschedule.
        optionSwitch.isChecked = AppPreferences.getBoolean(this, AppPreferences.reminderJournal)
        optionAuto.setChecked(
                AppPreferences.getBoolean(this, AppPreferences.reminderJournalAuto))
        // The manual time can only be edited while automatic mode is off.
        optionTime.setEnabled(!optionAuto.isChecked)
        journalSetting.setOnClickListener { toggleSwitch(it) }
        optionSwitch.setOnCheckedChangeListener { v, c -> onSwitchChanged(v, c) }
        optionTime.setOnClickListener { showTimePicker(it) }
        // optionAuto has no change listener, so toggleAuto flips its state and saves it itself.
        optionAuto.setOnClickListener { toggleAuto(it) }
        refreshSubtitle()
        JournalReminderReceiver.setup(this)
    }

    /**
     * Toggle the switch state
     */
    private fun toggleSwitch(v: View) {
        optionSwitch.isChecked = !optionSwitch.isChecked
    }

    /**
     * Refresh everything when the switch is on or off
     */
    private fun onSwitchChanged(v: CompoundButton?, c: Boolean) {
        AppPreferences.setBoolean(this, AppPreferences.reminderJournal, c)
        // The stored mute value is reset to 0 whenever the reminder is turned on or off.
        AppPreferences.setLong(this, AppPreferences.reminderJournalMute, 0L)
        JournalReminderReceiver.schedule(this, logger)
    }

    /**
     * Show the time picker for the reminder
     */
    private fun showTimePicker(v: View) {
        // The dialog opens at the stored time and passes the confirmed hour and minute to
        // onTimeSet.
        TimePickerDialog(this, R.style.TimeDialogTheme, { _, hour, minute ->
            onTimeSet(hour, minute)
        }, AppPreferences.getInt(this, AppPreferences.reminderJournalHour),
                AppPreferences.getInt(this, AppPreferences.reminderJournalMinute),
                DateFormat.is24HourFormat(this)).show()
    }

    /**
     * Called when the user has selected a time, save to preferences, set the subtitle
     * and refresh the next alarm
     */
    private fun onTimeSet(hour: Int, minute: Int) {
        AppPreferences.setInt(this, AppPreferences.reminderJournalHour, hour)
        AppPreferences.setInt(this, AppPreferences.reminderJournalMinute, minute)
        // The time is saved before the refresh, so the subtitle shows it, unless automatic mode is
        // on, in which case the next alarm is shown.
        refreshSubtitle()
        JournalReminderReceiver.schedule(this, logger)
    }

    /**
     * Called when the 'automatic' clock option is toggled
     */
    private fun toggleAuto(v: View) {
        optionAuto.setChecked(!optionAuto.isChecked)
        AppPreferences.setBoolean(this, AppPreferences.reminderJournalAuto,
                optionAuto.isChecked)
        optionTime.setEnabled(!optionAuto.isChecked)
        // The refresh runs before scheduling so that, when there is no next alarm, automatic mode
        // is already switched off in preferences before schedule reads them.
        refreshSubtitle()
        JournalReminderReceiver.schedule(this, logger)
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
}
