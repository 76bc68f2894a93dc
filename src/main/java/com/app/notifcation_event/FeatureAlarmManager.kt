/*
 * Schedules one-shot broadcast alarms that deliver a feature id and a repeat interval to
 * MyAlarmReceiver. That receiver shows the notification and calls scheduleAlarm again. Alarms are
 * keyed by feature id, so scheduling a feature again replaces its pending alarm instead of adding
 * a second one.
 */
package com.app.notifcation_event

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

class FeatureAlarmManager {
    companion object {
        fun scheduleAlarm(context: Context, featureId: Int, delay: Long, repeatInterval: Long) {
            val intent = Intent(context, MyAlarmReceiver::class.java).apply {
                putExtra("feature_id", featureId)
                putExtra("repeat_interval", repeatInterval)
            }
            // The feature id is also the request code, so each feature has its own PendingIntent,
            // and FLAG_UPDATE_CURRENT puts the new extras into an existing one; from Android 12 a
            // mutability flag has to be given.
            val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getBroadcast(
                    context, featureId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                )
            } else {
                PendingIntent.getBroadcast(
                    context, featureId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }

            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Cancelling first drops any alarm already queued for this feature before the new time
            // is set.
            alarmManager.cancel(pendingIntent)

            val triggerAtMillis = System.currentTimeMillis() + delay
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On Android 12 and later, exact alarms need a permission the user can grant or
                // revoke; without it the inexact call still wakes the device but may fire late.
                if (alarmManager.canScheduleExactAlarms()) {
                    alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        triggerAtMillis,
                        pendingIntent
                    )
                } else {
                    // Fall back to inexact alarm (no special permission required)
                    alarmManager.setAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        triggerAtMillis,
                        pendingIntent
                    )
                }
            } else {
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    triggerAtMillis,
                    pendingIntent
                )
            }
        }

        fun scheduleDefaultAlarms(context: Context) {
            // The second argument is the first delay and the third the repeat interval, both in
            // milliseconds; the trailing L makes each product a Long, e.g. 4 * 24 * 3600 * 1000L =
            // 345,600,000 ms for feature 5.
            scheduleAlarm(context, 1, 8 * 3600 * 1000L, 2 * 24 * 3600 * 1000L)  // 8 hrs, repeat every 2 days
            scheduleAlarm(context, 2, 2 * 3600 * 1000L, 3 * 24 * 3600 * 1000L)  // 2 hrs, repeat every 3 days
            scheduleAlarm(context, 3, 24 * 3600 * 1000L, 7 * 24 * 3600 * 1000L) // 1 day, repeat every week
            scheduleAlarm(context, 4, 4 * 3600 * 1000L, 24 * 3600 * 1000L)      // 4 hrs, repeat daily
            scheduleAlarm(context, 5, 4 * 24 * 3600 * 1000L, 15 * 24 * 3600 * 1000L) // 4 days, repeat every 15 days
        }
    }
}
