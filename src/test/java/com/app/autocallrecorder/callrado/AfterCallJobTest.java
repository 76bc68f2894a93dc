/*
 * Robolectric test of the page shown after a call. Two recording files are created a few
 * milliseconds apart. Five calls are then simulated with phone-state broadcasts, and each must
 * start CallerIdActivity holding a single page. The last page's delete control must finish the
 * page and start an intent that, run through to the dashboard, removes the newer file and keeps
 * the older.
 */
package com.app.autocallrecorder.callrado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.app.dashboardnew.activity.DashboardActivity;
import com.app.engine.Walk;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.dashboardnew.Utils.RecordingListHelper;
import com.calldorado.ui.aftercall.CallerIdActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** When a call ends the after-call page shows, once per call; its delete removes the last recording. */
@RunWith(RobolectricTestRunner.class)
public class AfterCallJobTest {

    @Before
    public void freshRecordingList() {
        // the list helper is a process-wide singleton; a scan left running by another test would
        // keep this one from loading
        RecordingListHelper.instance = null;
    }

    /**
     * Sends a phone-state broadcast with the given state, then idles the main looper so receivers
     * run before the caller looks for started activities.
     */
    private static void phoneState(Application app, String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void afterACallTheDeleteActionRemovesTheLastRecording() throws Exception {
        new Walk(false).run(Walk.launcher(), DashboardActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        // createRecordingFile returns a path only; createNewFile makes the file, and true confirms
        // it did not exist before.
        File older = AppUtils.createRecordingFile(app, "+14155550100", "in", 0);
        assertTrue(older.createNewFile());
        // The 5 ms pause puts the second file's creation after the first, which is what makes it
        // the last recording.
        Thread.sleep(5);
        File last = AppUtils.createRecordingFile(app, "+14155550123", "out", 0);
        assertTrue(last.createNewFile());

        CallerIdActivity page = null;
        // Each OFFHOOK then IDLE pair is one call; five calls check that the page does not pile up
        // content from earlier calls.
        for (int call = 0; call < 5; call++) {
            phoneState(app, TelephonyManager.EXTRA_STATE_OFFHOOK);
            phoneState(app, TelephonyManager.EXTRA_STATE_IDLE);
            Intent shown = shadowOf(app).getNextStartedActivity();
            assertEquals(CallerIdActivity.class.getName(), shown.getComponent().getClassName());
            page = Robolectric.buildActivity(CallerIdActivity.class, shown).setup().get();
            // Child 0 of the content view is the page's root layout; its child count is the number
            // of pages shown.
            ViewGroup content = page.findViewById(android.R.id.content);
            assertEquals(1, ((ViewGroup) content.getChildAt(0)).getChildCount()); // one page per call
        }

        // The fifth page's delete must finish it, and the intent it starts is run to the dashboard
        // before the files are checked.
        page.findViewById(com.appnext.R.id.quantum_delete).performClick();
        assertTrue(page.isFinishing());
        new Walk(false).run(shadowOf(page).getNextStartedActivity(), DashboardActivity.class);

        assertFalse(last.exists());
        assertTrue(older.exists());
    }
}
