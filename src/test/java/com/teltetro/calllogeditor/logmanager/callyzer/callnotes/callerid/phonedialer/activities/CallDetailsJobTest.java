/*
 * Checks the call-details screen that a call-log row opens: the full history of one number,
 * deleting and sharing selected entries, labels, and sorting or filtering. seed registers a test
 * call-log provider with two calls of 5551234 and, between them by date, one of 5559999. Most
 * tests reach the screen the way a user would, through openDetailsFromTheCallLog. Afterwards the
 * provider is queried directly with datesInLog to check what was really deleted.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.galrifen.callerid.R;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.adapter.CallHistoryAdapter;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.CallLogTestProvider;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments.CallLogJobTest;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments.CallerFragment;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.RecentCall;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A call-log row's arrow opens the number's call details (its whole history), where entries can be deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class CallDetailsJobTest {

    /**
     * Taken once in seed; all call dates are offsets from it, so the tests can compute ages as now
     * minus date.
     */
    private long now;
    private long secondCallOfNumber;

    @Before
    public void seed() {
        // Both read and write call-log permissions are granted, since the tests delete rows as
        // well as list them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        CallLogTestProvider.register();
        now = System.currentTimeMillis();
        // By date the log reads 5551234 (60 s ago), 5559999 (120 s ago), then 5551234 again (180 s
        // ago), so the number's two calls are not next to each other.
        CallLogTestProvider.addCall("5551234", CallLog.Calls.INCOMING_TYPE, now - 60_000, 30);
        CallLogTestProvider.addCall("5559999", CallLog.Calls.MISSED_TYPE, now - 120_000, 0);
        secondCallOfNumber = now - 180_000;
        CallLogTestProvider.addCall("5551234", CallLog.Calls.OUTGOING_TYPE, secondCallOfNumber, 40);
    }

    /** Opens the dashboard's call-logs tab and taps the arrow of its first row, as a user would. */
    private Intent openDetailsFromTheCallLog() throws Exception {
        // Reuses the call-logs tab setup from CallLogJobTest; row 0 is the newest call, 5551234.
        CallerFragment callLogs = CallLogJobTest.openCallLogsTab();
        RecyclerView list = callLogs.requireView().findViewById(R.id.o2);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.K1).performClick();
        // The arrow does not open the screen itself; it starts an intent, which is returned here
        // to be checked or built.
        return shadowOf(callLogs.requireActivity()).getNextStartedActivity();
    }

    /**
     * Reads the provider directly, newest first, so tests see what is really stored rather than
     * what the screen shows.
     */
    private static List<Long> datesInLog() {
        List<Long> dates = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.DATE}, null, null, CallLog.Calls.DATE + " DESC")) {
            while (c.moveToNext()) dates.add(c.getLong(0));
        }
        return dates;
    }

    @Test
    public void theArrowOpensTheWholeHistoryOfTheNumber() throws Exception {
        Intent details = openDetailsFromTheCallLog();
        assertEquals(CallDetailsActivity.class.getName(), details.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<RecentCall> history = (List<RecentCall>) details.getSerializableExtra("CONTACT_PHOTO_LIST");
        assertEquals(2, history.size()); // both calls of 5551234, though not consecutive in the log

        CallDetailsActivity screen = Robolectric.buildActivity(CallDetailsActivity.class, details).setup().get();
        assertEquals("5551234", ((TextView) screen.findViewById(R.id.c4)).getText().toString());
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.o2)).getAdapter().getItemCount());
        // The header reports the count of calls in the history, here 2.
        assertEquals("p0 : 2 calls", ((TextView) screen.findViewById(R.id.M3)).getText().toString());
    }

    @Test
    public void deletingASelectedEntryRemovesOnlyThatCall() throws Exception {
        CallDetailsActivity screen = Robolectric.buildActivity(CallDetailsActivity.class, openDetailsFromTheCallLog()).setup().get();
        RecyclerView history = screen.findViewById(R.id.o2);
        history.scrollToPosition(1);
        CallLogTestProvider.settle(() -> history.findViewHolderForAdapterPosition(1) != null);
        // Position 1 is the older call, 180 s ago; a long click starts the selection with that
        // entry.
        history.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_recents_frame).performLongClick();
        screen.findViewById(R.id.P1).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirms the dialog shown after the delete button; the screen then finishes.
        confirm.findViewById(R.id.v4).performClick();
        CallLogTestProvider.settle(screen::isFinishing);

        // Only the call 180 s ago is gone: the 5559999 call and the newer 5551234 call stay.
        assertEquals(List.of(now - 60_000, now - 120_000), datesInLog());
        assertEquals(SuccessfullyDeletedCall.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sharingTwoSelectedEntriesSharesTheSelectionOnce() throws Exception {
        CallDetailsActivity screen = Robolectric.buildActivity(CallDetailsActivity.class, openDetailsFromTheCallLog()).setup().get();
        RecyclerView history = screen.findViewById(R.id.o2);
        history.scrollToPosition(1);
        CallLogTestProvider.settle(() -> history.findViewHolderForAdapterPosition(1) != null);
        // The long click starts the selection; the plain click at position 0 below then adds a
        // second entry to it.
        history.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_recents_frame).performLongClick();
        history.scrollToPosition(0);
        CallLogTestProvider.settle(() -> history.findViewHolderForAdapterPosition(0) != null);
        history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_recents_frame).performClick();
        screen.findViewById(R.id.B3).performClick();

        int textShares = 0;
        // Drains every started intent and counts shares wrapped in a chooser (EXTRA_INTENT) of
        // type text/plain; both selected entries must go out in a single share.
        for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null; ) {
            Intent shared = started.getParcelableExtra(Intent.EXTRA_INTENT);
            if (shared != null && "text/plain".equals(shared.getType())) textShares++;
        }
        assertEquals(1, textShares);
    }

    @Test
    public void aBlockedCallIsLabelledAsRejected() throws Exception {
        // At 30 s ago this blocked call is the newest of the number's calls, so it is at position
        // 0.
        CallLogTestProvider.addCall("5551234", CallLog.Calls.BLOCKED_TYPE, now - 30_000, 0);
        CallDetailsActivity screen = Robolectric.buildActivity(CallDetailsActivity.class, openDetailsFromTheCallLog()).setup().get();
        RecyclerView history = screen.findViewById(R.id.o2);
        assertEquals("Rejected", ((TextView) history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_call_type)).getText().toString());
    }

    @Test
    public void theSortMenuOrdersTheHistoryAndFiltersItByType() throws Exception {
        // Adds a third call for the number, so the history holds incoming 60 s, outgoing 180 s and
        // incoming 240 s ago.
        CallLogTestProvider.addCall("5551234", CallLog.Calls.INCOMING_TYPE, now - 240_000, 50);
        CallDetailsActivity screen = Robolectric.buildActivity(CallDetailsActivity.class, openDetailsFromTheCallLog()).setup().get();
        CallHistoryAdapter history = (CallHistoryAdapter) ((RecyclerView) screen.findViewById(R.id.o2)).getAdapter();
        List<List<Long>> shown = new ArrayList<>();
        for (int choice : new int[]{R.id.p3, R.id.r3, R.id.n3}) {
            // Each choice reopens the sort popup and is read from the latest popup window; entries
            // are recorded as their age in milliseconds.
            screen.findViewById(R.id.z).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
            List<Long> dates = new ArrayList<>();
            for (RecentCall call : history.getCalls()) dates.add(now - call.getDate());
            shown.add(dates);
        }
        assertEquals(List.of(
                List.of(240_000L, 180_000L, 60_000L),   // decreasing: oldest first
                List.of(60_000L, 180_000L, 240_000L),   // increasing: newest first
                List.of(60_000L, 240_000L)), shown);     // incoming only
    }
}
