/*
 * Checks what happens when a call from a listed number ends: that call's entry is removed from the
 * call log and a history row is written. The @Before method resets WorkManager, registers the fake
 * call log, lists one number and logs two older calls. callEnds then sends the ringing broadcast,
 * lets the app settle, logs the new call, and sends the idle broadcast. Whether the entry is
 * removed depends only on whether WRITE_CALL_LOG is granted. The history row is written either
 * way.
 */
package com.q4u.autodelete.utils;

import static com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.BlockingTestSupport.settle;
import static com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.BlockingTestSupport.startWorkManager;
import static com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.BlockingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.app.libs.autocallrecorder.callblocker.Database.AppSQLiteOpenHelper;
import com.app.libs.autocallrecorder.callblocker.callblocking.UserDetails;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.CallLogTestProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After a call with a listed number ends, its call-log entry goes and a history row is written. */
@RunWith(RobolectricTestRunner.class)
public class AutoDeleteJobTest {

    /**
     * The app lists this exact string, the call log records it, and the history is looked up by
     * it.
     */
    private static final String LISTED = "+15550008888";

    @Before
    public void listOneNumberAndLogCalls() {
        // The WorkManager singletons are reset before anything else, so work started by the
        // broadcasts runs against this test's application.
        startWorkManager();
        CallLogTestProvider.register();
        Utils.addToBlockList(LISTED, "Gus", new ArrayList<>(), RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        // An older call from the listed number, one hour back. It must survive, because only the
        // call that just ended is removed.
        CallLogTestProvider.addCall(LISTED, 1, now - 3_600_000, 30);
        CallLogTestProvider.addCall("+15550009999", 1, now - 60_000, 30);
    }

    @SuppressWarnings("unchecked")
    private static List<UserDetails> history() {
        // Reads the history rows stored for LISTED through the app's own helper.
        return new AppSQLiteOpenHelper(RuntimeEnvironment.getApplication()).getHistory(LISTED);
    }

    /** A call comes in and ends: the phone logs it, then tells the app the line is idle. */
    private static void callEnds(String number) {
        // Both broadcasts are copies of this one intent, so they carry the same incoming number
        // and differ only in state.
        Intent state = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(state).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        // Settling between the two states lets the ringing broadcast be handled before the new
        // call-log row exists.
        settle();
        CallLogTestProvider.addCall(number, 1, System.currentTimeMillis(), 30);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(state).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
    }

    @Test
    public void theEndedCallOfAListedNumberLeavesTheCallLogAndIsLogged() {
        // Both call-log permissions are granted, so the fake provider allows the read and the
        // delete.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);

        callEnds(LISTED);
        // The log held three calls (LISTED one hour ago, the other number one minute ago, LISTED
        // now); it drops to two.
        waitFor(() -> CallLogTestProvider.numbers().size() == 2);

        // Newest first: the other number's call from one minute ago, then the listed number's call
        // from an hour ago. So only the new call was removed.
        assertEquals(List.of("+15550009999", LISTED), CallLogTestProvider.numbers());
        assertEquals(1, history().size());
        String when = history().get(0).getDate();
        // The date has the form MM/dd/yyyy hh:mm:ss followed by AM or PM. The match text is passed
        // as the failure message so a mismatch shows it.
        assertTrue(when, when.matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d (AM|PM)"));
    }

    @Test
    public void otherNumbersStayAndWithoutCallLogAccessNothingIsDeleted() {
        // No permission is granted in this test, so the fake provider refuses every read and write
        // of the call log.
        callEnds("+15550009999");
        callEnds(LISTED);
        waitFor(() -> history().size() == 1);
        // After the history row appears, settle gives any remaining work time to run before the
        // count is checked.
        settle();

        // Four entries: the two seeded in @Before plus one from each callEnds. Nothing was
        // deleted.
        assertEquals(4, CallLogTestProvider.numbers().size());
    }
}
