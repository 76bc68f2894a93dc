/*
 * Tests the local backup screen against a call log reached through CallLogTestProvider.register()
 * and the app's ContentResolver; setUp seeds two calls and grants both call-log permissions.
 * backUp links the steps: it clicks backup, answers the dialog, waits for the screen to start
 * BackupCallLogService, runs that service by hand and waits for the list to show one file. The
 * later tests restore, open, share or delete that file through row clicks and the action mode.
 * calls() turns the log into a date-ordered string, so a restored log can be compared with the
 * seeded one. Because work runs on executor threads, await polls the main looper until a condition
 * holds.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.view.ActionMode;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dashboardnew.activity.DataBackupActivity;
import com.galrifen.callerid.R;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.CallLogTestProvider;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.BackUpActivity;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.BackUpDetailActivity;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.service.BackupCallLogService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tools → "Backup & Restore" (DataBackupActivity), local tab: back the call log up to XML, restore, open, share, delete. */
@RunWith(RobolectricTestRunner.class)
public class BackupJobTest {

    private Application app;
    private ContentResolver resolver;
    /**
     * Built anew in setUp for each test, after the seed calls are inserted, so the screen's first
     * load sees them.
     */
    private FragmentActivity screen;
    /**
     * The tests wait on its adapter's item count to know when a backup, load or delete has
     * finished.
     */
    private RecyclerView backups;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both are granted up front; restoreAsksForWriteCallLogAndGoesOnOnceGranted then denies
        // WRITE_CALL_LOG to reach the permission request path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        // Registered before any insert or query on CallLog.Calls.CONTENT_URI, so the seeded calls
        // land in the log that the screen later reads.
        CallLogTestProvider.register();
        resolver = app.getContentResolver();
        // Bob is 100 000 ms later than Ann, so Bob is the newer call; his date and type 2
        // (OUTGOING_TYPE) are the values the XML check looks for.
        addCall("Ann", "5550101", CallLog.Calls.INCOMING_TYPE, 1_700_000_000_000L, 42);
        addCall("Bob", "5550202", CallLog.Calls.OUTGOING_TYPE, 1_700_000_100_000L, 7);
        screen = Robolectric.buildActivity(DataBackupActivity.class).setup().get();
        // Lets the screen's opening load run before the list is looked up and used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        backups = screen.findViewById(R.id.rv_backup);
    }

    /**
     * Writes only the five columns that calls() reads back, so a restore is compared on exactly
     * these fields.
     */
    private void addCall(String name, String number, int type, long date, int duration) {
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.CACHED_NAME, name);
        v.put(CallLog.Calls.NUMBER, number);
        v.put(CallLog.Calls.TYPE, type);
        v.put(CallLog.Calls.DATE, date);
        v.put(CallLog.Calls.DURATION, duration);
        resolver.insert(CallLog.Calls.CONTENT_URI, v);
    }

    private String calls() {
        StringBuilder s = new StringBuilder();
        // A null projection returns all columns, and sorting by DATE ascending makes the string
        // independent of insert or restore order. For the seed it gives "Ann 5550101 1
        // 1700000000000 42\nBob 5550202 2 1700000100000 7\n". The literal column names equal the
        // CallLog.Calls constants used in addCall.
        try (Cursor c = resolver.query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE)) {
            while (c.moveToNext()) {
                s.append(c.getString(c.getColumnIndex("name"))).append(' ').append(c.getString(c.getColumnIndex("number")))
                        .append(' ').append(c.getInt(c.getColumnIndex("type"))).append(' ').append(c.getLong(c.getColumnIndex("date")))
                        .append(' ').append(c.getInt(c.getColumnIndex("duration"))).append('\n');
            }
        }
        return s.toString();
    }

    /** The screens hand work to executor threads: runs the main looper until done holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is 10 000 ms of wall-clock time; each pass idles the looper, then sleeps 10
        // ms so executor threads can post their results.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checks the condition once more, so the test fails here if the deadline passed before it
        // held.
        assertTrue(done.getAsBoolean());
    }

    private static View row(RecyclerView list, int position) {
        // Forces a measure and layout at 480×800 so the adapter's items are bound as child views.
        // getChildAt then counts laid-out children, which matches the adapter position only while
        // the list is not scrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position);
    }

    /** Taps "back up", answers the dialog, and runs the service the fragment starts; returns the file. */
    private File backUp() throws Exception {
        screen.findViewById(R.id.tv_backup).performClick();
        // Clicks the dialog's p0 view; the test expects the backup service to start after this.
        ShadowDialog.getLatestDialog().findViewById(R.id.p0).performClick();
        // Polls with peek so the intent stays queued for getNextStartedService below.
        await(() -> shadowOf(app).peekNextStartedService() != null);
        // No toast yet: the screen only starts the service and does not write the file itself.
        assertNull("nothing is written yet", ShadowToast.getTextOfLatestToast());
        Intent service = shadowOf(app).getNextStartedService();
        // Robolectric does not run started services, so the intent service is built from the
        // captured intent, and handleIntent does its work on this thread.
        Robolectric.buildIntentService(BackupCallLogService.class, service).create().handleIntent();
        await(() -> backups.getAdapter() != null && backups.getAdapter().getItemCount() == 1);
        assertEquals("Back Up Completed", ShadowToast.getTextOfLatestToast());
        // Taking element 0 relies on "bks" holding only this one backup, which holds because
        // Robolectric gives each test fresh app storage.
        return app.getExternalFilesDir("bks").listFiles()[0];
    }

    /** Long-presses the first backup and runs an item of the action mode the fragment starts. */
    private void selectFirstBackupAnd(int menuItem) {
        row(backups, 0).performLongClick();
        // Assumes BackupFragment is the first fragment the screen's manager holds; any other type
        // there throws ClassCastException.
        BackupFragment fragment = (BackupFragment) screen.getSupportFragmentManager().getFragments().get(0);
        ActionMode mode = fragment.getActionMode();
        // Calls onActionItemClicked directly with the item found in the live mode's menu, instead
        // of clicking a toolbar view.
        new BackupFragment.ActionModeCallback(fragment, R.menu.menu_backup_action).onActionItemClicked(mode, mode.getMenu().findItem(menuItem));
    }

    @Test
    public void backUpTheCallLogThenRestoreItIntoTheEmptiedLog() throws Exception {
        String seeded = calls();

        String xml = new String(Files.readAllBytes(backUp().toPath()));
        // CallDayTime carries Bob's date in epoch milliseconds, and CallType 2 is OUTGOING_TYPE.
        assertTrue(xml, xml.contains("<Number>5550101</Number>") && xml.contains("<Name>Bob</Name>")
                && xml.contains("<CallDayTime>1700000100000</CallDayTime>") && xml.contains("<CallType>2</CallType>"));

        // With the log emptied, the restore is the only source of the calls compared below.
        resolver.delete(CallLog.Calls.CONTENT_URI, null, null);
        // Selecting the backup first gives tv_restore_selected a file to restore.
        row(backups, 0).performLongClick();
        TextView restore = screen.findViewById(R.id.tv_restore_selected);
        restore.performClick();
        await(() -> "Restore completed".equals(ShadowToast.getTextOfLatestToast()));
        // Equality with the seed string checks every field of both calls, in date order.
        assertEquals(seeded, calls());

        // restoring again adds no call that is already in the log
        ShadowToast.reset();
        restore.performClick();
        await(() -> "Restore completed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(seeded, calls());
    }

    @Test
    public void anEmptyCallLogIsNotBackedUpAndBackUpCanBeTappedAgain() throws Exception {
        // Empties the log before the backup is tapped, so the empty-history path runs.
        resolver.delete(CallLog.Calls.CONTENT_URI, null, null);
        screen.findViewById(R.id.tv_backup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.p0).performClick();
        await(() -> "No call history available".equals(ShadowToast.getTextOfLatestToast()));

        // No service was queued, so the empty case stops before BackupCallLogService.
        assertNull(shadowOf(app).peekNextStartedService());
        // Both controls end clickable, so the refused attempt leaves backup usable.
        assertTrue(screen.findViewById(R.id.tv_backup).isClickable());
        assertTrue(screen.findViewById(R.id.rl_backup).isClickable());
    }

    @Test
    public void openingABackupListsItsCallsAndDeletingOneRewritesTheFile() throws Exception {
        File file = backUp();
        row(backups, 0).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        // A plain click opens the detail screen with the backup file's path as the "file_path"
        // extra.
        assertEquals(file.getPath(), open.getStringExtra("file_path"));

        // Built from the captured intent, so the detail screen gets the same extra.
        BackUpDetailActivity detail = Robolectric.buildActivity(BackUpDetailActivity.class, open).setup().get();
        RecyclerView entries = detail.findViewById(R.id.F);
        await(() -> entries.getAdapter() != null && entries.getAdapter().getItemCount() == 2);
        // Bob is row 0 because his date, 1700000100000, is later than Ann's.
        assertEquals("Bob", ((TextView) row(entries, 0).findViewById(R.id.title_view)).getText().toString());

        row(entries, 0).findViewById(R.id.container).performLongClick();
        ActionMode mode = detail.getActionMode();
        // Runs action item y0 on the long-pressed entry; the dialog click below then confirms it.
        detail.actionModeCallback.onActionItemClicked(mode, mode.getMenu().findItem(R.id.y0));
        ShadowDialog.getLatestDialog().findViewById(R.id.p0).performClick();
        // Polls the file, which is rewritten off the main thread; a failed read during the rewrite
        // counts as not done yet.
        await(() -> {
            try {
                return !new String(Files.readAllBytes(file.toPath())).contains("Bob");
            } catch (Exception e) {
                return false;
            }
        });
        // d2 must read "1" once one of the two entries is removed.
        assertEquals("1", ((TextView) detail.findViewById(R.id.d2)).getText().toString());
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("<Name>Ann</Name>"));
    }

    @Test
    public void aBackupIsSharedThroughTheProviderAndCanBeDeleted() throws Exception {
        File file = backUp();

        selectFirstBackupAnd(R.id.action_share);
        // Peek keeps the intent queued for getNextStartedActivity below.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertNull("one chooser only", shadowOf(app).getNextStartedActivity());
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT, as Intent.createChooser
        // builds it.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The file is shared as a content URI under the provider's "bks" path plus the file name,
        // not as a file path.
        assertEquals("content://com.galrifen.callerid.provider/bks/" + file.getName(), streams.get(0).toString());

        selectFirstBackupAnd(R.id.action_delete);
        // btn_delete in the confirm dialog removes the file from disk and from the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        // ll_empty shows once the list has no backups left.
        await(() -> screen.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertFalse(file.exists());
        assertEquals(0, backups.getAdapter().getItemCount());
    }

    @Test
    public void restoreAsksForWriteCallLogAndGoesOnOnceGranted() throws Exception {
        backUp();
        resolver.delete(CallLog.Calls.CONTENT_URI, null, null);
        // With WRITE_CALL_LOG denied, the restore click must request it instead of writing.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_CALL_LOG);
        row(backups, 0).performLongClick();
        screen.findViewById(R.id.tv_restore_selected).performClick();

        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_CALL_LOG, asked.requestedPermissions[0]);
        // After the looper runs, the log is still empty, so nothing was restored before the grant.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", calls());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALL_LOG);
        // Delivering the grant result is what resumes the restore.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        await(() -> "Restore completed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(calls().contains("Bob 5550202"));
    }

    @Test
    public void theCallLogsBackupPageReportsARestoreOnceTheCallsAreBack() throws Exception {
        String seeded = calls();
        backUp();
        resolver.delete(CallLog.Calls.CONTENT_URI, null, null);

        // BackUpActivity is a second screen over the same backup folder; its list shows the file
        // that backUp() wrote.
        BackUpActivity page = Robolectric.buildActivity(BackUpActivity.class).setup().get();
        RecyclerView files = page.findViewById(R.id.F);
        await(() -> files.getAdapter() != null && files.getAdapter().getItemCount() == 1);
        row(files, 0).performLongClick();
        ShadowToast.reset();
        // Clicks w on the selected file; a reset toast just before means only this restore's
        // toast, string i0, ends the wait.
        page.findViewById(R.id.w).performClick();
        await(() -> page.getString(R.string.i0).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(seeded, calls());
    }
}
