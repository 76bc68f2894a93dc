/*
 * Keeps a bare service running in the foreground and schedules a notification alarm each time the
 * service is created. On API O and above, onCreate stores a NotificationManager in the shared
 * AppApplication field if none is held, or otherwise creates the notification channel through the
 * one already held. It then enters the foreground under id 4 with AppApplication's shared
 * notification, building a new one when that field is null. The alarm is scheduled on every API
 * level. START_STICKY asks the system to recreate the service after it is killed.
 */
package com.app.autocallrecorder.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.app.libs.autocallrecorder.AppApplication;
import com.app.notification.NotificationScheduler;

import java.util.TimerTask;

public class ActiveCallServicePer extends Service {
    public TimerTask heartbeatTask = new TimerTask() {
        public void run() {
            System.out.println("" + System.currentTimeMillis());
        }
    };

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (AppApplication.notificationManager == null) {
                AppApplication.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            } else {
                AppApplication.createNotificationChannel(AppApplication.notificationManager, this);
            }

            if (AppApplication.notification != null) {
                startForeground(4, AppApplication.notification);
            } else {
                startForeground(4, AppApplication.createForegroundNotification(this));
            }
        }
        System.out.println("CallRecordService.onStartCommand asdfbasjhgdfahsGMF 002 ");
        NotificationScheduler.INSTANCE.scheduleAlarm(this);

        super.onCreate();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    public void onDestroy() {
        super.onDestroy();
    }
}
