/*
 * Opens the blocker, uses its add panel to start CallLogBlockFragment (an activity, built here
 * with Robolectric.buildActivity) and blocks a logged number for an hour. The @Before method
 * grants READ_CALL_LOG and seeds four calls of three numbers; 5550006666 is called twice in a row.
 * row() scrolls a position into view before it asks for the view holder, because positions off
 * screen have none. blockForAnHour answers the duration dialog, then the dialog that follows it.
 * The stored block is read back through blocks() as "number|duration".
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments;

import static com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.BlockingTestSupport.blocks;
import static com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.BlockingTestSupport.openBlocker;
import static com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.BlockingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dashboardnew.activity.FragmentContainerActivity;
import com.galrifen.callerid.R;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.CallLogTestProvider;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Block numbers picked from the call log. */
@RunWith(RobolectricTestRunner.class)
public class CallLogBlockJobTest {

    @Before
    public void callLog() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        CallLogTestProvider.register();
        long now = System.currentTimeMillis();
        CallLogTestProvider.addCall("5550005555", 1, now - 90_000, 30);
        CallLogTestProvider.addCall("5550006666", 1, now - 60_000, 30);
        CallLogTestProvider.addCall("5550006666", 1, now - 30_000, 30);
        CallLogTestProvider.addCall("+15550007777", 1, now, 30);
    }

    /** The blocker's add panel, "call log" option: the screen it starts, its list loaded. */
    private static CallLogBlockFragment openFromBlocker() {
        FragmentContainerActivity blocker = openBlocker();
        // Clicks e1 and then j1 on the blocker; the test expects this to start
        // CallLogBlockFragment.
        blocker.findViewById(R.id.e1).performClick();
        blocker.findViewById(R.id.j1).performClick();
        Intent next = shadowOf(blocker).getNextStartedActivity();
        assertEquals(CallLogBlockFragment.class.getName(), next.getComponent().getClassName());
        CallLogBlockFragment screen = Robolectric.buildActivity(CallLogBlockFragment.class, next).setup().get();
        RecyclerView list = screen.findViewById(R.id.u3);
        // Waits for at least one drawn row, so callers can scroll to and read positions.
        waitFor(() -> list.getChildCount() > 0);
        return screen;
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void blockForAnHour(RecyclerView list, int position) {
        // Cleared so getLatestDialog can only return a dialog opened by this click.
        ShadowDialog.reset();
        row(list, position).findViewById(R.id.blockBtn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog duration = ShadowDialog.getLatestDialog();
        ((RadioGroup) duration.findViewById(R.id.U2)).check(R.id.Q2);
        duration.findViewById(R.id.B).performClick();
        // Waits until a different dialog has replaced the duration dialog, then clicks v4 in it.
        waitFor(() -> ShadowDialog.getLatestDialog() != duration);
        ShadowDialog.getLatestDialog().findViewById(R.id.v4).performClick();
    }

    @Test
    public void aLoggedNumberIsBlockedWithTheCountryCode() {
        CallLogBlockFragment screen = openFromBlocker();
        RecyclerView list = screen.findViewById(R.id.u3);
        // newest first, a number's calls folded into one row
        assertEquals("+15550007777", ((TextView) row(list, 0).findViewById(R.id.contactName)).getText().toString());
        // the ad row at 2 takes a placeholder, not the third number
        assertEquals("5550005555", ((TextView) row(list, 3).findViewById(R.id.contactName)).getText().toString());

        // Position 1 is 5550006666, whose two calls form one row. It is stored as "+15550006666"
        // with a 3 600 000 ms duration.
        blockForAnHour(list, 1);
        waitFor(() -> !blocks().isEmpty());
        assertEquals(Arrays.asList("+15550006666|3600000"), blocks());
    }
}
