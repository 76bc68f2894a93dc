/*
 * Starts the splash screen, fires the first feature alarm it books, and checks the notification
 * that alarm posts. The notification's cancel button is reached by inflating its big remote view.
 */
package com.app.notifcation_event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.app.engine.SplashActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The start schedules the feature notifications; a fired one shows, "Maybe later" removes it. */
@RunWith(RobolectricTestRunner.class)
public class FeatureNotificationJobTest {

    @Test
    public void aFiredFeatureAlarmPostsItsNotificationAndMaybeLaterCancelsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Five alarms are expected from a single start, and the test fires only the first.
        assertEquals(5, scheduled.size());

        // Sending the alarm's PendingIntent and then idling the looper runs its receiver, which
        // posts the notification.
        scheduled.get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        // The tap reopens the splash screen with click_value naming the feature, here call_blocker
        // for the first alarm.
        assertEquals("call_blocker", tap.getStringExtra("click_value"));

        // apply inflates the big remote view into real views, so its cancel button can be clicked
        // like the one the user sees.
        android.view.View big = shown.get(0).bigContentView.apply(app, null);
        big.findViewById(com.app.autocallrecorder.R.id.btnCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }
}
