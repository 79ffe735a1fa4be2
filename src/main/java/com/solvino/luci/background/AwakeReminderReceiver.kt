package com.solvino.luci.background

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationManagerCompat
import com.solvino.luci.R
import com.solvino.luci.utils.App
import app.ui.util.AppPreferences
import app.ui.util.LucidLogger
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Posts the awake reminders (reality checks). An alarm brings each one, and each sets the next:
 * reminderAwakeAmount a day, spread evenly from the start to the end time of the window.
 */
class AwakeReminderReceiver : BroadcastReceiver() {

  lateinit var logger: LucidLogger

  override fun onReceive(context: Context, intent: Intent) {
    App.appComponent.componentBuilder().build().injectAwakeReminderReceiver(this)
    val muted = AppPreferences.getLong(context, AppPreferences.reminderAwakeMute) > System.currentTimeMillis()
    if (AppPreferences.getBoolean(context, AppPreferences.reminderAwake) && !muted) {
      setup(context)
      val type = ActionReceiver.Companion.getRecordType()
      val builder = reminderNotification(context, channelId, notificationId, type,
          R.string.reality_check, R.string.awake_reminder_text)
      // Before Android O the sound is the one picked in the reminder screen
      AppPreferences.getString(context, AppPreferences.awakeSound)?.let { builder.setSound(Uri.parse(it)) }
      NotificationManagerCompat.from(context).notify(notificationId, builder.build())
      logger.appendEntry("Awake reminder posted")
    }
    schedule(context, logger)
  }

  companion object {
    val channelId = "awake"
    private const val notificationId = 4100

    /**
     * Creates the notification channel (Android O and later).
     */
    fun setup(context: Context) {
      createReminderChannel(context, channelId, R.string.reality_check)
    }

    /**
     * Sets the alarm for the next reminder, or cancels it when the reminders are off.
     */
    fun schedule(context: Context, logger: LucidLogger) {
      val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
      val pending = PendingIntent.getBroadcast(context, notificationId,
          Intent(context, AwakeReminderReceiver::class.java),
          PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
      if (!AppPreferences.getBoolean(context, AppPreferences.reminderAwake)) {
        alarmManager.cancel(pending)
        logger.appendEntry("Awake reminders off")
        return
      }
      val next = nextReminderTime(context, System.currentTimeMillis())
      alarmManager.set(AlarmManager.RTC_WAKEUP, next, pending)
      logger.appendEntry("Next awake reminder at ${Date(next)}")
    }

    /**
     * The first reminder time after now (or after the mute ends). A window whose end is not after
     * its start runs past midnight.
     */
    fun nextReminderTime(context: Context, now: Long): Long {
      val from = maxOf(now, AppPreferences.getLong(context, AppPreferences.reminderAwakeMute))
      val amount = maxOf(1, AppPreferences.getInt(context, AppPreferences.reminderAwakeAmount))
      val day = TimeUnit.DAYS.toMillis(1)
      val start = Calendar.getInstance().apply {
        timeInMillis = from
        set(Calendar.HOUR_OF_DAY, AppPreferences.getInt(context, AppPreferences.reminderAwakeStartHour))
        set(Calendar.MINUTE, AppPreferences.getInt(context, AppPreferences.reminderAwakeStartMinute))
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
      }.timeInMillis
      val end = Calendar.getInstance().apply {
        timeInMillis = start
        set(Calendar.HOUR_OF_DAY, AppPreferences.getInt(context, AppPreferences.reminderAwakeEndHour))
        set(Calendar.MINUTE, AppPreferences.getInt(context, AppPreferences.reminderAwakeEndMinute))
      }.timeInMillis.let { if (it <= start) it + day else it }
      val step = (end - start) / amount
      // Yesterday's window may still be open; tomorrow's always has a time after from
      return (-1..1).flatMap { offset -> (0 until amount).map { start + offset * day + it * step } }
          .first { it > from }
    }

    /**
     * Removes the posted reminder (done or mute tapped).
     */
    fun cancelAwakeReminder(context: Context) {
      NotificationManagerCompat.from(context).cancel(notificationId)
    }
  }
}
