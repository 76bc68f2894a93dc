/*
 * Posts one of two reminder notifications that open SplashActivity with "click_value" set to
 * "backup" or "appsetting". Each show method builds the tap intent, makes sure the "Quantum"
 * channel exists on API 26 and above, builds the notification and posts it only when
 * POST_NOTIFICATIONS is granted. Both methods post with notification id 0, so a new reminder
 * replaces whichever reminder is showing. The two methods differ only in request code, click value
 * and text.
 */
package com.app.notification

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.app.engine.SplashActivity

object NotificationHelper {

    /**
     * Entry point used by AlarmReceiver for the backup reminder; it adds nothing beyond the call
     * below.
     */
    fun showBackupReminder(context: Context) {
        showBackupNotification(context)
    }

    /**
     * Entry point used by AlarmReceiver for the password reminder; it delegates without extra
     * steps.
     */
    fun showPasswordReminder(context: Context) {
        showPasswordNotification(context)
    }

    /**
     * Runs on every alarm, so channel creation and the permission check happen each time a
     * reminder is due.
     */
    fun showBackupNotification(context: Context) {
        // Define the intent to open the app when the notification is clicked
        val intent = Intent(context, SplashActivity::class.java).apply {
            putExtra("click_type", "click_type")
            putExtra("click_value", "backup")
            // The flags start SplashActivity as the root of a cleared task when the notification
            // is tapped.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }

        // FLAG_IMMUTABLE states the mutability explicitly, which is required for PendingIntents on
        // API 31 and above. Each reminder has its own request code, so a tap keeps its own extras.
        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            context,
            1,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )

        // Notification channel ID
        val channelId = "Quantum"

        // Create Notification Channel for Android O and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "Quantum4u"
            val descriptionText = "Channel for daily notifications"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // Creating a channel whose ID already exists makes no new channel, so repeating this
            // on every call is harmless; the importance chosen on first creation stays fixed.
            val channel = NotificationChannel(channelId, name, importance).apply {
                description = descriptionText
            }
            val notificationManager: NotificationManager =
                context.getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }

        // Build the notification
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(2131232722)
            .setContentTitle(context.resources.getString(com.ironsource.sdk.mediation.R.string.app_name))
            .setContentText("Backup your recordings")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true) // Automatically dismiss the notification when tapped

        val notificationManager = NotificationManagerCompat.from(context)

        // Without the notification permission the method returns quietly: the notification is
        // built but never posted, and no error reaches the caller.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // Id 0 is shared with the password reminder, so this replaces a password reminder still on
        // screen.
        notificationManager.notify(0, builder.build())
    }

    /**
     * Follows the same steps as showBackupNotification, with request code 2 and the "appsetting"
     * click value.
     */
    fun showPasswordNotification(context: Context) {
        // Define the intent to open the app when the notification is clicked
        val intent = Intent(context, SplashActivity::class.java).apply {
            putExtra("click_type", "click_type")
            putExtra("click_value", "appsetting")
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }

        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            context,
            2,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )

        // Notification channel ID
        val channelId = "Quantum"

        // Create Notification Channel for Android O and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "Quantum4u"
            val descriptionText = "Channel for daily notifications"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(channelId, name, importance).apply {
                description = descriptionText
            }
            val notificationManager: NotificationManager =
                context.getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }

        // Build the notification
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(2131232722)
            .setContentTitle(context.resources.getString(com.ironsource.sdk.mediation.R.string.app_name))
            .setContentText("Password protect your call recordings")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true) // Automatically dismiss the notification when tapped

        val notificationManager = NotificationManagerCompat.from(context)
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Same quiet exit as the backup reminder when the permission is missing.
            return
        }
        // Same id 0 as the backup reminder, so only one reminder is ever visible at a time.
        notificationManager.notify(0, builder.build())
    }
}
