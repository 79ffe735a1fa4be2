package com.solvino.luci.background

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.solvino.luci.R
import com.solvino.luci.ui.journal.JournalActivity

/**
 * A reminder notification that opens the journal, with Done and Mute actions for the reminder [type]
 * (ActionReceiver's record or journal type). Shared by the awake and journal reminder receivers.
 */
internal fun reminderNotification(context: Context, channelId: String, notificationId: Int, type: String,
                                  title: Int, text: Int): NotificationCompat.Builder {
  val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
  return NotificationCompat.Builder(context, channelId)
      .setSmallIcon(R.drawable.ic_reminder_notification)
      .setContentTitle(context.getString(title))
      .setContentText(context.getString(text))
      .setAutoCancel(true)
      .setContentIntent(PendingIntent.getActivity(context, notificationId,
          Intent(context, JournalActivity::class.java), flags))
      .addAction(0, context.getString(R.string.done), PendingIntent.getBroadcast(context, notificationId,
          ActionReceiver.Companion.createDoneIntent(context, type), flags))
      .addAction(0, context.getString(R.string.reminder_mute), PendingIntent.getBroadcast(context, notificationId,
          ActionReceiver.Companion.createMuteIntent(context, type), flags))
}

/**
 * Creates a reminder's notification channel (Android O and later).
 */
internal fun createReminderChannel(context: Context, channelId: String, name: Int) {
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        .createNotificationChannel(NotificationChannel(channelId, context.getString(name),
            NotificationManager.IMPORTANCE_DEFAULT))
  }
}
