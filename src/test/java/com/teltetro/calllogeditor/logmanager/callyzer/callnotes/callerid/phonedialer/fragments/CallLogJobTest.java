package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.CallLog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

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

/** J07: the call-logs tab (CallerFragment, page 1 of the dashboard) lists, searches and filters the call log. */
@RunWith(RobolectricTestRunner.class)
public class CallLogJobTest {

    private static final long NOW = System.currentTimeMillis();
    private AppCompatActivity host;
    private CallerFragment fragment;

    @Before
    public void seedAndOpen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        CallLogTestProvider.register();
        CallLogTestProvider.addCall("5551234", CallLog.Calls.INCOMING_TYPE, NOW - 60_000, 30);
        CallLogTestProvider.addCall("5551234", CallLog.Calls.OUTGOING_TYPE, NOW - 120_000, 40);
        CallLogTestProvider.addCall("5559999", CallLog.Calls.MISSED_TYPE, NOW - 180_000, 0);
        CallLogTestProvider.addCall("5550000", CallLog.Calls.OUTGOING_TYPE, NOW - 240_000, 15);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = CallerFragment.Companion.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        CallLogTestProvider.settle();
    }

    private List<String> rows() {
        CallerListAdapter adapter = (CallerListAdapter) ((RecyclerView) host.findViewById(R.id.o2)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) != adapter.getAdViewType()) rows.add(adapter.getCallAt(i).getNumber());
        }
        return rows;
    }

    @Test
    public void listsTheCallLogNewestFirstAndSearchNarrowsIt() throws Exception {
        // consecutive calls of one number fold into one row, which shows the count
        assertEquals(List.of("5551234", "5559999", "5550000"), rows());
        RecyclerView list = host.findViewById(R.id.o2);
        TextView firstName = list.getChildAt(0).findViewById(R.id.H1);
        assertEquals("5551234 (2)", firstName.getText().toString());

        ((EditText) host.findViewById(R.id.w3)).setText("9999");
        CallLogTestProvider.settle();
        assertEquals(List.of("5559999"), rows());

        ((EditText) host.findViewById(R.id.w3)).setText("");
        CallLogTestProvider.settle();
        assertEquals(3, rows().size());
    }

    @Test
    public void theSortMenuShowsOnlyIncomingOutgoingOrMissedCalls() throws Exception {
        int[] choices = {R.id.n3, R.id.q3, R.id.o3, R.id.i3};
        List<List<String>> shown = new ArrayList<>();
        for (int choice : choices) {
            host.findViewById(R.id.z).performClick();
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            popup.findViewById(choice).performClick();
            CallLogTestProvider.settle();
            shown.add(rows());
        }
        assertEquals(List.of(
                List.of("5551234"),               // incoming
                List.of("5550000"),               // outgoing (a folded call's type is its newest call's)
                List.of("5559999"),               // missed
                List.of("5551234", "5559999", "5550000")), shown);
    }
}
