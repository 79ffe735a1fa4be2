package com.solvino.luci.background

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import com.solvino.luci.R
import com.solvino.luci.utils.App
import app.ui.util.AppPreferences
import app.ui.util.LucidLogger
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Posts the daily reminder to write in the journal, at the set time or, in auto mode, at the
 * phone's next alarm clock. Each one sets the next.
 */
class JournalReminderReceiver : BroadcastReceiver() {

  lateinit var logger: LucidLogger

  override fun onReceive(context: Context, intent: Intent) {
    App.appComponent.componentBuilder().build().injectJournalReminderReceiver(this)
    val muted = AppPreferences.getLong(context, AppPreferences.reminderJournalMute) > System.currentTimeMillis()
    if (AppPreferences.getBoolean(context, AppPreferences.reminderJournal) && !muted) {
      setup(context)
      val type = ActionReceiver.Companion.getJournalType()
      val notification = reminderNotification(context, channelId, notificationId, type,
          R.string.journal_reminder, R.string.journal_reminder_text)
          .build()
      NotificationManagerCompat.from(context).notify(notificationId, notification)
      logger.appendEntry("Journal reminder posted")
    }
    schedule(context, logger)
  }

  companion object {
    val channelId = "journal"
    private const val notificationId = 4200

    /**
     * Creates the notification channel (Android O and later).
     */
    fun setup(context: Context) {
      createReminderChannel(context, channelId, R.string.journal_reminder)
    }

    /**
     * Sets the alarm for the next reminder, or cancels it when the reminder is off.
     */
    fun schedule(context: Context, logger: LucidLogger) {
      val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
      val pending = PendingIntent.getBroadcast(context, notificationId,
          Intent(context, JournalReminderReceiver::class.java),
          PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
      if (!AppPreferences.getBoolean(context, AppPreferences.reminderJournal)) {
        alarmManager.cancel(pending)
        logger.appendEntry("Journal reminder off")
        return
      }
      val next = nextReminderTime(context, System.currentTimeMillis())
      alarmManager.set(AlarmManager.RTC_WAKEUP, next, pending)
      logger.appendEntry("Next journal reminder at ${Date(next)}")
    }

    /**
     * The next alarm clock in auto mode, else the set hour and minute, after now (or after the
     * mute ends).
     */
    fun nextReminderTime(context: Context, now: Long): Long {
      val from = maxOf(now, AppPreferences.getLong(context, AppPreferences.reminderJournalMute))
      if (AppPreferences.getBoolean(context, AppPreferences.reminderJournalAuto)) {
        val alarm = (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextAlarmClock
        if (alarm != null && alarm.triggerTime > from) return alarm.triggerTime
      }
      val time = Calendar.getInstance().apply {
        timeInMillis = from
        set(Calendar.HOUR_OF_DAY, AppPreferences.getInt(context, AppPreferences.reminderJournalHour))
        set(Calendar.MINUTE, AppPreferences.getInt(context, AppPreferences.reminderJournalMinute))
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
      }.timeInMillis
      return if (time > from) time else time + TimeUnit.DAYS.toMillis(1)
    }

    /**
     * Removes the posted reminder (done or mute tapped).
     */
    fun cancelJournalReminder(context: Context) {
      NotificationManagerCompat.from(context).cancel(notificationId)
    }
  }
}
