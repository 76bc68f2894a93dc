/*
 * Covers the call recordings list in RecordedFragmentnew: listing, deleting and sharing a selected
 * row, favourites, offering to delete old recordings, the sort dialog's filters, and search. Each
 * test writes files with RecordingFiles.seed, opens the list with openCallRecordings and answers
 * dialogs through ShadowDialog by their buttons. selectFirstRow starts selection by long-pressing
 * row 0, then builds a menu through the action-mode callback, so menu items can be clicked by id.
 * The list shows the newest first, and the tests rely on that when they read rows by position.
 */
package com.app.dashboardnew.fragments;

import static com.app.libs.autocallrecorder.utils.RecordingFiles.idle;
import static com.app.libs.autocallrecorder.utils.RecordingFiles.openCallRecordings;
import static com.app.libs.autocallrecorder.utils.RecordingFiles.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.app.autocallrecorder.R;
import com.app.dashboardnew.activity.FragmentContainerActivity;
import com.app.libs.autocallrecorder.models.CallRecordInfo;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.RecordingFiles;
import com.app.libs.dashboardnew.Utils.Storage;

import java.io.File;
import java.util.ArrayList;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** Tools → call recordings lists the recordings folder; select, delete, share, favourite, auto-delete. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsJobTest {

    @Rule
    public final ExternalResource freshCache = RecordingFiles.freshCacheRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Long-presses row 0 and returns the selection bar's menu. */
    private static Menu selectFirstRow(RecordedFragmentnew list) {
        ListView rows = list.listView;
        // The long-click listener is called directly with a row view built by the adapter, so no
        // layout pass is needed.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(0, null, rows), 0, 0);
        Menu menu = new RoboMenu(list.getContext());
        // onCreateActionMode is called again on a RoboMenu the test owns, so the callback fills a
        // menu the test can search by id.
        list.actionModeCallback.onCreateActionMode(list.actionMode, menu);
        return menu;
    }

    /** The dialogs on screen that ask the user something (not the move progress). */
    private static List<AlertDialog> openQuestions() {
        List<AlertDialog> open = new ArrayList<>();
        // getShownDialogs also returns dialogs already dismissed, so isShowing keeps only the open
        // ones, and the type check drops dialogs that are not AlertDialogs.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) open.add((AlertDialog) d);
        }
        return open;
    }

    private static File fileAt(RecordedFragmentnew list, int position) {
        // Reads the file from the adapter's item at that position, so the order checked is the
        // adapter's.
        return ((CallRecordInfo) list.adapter.getItems().get(position)).file;
    }

    @Test
    public void theListShowsTheRecordingsAndDeletingASelectedOneRemovesItsFile() throws Exception {
        File older = seed(app, RecordingFiles.AN_HOUR_AGO, "5551112222", "incomming", "");
        // The second recording is 100,000 ms newer, so it should be row 0.
        File newer = seed(app, RecordingFiles.AN_HOUR_AGO + 100_000, "5553334444", "outgoing", "");

        RecordedFragmentnew list = openCallRecordings(app);

        assertEquals(2, list.listView.getAdapter().getCount());
        assertEquals(newer, fileAt(list, 0));
        Menu menu = selectFirstRow(list);
        list.actionModeCallback.onActionItemClicked(list.actionMode, menu.findItem(R.id.menu_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Only the selected file is deleted from disk, and the list then holds just the older
        // recording.
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(1, list.listView.getAdapter().getCount());
        assertEquals(older, fileAt(list, 0));
    }

    @Test
    public void sharingASelectedRecordingHandsItsFileToTheChooser() throws Exception {
        File file = seed(app, RecordingFiles.AN_HOUR_AGO, "5551112222", "incomming", "");
        RecordedFragmentnew list = openCallRecordings(app);

        Menu menu = selectFirstRow(list);
        list.actionModeCallback.onActionItemClicked(list.actionMode, menu.findItem(R.id.action_share));
        // Taps the share dialog's option with this id.
        ShadowDialog.getLatestDialog().findViewById(2131362263).performClick();
        idle();

        // The chooser intent wraps an ACTION_SEND-style intent in EXTRA_INTENT, and its streams
        // are content URIs from the app's provider, not file paths.
        Intent chooser = shadowOf(list.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, streams.size());
        assertTrue(streams.get(0).toString(), streams.get(0).toString().startsWith("content://com.galrifen.callerid.provider/"));
        assertTrue(streams.get(0).getPath().endsWith(file.getName()));
    }

    @Test
    public void aFavouriteIsKeptInTheFileNameAndStaysAfterReloading() throws Exception {
        seed(app, RecordingFiles.AN_HOUR_AGO, "5551112222", "incomming", "");
        RecordedFragmentnew list = openCallRecordings(app);
        // The row view comes from the adapter directly so its favourite button can be clicked.
        View row = list.listView.getAdapter().getView(0, null, list.listView);
        idle();

        row.findViewById(R.id.favorite_button).performClick();

        File[] files = AppUtils.listRecordings(app);
        assertEquals(1, files.length);
        // The favourite is stored as the digit after TP6 in the file name, so the marked file ends
        // in TP61TP7.amr. After onRefresh reloads from disk, isFlagEnabled reads it back from the
        // name.
        assertTrue(files[0].getName(), files[0].getName().endsWith("TP61TP7.amr"));
        list.onRefresh();
        idle();
        assertTrue(AppUtils.isFlagEnabled(fileAt(list, 0).getName()));
    }

    @Test
    public void recordingsOlderThanTheDefaultSixtyDaysGoOnceTheUserAgrees() throws Exception {
        // The L on 90 makes the product long: 90 × 24 × 3,600,000 = 7,776,000,000 ms, which is
        // more than int's 2,147,483,647. The 30-day value, 2,592,000,000, also needs a long.
        File old = seed(app, System.currentTimeMillis() - 90L * 24 * 3600_000, "5551112222", "incomming", "");
        File month = seed(app, System.currentTimeMillis() - 30L * 24 * 3600_000, "5553334444", "outgoing", "");

        RecordedFragmentnew list = openCallRecordings(app);
        // Opening the list asks one question, because one recording is older than 60 days.
        assertEquals(1, openQuestions().size());
        // The recording is deleted only after the positive button is pressed.
        openQuestions().get(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(old.exists());
        assertTrue(month.exists());
        list.onRefresh();
        idle();
        // Only the 30-day recording is left after the reload.
        assertEquals(1, list.listView.getAdapter().getCount());
        assertEquals(0, openQuestions().size()); // nothing more to offer
    }

    @Test
    public void acceptingTheOfferInTheVoiceListKeepsTheVoiceMemos() throws Exception {
        seed(app, System.currentTimeMillis() - 90L * 24 * 3600_000, "5551112222", "incomming", "");
        // A voice memo is put in Storage's audio folder beside an old call recording.
        File dir = new Storage(app).getAudioDir();
        dir.mkdirs();
        File memo = new File(dir, "Audio_20240101_100000.wav");
        Files.write(memo.toPath(), new byte[100]);

        // The voice recordings screen makes the same offer when it opens; accepting it must not
        // remove the memo.
        Intent intent = new Intent(app, FragmentContainerActivity.class).putExtra("FRAGMENT_TYPE_KEY", "VOICE_RECORDING_FRAGMENT");
        Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup();
        idle();
        openQuestions().get(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(memo.exists());
    }

    /** Sort button → the dialog's option with this id. */
    private static void sortBy(RecordedFragmentnew list, int option) {
        // Opens the sort dialog, taps the option with this id and lets the list update.
        list.sortButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        idle();
    }

    @Test
    public void theSortDialogFiltersIncomingAndOutgoingCalls() throws Exception {
        // The incoming call is 100,000 ms older than the outgoing one.
        File incoming = seed(app, RecordingFiles.AN_HOUR_AGO, "5551112222", "incomming", "");
        File outgoing = seed(app, RecordingFiles.AN_HOUR_AGO + 100_000, "5553334444", "outgoing", "");
        RecordedFragmentnew list = openCallRecordings(app);

        sortBy(list, 2131363217); // incoming
        assertEquals(1, list.adapter.getItems().size());
        assertEquals(incoming, fileAt(list, 0));

        sortBy(list, 2131363881); // outgoing
        assertEquals(1, list.adapter.getItems().size());
        assertEquals(outgoing, fileAt(list, 0));

        // Picking an order shows both calls again, with the older incoming call first.
        sortBy(list, 2131363852); // oldest first
        assertEquals(2, list.adapter.getItems().size());
        assertEquals(incoming, fileAt(list, 0));
    }

    @Test
    public void searchingInTheActionBarKeepsTheMatchingRecordings() throws Exception {
        seed(app, RecordingFiles.AN_HOUR_AGO, "5551112222", "incomming", "");
        File match = seed(app, RecordingFiles.AN_HOUR_AGO + 100_000, "5553334444", "outgoing", "");
        RecordedFragmentnew list = openCallRecordings(app);

        // The search item is expanded first so its SearchView is active, and setQuery with submit
        // true runs the filter.
        list.searchMenuItem.expandActionView();
        // "5553" is a prefix of 5553334444 only, so one row is left.
        list.searchView.setQuery("5553", true);
        idle();

        assertEquals(1, list.adapter.getItems().size());
        assertEquals(match, fileAt(list, 0));
    }
}
