/*
 * Drives the dashboard drawer activity under Robolectric to reach the More sheet, then checks what
 * one of its entries and its notification toggle do. openMore builds the activity, clicks the more
 * button and idles the main looper, so the sheet exists before its fragment is looked up by tag.
 * Each test then clicks inside that fragment and reads the result through Robolectric shadows: the
 * started activity, the permission request, the stored preference, or the started or stopped
 * service. The toggle tests depend on the stored notification preference and on whether
 * POST_NOTIFICATIONS is granted, so each sets or relies on these before the sheet opens.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.bottomsheetfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.app.dashboardnew.activity.NavigationDrawerActivity;
import com.galrifen.callerid.R;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.ShowFragmentActivity;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.services.AllTimeRunningService;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.Prefs;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The dashboard menu's "more" row opens the More sheet; its entries open their screens, its toggle the running notification. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobTest {

    /**
     * Kept in a field because the tests read this activity's shadow for started activities and
     * permission requests, while openMore returns only the fragment.
     */
    private NavigationDrawerActivity menu;

    private MoreFragment openMore() {
        menu = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        menu.findViewById(com.app.autocallrecorder.R.id.more_app_button).performClick();
        // Idling lets the work posted by the click run; if the lookup below ran first, it could
        // return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The cast fails if another fragment type holds the "MoreFragment" tag, and a missing
        // fragment comes back as null.
        return (MoreFragment) menu.getSupportFragmentManager().findFragmentByTag("MoreFragment");
    }

    @Test
    public void theBlockerEntryOpensTheBlocker() {
        openMore().requireView().findViewById(R.id.V1).performClick();

        // getNextStartedActivity removes the intent from the shadow's queue; if no activity
        // started, the getComponent call below throws.
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(ShowFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("CALLBLOCKER", next.getStringExtra("type"));
    }

    @Test
    public void theToggleAsksForTheNotificationPermissionAndTurnsOnOnceGranted() {
        // Stored before the sheet opens, so the sheet starts in its off state and shows
        // disableView.
        new Prefs(RuntimeEnvironment.getApplication()).setNotificationEnabled(false);
        MoreFragment more = openMore();
        assertEquals(View.VISIBLE, more.disableView.getVisibility());

        // With the preference off and the permission not granted, the click only requests the
        // permission, so the preference is still false right after it.
        more.toggle.performClick();

        ShadowActivity.PermissionsRequest asked = shadowOf(menu).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        assertFalse(more.prefs.isNotificationEnabled());

        // The shadow grant and the result callback are both supplied, so the permission counts as
        // given whether the code checks the granted state or the grantResults array.
        shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        menu.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Runs the work that the result handler posted before the preference and the views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(more.prefs.isNotificationEnabled());
        assertEquals(View.VISIBLE, more.enableView.getVisibility());
        assertEquals(AllTimeRunningService.class.getName(), shadowOf(menu.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theToggleTurnsNotificationsOffWithoutTheNotificationPermission() {
        MoreFragment more = openMore(); // first run: notifications on, the permission not granted
        assertTrue(more.toggle.isChecked());

        // Turning notifications off needs no permission: the preference changes on the click, and
        // a stop of AllTimeRunningService is queued on the application shadow.
        more.toggle.performClick();

        assertFalse(more.prefs.isNotificationEnabled());
        assertEquals(View.VISIBLE, more.disableView.getVisibility());
        assertEquals(AllTimeRunningService.class.getName(), shadowOf(menu.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
