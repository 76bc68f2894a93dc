/*
 * Drives the call-logs tab under Robolectric against CallLogTestProvider and checks what is left
 * in the provider afterwards. Each test grants the call-log permissions, registers the provider
 * and seeds calls a whole number of minutes apart, so the newest-first order of the rows is known.
 * It then opens the tab through CallLogJobTest.openCallLogsTab. Rows are removed either through
 * selection mode, its action menu and the confirmation dialog, or by a synthetic swipe gesture.
 * Since loading and deleting finish later on the main looper, every check first waits with
 * CallLogTestProvider.settle or by idling the looper.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.galrifen.callerid.R;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.CallLogTestProvider;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.SuccessfullyDeletedCall;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Select call-log rows on the dashboard's call-logs tab and delete them; the "deleted" screen follows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class DeleteCallsJobTest {

    /**
     * Reads the log back from the provider with the same newest-first order the tab uses, taking
     * only the NUMBER column; try-with-resources closes the cursor.
     */
    private static List<String> numbersInLog() {
        List<String> numbers = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.NUMBER}, null, null, CallLog.Calls.DATE + " DESC")) {
            while (c.moveToNext()) numbers.add(c.getString(0));
        }
        return numbers;
    }

    @Test
    public void deletingAllEntriesOfASelectedNumberLeavesOtherNumbers() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        CallLogTestProvider.register();
        long now = System.currentTimeMillis();
        // Offsets of one to four minutes give newest-first positions 0 = 5551234, 1 = 5559999, 2 =
        // 15559999 and 3 = 5559999, so position 1 is the newer of the two 5559999 calls.
        CallLogTestProvider.addCall("5551234", CallLog.Calls.INCOMING_TYPE, now - 60_000, 30);
        CallLogTestProvider.addCall("5559999", CallLog.Calls.MISSED_TYPE, now - 120_000, 0);
        CallLogTestProvider.addCall("15559999", CallLog.Calls.OUTGOING_TYPE, now - 180_000, 20);
        CallLogTestProvider.addCall("5559999", CallLog.Calls.INCOMING_TYPE, now - 240_000, 10);
        CallerFragment fragment = CallLogJobTest.openCallLogsTab();
        RecyclerView list = fragment.requireView().findViewById(R.id.o2);
        // A row at position 1 has a view holder only once the list has loaded and laid it out, and
        // the long press below needs that holder.
        CallLogTestProvider.settle(() -> list.findViewHolderForAdapterPosition(1) != null);

        // long press on the 5559999 row starts selection with it selected, then the delete action
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.F1).performLongClick();
        // Runs the action mode's y0 menu item as if it were tapped; the dialog it opens is then
        // taken as the latest dialog.
        fragment.getActionMode().getMenu().performIdentifierAction(R.id.y0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((CheckBox) confirm.findViewById(R.id.e0)).setChecked(true); // every entry of this number
        confirm.findViewById(R.id.v4).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        CallLogTestProvider.settle(() -> shadowOf(fragment.requireActivity()).peekNextStartedActivity() != null);

        // Both 5559999 entries are gone, including the older one at position 3 that was never
        // selected, while 15559999 stays because it is a different string.
        assertEquals(List.of("5551234", "15559999"), numbersInLog());
        Intent deleted = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(SuccessfullyDeletedCall.class.getName(), deleted.getComponent().getClassName());
        assertEquals("5559999", deleted.getStringExtra("phoneNumber"));
        // count is 1, the single selected row, although two log entries were removed.
        assertEquals(1, deleted.getIntExtra("count", 0));
        assertTrue(deleted.getBooleanExtra("isCheckBoxSelect", false));
    }

    /** The call-logs tab listing one call of each number, newest first. */
    private static CallerFragment tabListing(String... numbers) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        CallLogTestProvider.register();
        long now = System.currentTimeMillis();
        // numbers[i] is dated (i + 1) minutes back, so numbers[0] is newest and lands at position
        // 0. The L suffix keeps the product in long arithmetic, so for two numbers the dates are
        // now − 60000 and now − 120000.
        for (int i = 0; i < numbers.length; i++) {
            CallLogTestProvider.addCall(numbers[i], CallLog.Calls.INCOMING_TYPE, now - (i + 1) * 60_000L, 30);
        }
        CallerFragment fragment = CallLogJobTest.openCallLogsTab();
        RecyclerView list = fragment.requireView().findViewById(R.id.o2);
        // The test waits until the last row has a view holder, so every seeded row can be touched.
        CallLogTestProvider.settle(() -> list.findViewHolderForAdapterPosition(numbers.length - 1) != null);
        return fragment;
    }

    @Test
    public void leavingSelectionTurnsPullToRefreshBackOn() throws Exception {
        CallerFragment fragment = tabListing("5551234", "5559999");
        RecyclerView list = fragment.requireView().findViewById(R.id.o2);
        View refresh = fragment.requireView().findViewById(R.id.D3);

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.F1).performLongClick();
        // While selection mode is active the D3 view must be disabled, and finishing the action
        // mode must enable it again.
        assertFalse(refresh.isEnabled());
        fragment.getActionMode().finish(); // Back
        assertTrue(refresh.isEnabled());
    }

    /** Drags the first row across the list, as a swipe-to-delete does. */
    private static void swipeFirstRowAway(RecyclerView list) {
        // The gesture starts at x = 10, halfway down row 0.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        float y = row.getTop() + row.getHeight() / 2f;
        // MotionEvent times use the uptime clock, so both the down time and the event times are
        // based on SystemClock.uptimeMillis.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Ten moves 16 ms apart each add 8% of the list width, so the tenth move reaches 10 + 0.8
        // × width. For a width of 1000 the x values run 90, 170, … 810, a steady horizontal drag.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 10 + i * list.getWidth() * 0.08f, y, 0));
        }
        // The finger lifts 16 ms after the last move (t + 160), at the same x the drag ended on.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, 10 + list.getWidth() * 0.8f, y, 0));
    }

    @Test
    public void swipingARowAwayDeletesThatNumbersCalls() throws Exception {
        RecyclerView list = tabListing("5551234", "5559999").requireView().findViewById(R.id.o2);
        swipeFirstRowAway(list);

        // The deletion lands in the provider later, so the test waits until one entry is left; row
        // 0 (5551234) was swiped, so 5559999 must remain.
        CallLogTestProvider.settle(() -> numbersInLog().size() == 1);
        assertEquals(List.of("5559999"), numbersInLog());
    }

    @Test
    public void aSwipedAwayRowTakesItsCheckAlong() throws Exception {
        RecyclerView list = tabListing("5551234", "5559999").requireView().findViewById(R.id.o2);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.F1).performLongClick();
        // Lets the long press at position 1 (5559999) settle before the touch events arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        swipeFirstRowAway(list);
        // within the 3 s before the delete is carried out
        for (int i = 0; i < 20 && list.getAdapter().getItemCount() != 1; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        list.getAdapter().notifyDataSetChanged(); // the row is drawn again, as when scrolled back into view
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Position 0 now holds 5559999, which was long-pressed at position 1, and after rebinding
        // its h0 box must still be checked.
        assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.h0)).isChecked());
    }
}
