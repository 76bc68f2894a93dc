/*
 * Creates the recorder's service, which books one reminder alarm, then fires that alarm and checks
 * the notification it posts under id 0. It then broadcasts both reminder actions straight to
 * AlarmReceiver. Each one must replace the notification with a tap intent of its own kind.
 */
package com.app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.app.autocallrecorder.services.ActiveCallServicePer;
import com.app.engine.SplashActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The recorder's service books a backup or password reminder; when it fires it opens its own screen. */
@RunWith(RobolectricTestRunner.class)
public class ReminderJobTest {

    @Test
    public void theBookedReminderShowsAndItsTapOpensTheAppOnItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The notification permission is granted first so that posting the reminder is permitted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildService(ActiveCallServicePer.class).create();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Creating the service alone must book exactly one alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());

        alarms.getScheduledAlarms().get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification reminder = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        // The booked reminder may be either kind, so either click_value is accepted.
        assertTrue(Arrays.asList("backup", "appsetting").contains(tap.getStringExtra("click_value")));

        // a reminder replacing the other one still opens its own screen
        for (String[] kind : new String[][] {{"NOTIFICATION_TYPE_1", "backup"}, {"NOTIFICATION_TYPE_2", "appsetting"}}) {
            // An explicit broadcast to AlarmReceiver with each action stands in for the alarm. Id
            // 0 is read again each time because the new reminder replaces the old one.
            app.sendBroadcast(new Intent(app, AlarmReceiver.class).setAction(kind[0]));
            shadowOf(Looper.getMainLooper()).idle();
            reminder = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
            assertEquals(kind[1], shadowOf(reminder.contentIntent).getSavedIntent().getStringExtra("click_value"));
        }
    }
}
