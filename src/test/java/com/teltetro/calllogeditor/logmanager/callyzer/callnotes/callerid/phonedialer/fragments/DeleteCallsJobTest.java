package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.widget.CheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.galrifen.callerid.R;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.CallLogTestProvider;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.SuccessfullyDeletedCall;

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
        CallLogTestProvider.addCall("5551234", CallLog.Calls.INCOMING_TYPE, now - 60_000, 30);
        CallLogTestProvider.addCall("5559999", CallLog.Calls.MISSED_TYPE, now - 120_000, 0);
        CallLogTestProvider.addCall("15559999", CallLog.Calls.OUTGOING_TYPE, now - 180_000, 20);
        CallLogTestProvider.addCall("5559999", CallLog.Calls.INCOMING_TYPE, now - 240_000, 10);
        CallerFragment fragment = CallLogJobTest.openCallLogsTab();
        RecyclerView list = fragment.requireView().findViewById(R.id.o2);
        CallLogTestProvider.settle(() -> list.findViewHolderForAdapterPosition(1) != null);

        // long press on the 5559999 row starts selection with it selected, then the delete action
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.F1).performLongClick();
        fragment.getActionMode().getMenu().performIdentifierAction(R.id.y0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((CheckBox) confirm.findViewById(R.id.e0)).setChecked(true); // every entry of this number
        confirm.findViewById(R.id.v4).performClick();
        CallLogTestProvider.settle(() -> shadowOf(fragment.requireActivity()).peekNextStartedActivity() != null);

        assertEquals(List.of("5551234", "15559999"), numbersInLog());
        Intent deleted = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(SuccessfullyDeletedCall.class.getName(), deleted.getComponent().getClassName());
        assertEquals("5559999", deleted.getStringExtra("phoneNumber"));
        assertEquals(1, deleted.getIntExtra("count", 0));
        assertTrue(deleted.getBooleanExtra("isCheckBoxSelect", false));
    }
}
