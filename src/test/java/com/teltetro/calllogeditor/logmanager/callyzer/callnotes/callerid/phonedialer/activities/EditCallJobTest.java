/*
 * Checks the call editor against a test call-log provider. It both rewrites an existing entry
 * reached from call details and inserts a new record from the call-logs tab. seed stores two calls
 * of 5551234, and rows() reads the provider back in insertion order as "number type duration date"
 * strings, so the assertions compare exact stored columns. Durations are entered as three fields,
 * read from the results as hours, minutes and seconds.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.widget.EditText;
import android.widget.RadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.galrifen.callerid.R;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.CallLogTestProvider;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments.CallLogJobTest;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments.CallerFragment;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.helpers.RecentsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Edit a call-log entry from its call details; add a made-up record from the call-logs tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class EditCallJobTest {

    private long now;

    @Before
    public void seed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        CallLogTestProvider.register();
        now = System.currentTimeMillis();
        CallLogTestProvider.addCall("5551234", CallLog.Calls.INCOMING_TYPE, now - 60_000, 30);
        // The older call; it is at position 1 in the details history and is the one the first test
        // edits.
        CallLogTestProvider.addCall("5551234", CallLog.Calls.OUTGOING_TYPE, now - 120_000, 40);
    }

    /**
     * Ordered by _ID, so rows come in insertion order and a newly added record is last.
     */
    private static List<String> rows() {
        List<String> rows = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DURATION, CallLog.Calls.DATE},
                null, null, CallLog.Calls._ID)) {
            while (c.moveToNext()) rows.add(c.getString(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getLong(3));
        }
        return rows;
    }

    @Test
    public void aHistoryRowOpensTheEditorWhichRewritesThatEntry() throws Exception {
        // Builds the details intent directly from RecentsHelper with an empty photo URI, skipping
        // the call-logs tab.
        Intent detailsIntent = new Intent(RuntimeEnvironment.getApplication(), CallDetailsActivity.class)
                .putExtra("CONTACT_PHOTO_LIST", new RecentsHelper(RuntimeEnvironment.getApplication()).getCallsForNumber("5551234"))
                .putExtra("CONTACT_PHOTO_URI", "");
        CallDetailsActivity details = Robolectric.buildActivity(CallDetailsActivity.class, detailsIntent).setup().get();
        RecyclerView history = details.findViewById(R.id.o2);
        history.scrollToPosition(1);
        CallLogTestProvider.settle(() -> history.findViewHolderForAdapterPosition(1) != null);
        history.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_recents_frame).performClick();
        // A history row opens the editor for a result, so the intent comes from the for-result
        // queue.
        Intent editIntent = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(EditCallsActivity.class.getName(), editIntent.getComponent().getClassName());

        EditCallsActivity editor = Robolectric.buildActivity(EditCallsActivity.class, editIntent).setup().get();
        assertEquals("5551234", ((EditText) editor.findViewById(R.id.D2)).getText().toString());
        ((RadioButton) editor.findViewById(R.id.M2)).performClick();   // incoming
        ((EditText) editor.findViewById(R.id.Y3)).setText("00");
        ((EditText) editor.findViewById(R.id.a4)).setText("2");
        ((EditText) editor.findViewById(R.id.k4)).setText("5");
        ((EditText) editor.findViewById(R.id.D2)).setText("5550000");
        editor.findViewById(R.id.x4).performClick();
        CallLogTestProvider.settle(editor::isFinishing);

        // Only the edited row changes: number 5550000, type 1 (incoming), duration 0*3600 + 2*60 +
        // 5 = 125 s, with its date kept. The other row is untouched.
        assertEquals(List.of("5551234 1 30 " + (now - 60_000), "5550000 1 125 " + (now - 120_000)), rows());
        // The editor ends with result code 1009 for the details screen that started it.
        assertEquals(1009, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aNewRecordIsAddedToTheCallLog() throws Exception {
        CallerFragment callLogs = CallLogJobTest.openCallLogsTab();
        callLogs.requireView().findViewById(R.id.add_record).performClick();
        Intent intent = shadowOf(callLogs.requireActivity()).getNextStartedActivity();
        EditCallsActivity editor = Robolectric.buildActivity(EditCallsActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.D2)).setText("5557777");
        // Saving with a number but no date or time is refused with a toast.
        editor.findViewById(R.id.b).performClick();
        assertEquals("Please Enter Date & Time.", ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.w0).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calls the date listener directly, as if the user had picked this day in the picker.
        shadowOf(date).getOnDateSetListenerCallback().onDateSet(date.getDatePicker(), 2024, Calendar.JANUARY, 15);
        ShadowToast.reset();
        // The date alone is not enough; the same toast shows until a time is also set.
        editor.findViewById(R.id.b).performClick();   // no time chosen yet
        assertEquals("Please Enter Date & Time.", ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.F3).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        // The time is only applied when the dialog's positive button is pressed.
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((RadioButton) editor.findViewById(R.id.M2)).performClick();   // incoming
        ((EditText) editor.findViewById(R.id.Y3)).setText("1");
        ((EditText) editor.findViewById(R.id.a4)).setText("0");
        ((EditText) editor.findViewById(R.id.k4)).setText("7");
        editor.findViewById(R.id.b).performClick();
        CallLogTestProvider.settle(editor::isFinishing);

        List<String> rows = rows();
        assertEquals(3, rows.size());
        String[] added = rows.get(2).split(" ");
        // Type 1 is incoming; the duration is 1*3600 + 0*60 + 7 = 3607 s.
        assertEquals(List.of("5557777", "1", "3607"), List.of(added[0], added[1], added[2]));
        // The stored millis are read back in the default time zone, the same one the chosen date
        // and time were entered in.
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(Long.parseLong(added[3]));
        assertEquals(List.of(2024, Calendar.JANUARY, 15, 9, 30), List.of(when.get(Calendar.YEAR),
                when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH), when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE)));
        assertTrue(editor.isFinishing());
    }
}
