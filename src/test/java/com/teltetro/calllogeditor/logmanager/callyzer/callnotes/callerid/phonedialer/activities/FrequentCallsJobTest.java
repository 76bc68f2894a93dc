/*
 * Opens the frequent-callers screen the way the "frequent" notification does: the dashboard gets a
 * click_value extra and starts FrequentCallActivity itself. Six calls are seeded across three
 * numbers, so the list order shows ranking by call count. Tapping a row's icon must hand the
 * call-details screen that number's full history.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.CallLog;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dashboardnew.activity.DashboardActivity;
import com.galrifen.callerid.R;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.CallLogTestProvider;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.helpers.SingleTonList;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.RecentCall;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The frequent-callers screen, opened cold as the "frequent" notification does, lists the most called numbers first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class FrequentCallsJobTest {

    @Test
    public void listsTheMostCalledNumbersFirstAndItsIconOpensTheDetails() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        CallLogTestProvider.register();
        long now = System.currentTimeMillis();
        // One call of 5550001, three of 5550002 and two of 5550003, so the expected order by count
        // is 5550002, 5550003, 5550001.
        CallLogTestProvider.addCall("5550001", CallLog.Calls.INCOMING_TYPE, now - 10_000, 5);
        CallLogTestProvider.addCall("5550002", CallLog.Calls.OUTGOING_TYPE, now - 20_000, 5);
        CallLogTestProvider.addCall("5550002", CallLog.Calls.OUTGOING_TYPE, now - 30_000, 5);
        CallLogTestProvider.addCall("5550002", CallLog.Calls.MISSED_TYPE, now - 40_000, 0);
        CallLogTestProvider.addCall("5550003", CallLog.Calls.INCOMING_TYPE, now - 50_000, 5);
        CallLogTestProvider.addCall("5550003", CallLog.Calls.INCOMING_TYPE, now - 60_000, 5);
        // Clearing the shared call list means the screen cannot reuse calls loaded elsewhere and
        // has to read the provider itself.
        SingleTonList.getInstance().setCalls(null); // nothing loaded yet: the call-logs tab was not opened

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class).putExtra("click_value", "frequent")).setup().get();
        Intent frequent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(FrequentCallActivity.class.getName(), frequent.getComponent().getClassName());
        FrequentCallActivity screen = Robolectric.buildActivity(FrequentCallActivity.class, frequent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Rows appear after the log is read, so this waits for all three numbers.
        CallLogTestProvider.settle(() -> list.getChildCount() == 3);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.number_text)).getText().toString());
        }
        assertEquals(List.of("5550002", "5550003", "5550001"), shown);

        // Row 1 is 5550003; its details carry both of its calls, with the number on the first
        // entry.
        list.getChildAt(1).findViewById(R.id.icon_image).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(CallDetailsActivity.class.getName(), details.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<RecentCall> history = (List<RecentCall>) details.getSerializableExtra("CONTACT_PHOTO_LIST");
        assertEquals(2, history.size());
        assertEquals("5550003", history.get(0).getNumber());
    }
}
