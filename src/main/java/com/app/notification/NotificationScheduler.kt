/*
 * Sets one alarm that later fires AlarmReceiver with a randomly chosen reminder type, at a random
 * whole number of hours from now. Each call sets a single alarm and shows nothing itself.
 */
package com.app.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import java.util.Calendar

import kotlin.random.Random

object NotificationScheduler {

    @JvmStatic
    fun scheduleAlarm(context: Context) {
        val intent = Intent(context, AlarmReceiver::class.java)
        val isBackup = Random.nextBoolean()
        intent.action =
            if (isBackup) "NOTIFICATION_TYPE_1" else "NOTIFICATION_TYPE_2"

        // PendingIntents match on action, so scheduling again with the same action replaces the
        // earlier alarm, while the other action yields a separate alarm.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // The upper bound is exclusive, so the delay is 7 to 22 hours; for example a value of 9 at
        // 10:00 fires at 19:00.
        val triggerTime = Random.nextInt(7, 23)

        val calendar = Calendar.getInstance()
        calendar.add(Calendar.HOUR, triggerTime)

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // RTC does not wake the device, so the alarm is delivered at the next wake-up after the
        // time; allow-while-idle lets it fire during Doze.
        alarmManager.setAndAllowWhileIdle(
            AlarmManager.RTC,
            calendar.timeInMillis,
            pendingIntent
        )
    }
}
