/*
 * Tests the dashboard call-logs page against four seeded calls of three numbers, two of them
 * consecutive calls of 5551234. seedAndOpen registers the test provider, seeds the calls and runs
 * Walk(false) from the launcher to DashboardActivity. It then opens the tab and waits until three
 * rows are shown and the list has drawn. rows() reads numbers from the adapter and skips ad view
 * types, so the checks cover calls rather than layout. openCallLogsTab is public and static, and
 * callLogsPage finds the resumed CallerFragment among the dashboard's fragments.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CallLog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.autocallrecorder.databinding.ActivityDashboardBinding;
import com.app.dashboardnew.activity.DashboardActivity;
import com.app.engine.Walk;
import com.galrifen.callerid.R;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.CallLogTestProvider;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.adapter.CallerListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dashboard's call-logs tab (CallerFragment) lists, searches and filters the call log. */
@RunWith(RobolectricTestRunner.class)
public class CallLogJobTest {

    /**
     * Computed once when the class loads, so every seeded date is an offset from the same instant.
     */
    private static final long NOW = System.currentTimeMillis();
    private CallerFragment fragment;

    @Before
    public void seedAndOpen() throws Exception {
        CallLogTestProvider.register();
        // Both calls of 5551234 are newer than the other two, so they are adjacent and fold into
        // the "5551234 (2)" row.
        CallLogTestProvider.addCall("5551234", CallLog.Calls.INCOMING_TYPE, NOW - 60_000, 30);
        CallLogTestProvider.addCall("5551234", CallLog.Calls.OUTGOING_TYPE, NOW - 120_000, 40);
        CallLogTestProvider.addCall("5559999", CallLog.Calls.MISSED_TYPE, NOW - 180_000, 0);
        CallLogTestProvider.addCall("5550000", CallLog.Calls.OUTGOING_TYPE, NOW - 240_000, 15);
        new Walk(false).run(Walk.launcher(), DashboardActivity.class); // Continue, Allow: the call log's permissions
        fragment = openCallLogsTab();
        // Waits for both the adapter's three rows and at least one drawn child, since the tests
        // read both.
        CallLogTestProvider.settle(() -> rows().size() == 3 && ((RecyclerView) view(R.id.o2)).getChildCount() > 0);
    }

    /** Opens the dashboard and taps its call-logs tab (page 1: CallerFragment). */
    public static CallerFragment openCallLogsTab() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The dashboard's data binding is read from the first child of the content view.
        ActivityDashboardBinding shell = DataBindingUtil.getBinding(((ViewGroup) dashboard.findViewById(android.R.id.content)).getChildAt(0));
        // Waits until the view pager has drawn a page before the tab is clicked.
        CallLogTestProvider.settle(() -> shell.fragmentViewPager.getChildCount() > 0);
        shell.callLogsItem.performClick();
        CallLogTestProvider.settle(() -> callLogsPage(dashboard) != null);
        CallerFragment page = callLogsPage(dashboard);
        // settle can stop without the page, so a null page gives a clear error instead of a later
        // NullPointerException.
        if (page == null) throw new AssertionError("no call-logs page");
        return page;
    }

    private static CallerFragment callLogsPage(DashboardActivity dashboard) {
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments()) {
            // Several CallerFragment pages may be attached; only the resumed one is the visible
            // tab.
            if (f instanceof CallerFragment && f.isResumed()) return (CallerFragment) f;
        }
        return null;
    }

    private <T extends View> T view(int id) {
        return fragment.requireView().findViewById(id);
    }

    private List<String> rows() {
        CallerListAdapter adapter = (CallerListAdapter) ((RecyclerView) view(R.id.o2)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // getCallAt is called only for non-ad positions, so ad rows never reach it.
            if (adapter.getItemViewType(i) != adapter.getAdViewType()) rows.add(adapter.getCallAt(i).getNumber());
        }
        return rows;
    }

    @Test
    public void listsTheCallLogNewestFirstARowCallsItsNumberAndSearchNarrowsIt() throws Exception {
        // consecutive calls of one number fold into one row, which shows the count
        assertEquals(List.of("5551234", "5559999", "5550000"), rows());
        RecyclerView list = view(R.id.o2);
        TextView firstName = list.getChildAt(0).findViewById(R.id.H1);
        assertEquals("5551234 (2)", firstName.getText().toString());
        list.getChildAt(0).findViewById(R.id.W0).performClick();
        Intent call = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        // The row's W0 view starts ACTION_CALL with a tel: URI of the row's number.
        assertEquals(Intent.ACTION_CALL + " tel:5551234", call.getAction() + " " + call.getData());

        ((EditText) view(R.id.w3)).setText("9999");
        CallLogTestProvider.settle(() -> rows().size() == 1);
        assertEquals(List.of("5559999"), rows());

        ((EditText) view(R.id.w3)).setText("");
        CallLogTestProvider.settle(() -> rows().size() == 3);
        assertEquals(3, rows().size());
    }

    @Test
    public void aLongCallLogShowsEveryCallBesideItsAdRows() throws Exception {
        List<String> expected = new ArrayList<>(List.of("5551234", "5559999", "5550000"));
        for (int i = 10; i < 25; i++) {
            // Fifteen more calls, dated from NOW-1 200 000 (i=10) down to NOW-2 040 000 (i=24).
            // All are older than the seeded four and have distinct numbers, so none fold and they
            // follow the seed in number order 5550010…5550024.
            CallLogTestProvider.addCall("55500" + i, CallLog.Calls.INCOMING_TYPE, NOW - 600_000 - i * 60_000L, 20);
            expected.add("55500" + i);
        }
        // Reloads so that calls added after the tab opened are listed.
        fragment.refreshCallLog();
        CallLogTestProvider.settle(() -> rows().contains("5550010"));
        // 18 calls: ad rows at 2 and 18, the oldest call after the second one
        assertEquals(expected, rows());
    }

    @Test
    public void theSortMenuShowsOnlyIncomingOutgoingOrMissedCalls() throws Exception {
        // Three choices filter by one call type, and the fourth brings all three rows back.
        int[] choices = {R.id.n3, R.id.q3, R.id.o3, R.id.i3};
        List<List<String>> shown = new ArrayList<>();
        for (int choice : choices) {
            // z opens the sort popup each pass; the latest popup window is the one just shown.
            view(R.id.z).performClick();
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            List<String> before = rows();
            popup.findViewById(choice).performClick();
            // Waits for the rows to change, which requires each choice to show a different list
            // from the one before it.
            CallLogTestProvider.settle(() -> !rows().equals(before));
            shown.add(rows());
        }
        assertEquals(List.of(
                List.of("5551234"),               // incoming
                List.of("5550000"),               // outgoing (a folded call's type is its newest call's)
                List.of("5559999"),               // missed
                List.of("5551234", "5559999", "5550000")), shown);
        // M reports the count of all three rows after the last choice.
        assertEquals("Total : 3 Call Logs ", ((TextView) view(R.id.M)).getText().toString());
    }
}
