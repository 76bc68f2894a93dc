/*
 * Receives the broadcast scheduled by NotificationScheduler and shows the backup reminder for
 * NOTIFICATION_TYPE_1 or the password reminder for NOTIFICATION_TYPE_2; any other action does
 * nothing.
 */
package com.app.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            "NOTIFICATION_TYPE_1" -> NotificationHelper.showBackupReminder(context)
            "NOTIFICATION_TYPE_2" -> NotificationHelper.showPasswordReminder(context)
        }
    }
}
