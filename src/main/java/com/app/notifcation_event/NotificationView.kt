/*
 * Builds and posts an ongoing feature-promotion notification with custom collapsed and expanded
 * layouts. showNotification draws a random id that serves both as the notification id and as the
 * request code for its PendingIntents. The Continue button and the notification body open
 * SplashActivity with deeplink extras. The Cancel button sends a broadcast to
 * NotificationActionReceiver carrying the same id. On Android 8 and later the channel is created
 * on each call before the notification is built.
 */
package com.app.notifcation_event

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.app.autocallrecorder.R
import com.app.engine.SplashActivity
import com.smarttool.commons.extensions.setText

import engine.app.analytics.logEvent

import java.util.Random

object NotificationView {
    /**
     * Shared by the channel and both builders, so every notification posts to the channel that
     * createChannel defines.
     */
    private var channelId = "1009"

    fun createChannel(): NotificationChannel {
        val name: CharSequence = "Call Recorder"
        // High importance lets the channel show heads-up alerts; creating a channel again with an
        // existing id does not override an importance the user has changed.
        val importance = NotificationManager.IMPORTANCE_HIGH
        val notificationChannel =
            NotificationChannel(channelId, name, importance)

        notificationChannel.description = "Automatic call recorder"
        return notificationChannel
    }

    private fun randomNotificationId(): Int {
        // nextInt(90) yields 0 to 89, so ids run from 10 to 99; two notifications that draw the
        // same id replace each other.
        return Random().nextInt(90) + 10
    }

    fun showNotification(context: Context, notificationData: EventNotificationData) {
        val keynotiId = randomNotificationId()
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        var notification: Notification

        val intent = Intent(context, SplashActivity::class.java)

        // CLEAR_TASK works only together with NEW_TASK; together they start SplashActivity as the
        // root of a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // These extras carry the deeplink key and the notification id to SplashActivity.
        intent.putExtra("click_type", "deeplink")
        intent.putExtra("click_value", notificationData.deeplinkValue)
        intent.putExtra("isComeFromNotificationEvent", true)
        intent.putExtra("keynotiId", keynotiId)

        val pendingIntent: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                context,
                keynotiId,
                intent,
                PendingIntent.FLAG_MUTABLE
            )
        } else {
            PendingIntent.getActivity(
                context,
                keynotiId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        // The collapsed view shows only the title and subtitle; the buttons exist only in the
        // expanded layout.
        val customViewSml =
            RemoteViews(context.packageName, R.layout.layout_incall_notification_event_sml)
        customViewSml.setText(R.id.featureTitle, notificationData.notificationTitle)
        customViewSml.setText(R.id.featureSubtitle, notificationData.notificationSubtitle)

        val customViewBig =
            RemoteViews(context.packageName, R.layout.layout_incall_notification_event_big)
        customViewBig.setText(R.id.featureTitle, notificationData.notificationTitle)
        customViewBig.setText(R.id.featureSubtitle, notificationData.notificationSubtitle)
        customViewBig.setText(R.id.btnCancel, notificationData.negativeButtonText)
        customViewBig.setText(R.id.btnContinue, notificationData.positiveButtonText)

        // Cancel is wired to a broadcast and not an activity, so tapping it does not open a
        // screen.
        customViewBig.setOnClickPendingIntent(
            R.id.btnCancel,
            getBroadcastPendingIntent(context, "btn_action", keynotiId, notificationData.deeplinkValue)
        )

        customViewBig.setOnClickPendingIntent(
            R.id.btnContinue,
            pendingIntent,
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(createChannel())
            // On Android 8 and later the builder takes the channel id, and the content intent is
            // not set here but assigned after both branches.
            notification = Notification.Builder(
                context,
                channelId
            ).setOngoing(true)
                .setContentText(context.getString(R.string.app_name))
                .setCustomContentView(customViewSml)
                .setCustomBigContentView(customViewBig)
                .setSmallIcon(R.drawable.status_app_icon)
                .build()
        } else {
            notification = NotificationCompat.Builder(context, channelId)
                .setOngoing(true)
                .setContentText(context.getString(R.string.app_name))
                .setCustomContentView(customViewSml)
                .setCustomBigContentView(customViewBig)
                .setSmallIcon(R.drawable.status_app_icon)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.status_app_icon)
                .build()
        }

        // Setting contentIntent directly covers the Android 8+ branch, whose builder sets no
        // content intent.
        notification.contentIntent = pendingIntent
        // Assigning flags replaces whatever the builder set; ongoing plus no-clear keeps the
        // notification from being swiped away or removed by clear-all.
        notification.flags = Notification.FLAG_ONGOING_EVENT or Notification.FLAG_NO_CLEAR
        // These defaults take effect below Android 8; on newer versions the channel settings
        // decide sound and vibration.
        notification.defaults = notification.defaults or Notification.DEFAULT_SOUND
        notification.defaults = notification.defaults or Notification.DEFAULT_VIBRATE

        logEvent(
            context,
            "NOTIFICATION_EVENT"
        )
        // Posting with keynotiId makes the id sent as TYPE_4 with the Cancel broadcast match this
        // notification.
        notificationManager.notify(keynotiId, notification)

    }

    private fun getBroadcastPendingIntent(
        context: Context,
        action: String,
        keynotiId: Int,
        clickValue: String,
    ): PendingIntent? {
        val iCancel = Intent(context, NotificationActionReceiver::class.java)
        // Reusing keynotiId as the request code does not clash with the activity PendingIntent,
        // because activity and broadcast PendingIntents are kept apart by type.
        iCancel.addCategory(context.packageName)
        iCancel.setAction(action)
        iCancel.putExtra("TYPE_4", keynotiId)
        iCancel.putExtra("click_value", clickValue)
        iCancel.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getBroadcast(
                context, keynotiId,
                iCancel, PendingIntent.FLAG_MUTABLE
            )
        } else {
            PendingIntent.getBroadcast(
                context, keynotiId,
                iCancel, PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }
}
