/*
 * Keeps the app alive as a foreground service behind a single notification. On API 26 and up, both
 * onCreate and onStartCommand register the notification channel, and onStartCommand then calls
 * startForeground with a notification built once by the lazy builder. Tapping the notification
 * opens MapperActivity as a fresh task. START_STICKY asks the system to recreate the service after
 * it is killed, onDestroy removes the notification under the same id, and binding is refused.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import engine.app.ui.MapperActivity

class AllTimeRunningService : Service() {

    /**
     * The same id is passed to startForeground and to cancel in onDestroy, so both act on one
     * notification.
     */
    private val notificationId = 9899
    private val channelId = "Call Recording"
    /**
     * Called only behind an API 26 check, because NotificationChannel does not exist on earlier
     * releases; registering the same channel id again does not add a second channel.
     */
    private fun createNotificationChannel() {
        val chan = NotificationChannel(channelId, "Call Logs Delete Service", NotificationManager.IMPORTANCE_DEFAULT).apply {
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        }
        notificationManager.createNotificationChannel(chan)
    }

    /**
     * The intent looks like a launcher start and carries deeplink extras, and NEW_TASK with
     * CLEAR_TASK replaces any task already running. From API 31 a mutability flag is required, so
     * FLAG_MUTABLE is used there, while older releases use FLAG_UPDATE_CURRENT so a matching
     * pending intent takes the new extras.
     */
    private fun createLaunchPendingIntent(): PendingIntent {
        return Intent(this, MapperActivity::class.java).apply {
            this.action = Intent.ACTION_MAIN
            this.addCategory(Intent.CATEGORY_LAUNCHER)

            putExtra("click_type", "deeplink")
            putExtra("click_value", "_splash_launch")
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
        }.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_MUTABLE)
            else
                PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }

    /**
     * Resolved on first use, which is the first channel registration or cancel.
     */
    private val notificationManager by lazy {
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Stays null until notificationBuilderLazy is first read, which then stores the builder here.
     */
    private var notificationBuilder: NotificationCompat.Builder?=null
    /**
     * Built on the first onStartCommand and reused on later starts, so the title, text and tap
     * action are fixed for the life of the service.
     */
    private val notificationBuilderLazy by lazy {

        NotificationCompat.Builder(this@AllTimeRunningService, channelId).also {
            notificationBuilder = it
        }.apply {
            setSmallIcon(com.galrifen.callerid.R.drawable.L)

            setOngoing(false)
            setOnlyAlertOnce(true)

            setAutoCancel(true)

            setContentTitle("Call blocking services are on")
            setContentText("App Services are on to block unwanted callers.")
            setContentIntent(createLaunchPendingIntent())
        }
    }

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }
    }



    /**
     * The notification is cancelled and foreground state dropped before the base class tears the
     * service down.
     */
    override fun onDestroy() {
        notificationManager.cancel(notificationId)
        stopForeground(true)
        super.onDestroy()
    }
    override fun onBind(intent: Intent): IBinder? {
       return  null
    }

    /**
     * The channel is registered again here so it exists before startForeground, which needs a
     * valid channel on API 26 and up.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }

        startForeground(notificationId,notificationBuilderLazy.build())
        return START_STICKY
    }
}
