/*
 * Checks that tapping the backup notification ends on the dashboard, which then opens the backup
 * screen. A first Walk brings the app from launch to the dashboard. MyAlarmReceiver is then fired
 * for feature 5, and the posted notification's content intent is read back through its shadow and
 * replayed by a second Walk. Every screen that walk passed must be finishing except the dashboard,
 * which carries click_value "backup" and starts DataBackupActivity.
 */
package com.app.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.app.dashboardnew.activity.DashboardActivity;
import com.app.dashboardnew.activity.DataBackupActivity;
import com.app.notifcation_event.MyAlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A notification's click_value goes through the splash and TransLaunch to its screen. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobTest {

    @Test
    public void backupNotificationOpensTheBackupScreenThroughTheDashboard() throws Exception {
        // The app is walked to the dashboard once before the notification is made.
        new Walk(false).run(Walk.launcher(), DashboardActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        // the backup feature's alarm goes off (FeatureAlarmManager's feature 5)
        new MyAlarmReceiver().onReceive(app, new Intent(app, MyAlarmReceiver.class)
                .putExtra("feature_id", 5).putExtra("repeat_interval", 15 * 24 * 3600_000L));
        // The receiver was given a repeat interval of 15 days, 15 × 24 × 3,600,000 = 1,296,000,000
        // ms; the first posted notification is the one checked.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // getSavedIntent returns the intent inside the PendingIntent, which the second walk starts
        // the way a tap would.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();

        Walk walk = new Walk(false);
        DashboardActivity dashboard = walk.run(tap, DashboardActivity.class);
        // Back from the dashboard leaves the app: no screen of the way there stays under it
        for (Activity screen : walk.screens) assertTrue(screen.getClass().getName(), screen == dashboard || screen.isFinishing());

        // The click_value passed along the way reaches the dashboard unchanged.
        assertEquals("backup", dashboard.getIntent().getStringExtra("click_value"));
        // The dashboard acts on it by starting DataBackupActivity.
        Intent opened = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(DataBackupActivity.class.getName(), opened.getComponent().getClassName());
    }
}
