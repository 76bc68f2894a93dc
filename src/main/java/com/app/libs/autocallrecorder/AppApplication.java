package com.app.libs.autocallrecorder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.format.Formatter;

import androidx.core.app.NotificationCompat;

import com.app.autocallrecorder.callrado.AftercallCustomView;
import com.calldorado.Calldorado;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.BackupApplication;

import java.util.Locale;

/**
 * The app's Application base (MainApplication extends it). Creates the notification channel
 * "default" that the recorder services post on and builds the notification they start in the
 * foreground with, and hands the after-call page to Calldorado. Also stands for com.app.autocallrecorder.AppApplication (its callers import
 * this class).
 */
public class AppApplication extends BackupApplication {

    public static final String CHANNEL_ID = "default";

    public static NotificationManager notificationManager;
    public static Notification notification;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel(notificationManager, this);
        notification = createForegroundNotification(this);
        Calldorado.setAftercallCustomView(this, new AftercallCustomView(this));
    }

    public static void createNotificationChannel(NotificationManager manager, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null
                && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.recorder_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * The "call recorder is on" notification; a tap opens the app's launcher screen.
     */
    public static Notification createForegroundNotification(Context context) {
        createNotificationChannel((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE), context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.x)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.recorder_running))
                .setOngoing(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT
                    | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, flags));
        }
        return builder.build();
    }

    public static String formatFileSize(Context context, long bytes) {
        return Formatter.formatFileSize(context, bytes);
    }

    /**
     * Milliseconds as m:ss, or h:mm:ss from one hour on.
     */
    public static String formatDuration(Context context, long millis) {
        long seconds = Math.max(0, millis) / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatTime(Context context, long millis) {
        return formatDuration(context, millis);
    }

    /**
     * Extras of the recorder service start that StartCallrecordService passes on: the call type and
     * number under the keys CallRecordService reads (OutgoingReceiver.CALL_TYPE_KEY, NUMBER_KEY).
     */
    public static final String EXTRA_STATE = "call_type";
    public static final String EXTRA_NUMBER = "mob_no";
}
