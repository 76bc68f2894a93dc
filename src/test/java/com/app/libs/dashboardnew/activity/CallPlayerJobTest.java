/*
 * Drives the call-recordings list and the call player end to end under Robolectric. Each test
 * seeds recording files with RecordingFiles.seed, opens the list screen and taps or acts on a row.
 * It then builds the next activity from the intent the list started, because Robolectric neither
 * runs started activities nor routes their results by itself. Results travel back by hand with
 * receiveResult. RecordingFiles.idle is called after screens open or act, so the app's AsyncTasks
 * finish and post to the main looper before any assertion.
 */
package com.app.libs.dashboardnew.activity;

import static com.app.libs.autocallrecorder.utils.RecordingFiles.idle;
import static com.app.libs.autocallrecorder.utils.RecordingFiles.openCallRecordings;
import static com.app.libs.autocallrecorder.utils.RecordingFiles.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.dashboardnew.fragments.RecordedFragmentnew;
import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.RecordingFiles;

import java.io.File;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A recording tapped in the list plays in the call player; delete there, the end screen; rename by number from the list. */
@RunWith(RobolectricTestRunner.class)
public class CallPlayerJobTest {

    /**
     * Resets the shared recordings cache and storage folder before each test and waits for
     * background tasks after it, so files seeded here never leak into the next test.
     */
    @Rule
    public final ExternalResource freshCache = RecordingFiles.freshCacheRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** The recording as the media decoder knows it: 65 s of audio. */
    private static void decodable(File file) {
        // Registers the absolute path with the media-player shadow as 65000 ms long with no
        // preparation delay; the seek-bar maximum and the 66 s looper advance below both rest on
        // this 65000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
    }

    /**
     * Builds the row view itself through the adapter and clicks it, passing the position as the id
     * as well. It returns the intent the list's host activity started in response, which callers
     * hand to the next screen.
     */
    private static Intent tapRow(RecordedFragmentnew list, int position) {
        ListView rows = list.listView;
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        return shadowOf(list.getActivity()).getNextStartedActivity();
    }

    @Test
    public void aTappedRecordingPlaysItsFile() throws Exception {
        // With only one recording seeded, row 0 is this file.
        File file = seed(app, RecordingFiles.AN_HOUR_AGO, "5551112222", "incomming", "");
        decodable(file);
        RecordedFragmentnew list = openCallRecordings(app);

        Intent open = tapRow(list, 0);
        CallPlayerActivityNew player = Robolectric.buildActivity(CallPlayerActivityNew.class, open).setup().get();
        // Lets the player's background loading finish before play is pressed.
        idle();
        player.playPauseButton.performClick();

        // A dataSource equal to the absolute path shows the player opened the tapped file. A
        // maximum of 65000 shows the seek bar took the duration registered by decodable.
        assertTrue(player.player.isPlaying());
        assertEquals(file.getAbsolutePath(), player.player.dataSource);
        assertEquals(65000, player.seekBar.getMax());
        assertEquals("5551112222", player.nameTextView.getText().toString());
    }

    @Test
    public void thePlayerCallsTheNumberBackAndSharesTheFile() throws Exception {
        File file = seed(app, RecordingFiles.AN_HOUR_AGO, "5551112222", "incomming", "");
        decodable(file);
        // ACTION_CALL needs CALL_PHONE, so it is granted before the screens open.
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        RecordedFragmentnew list = openCallRecordings(app);
        CallPlayerActivityNew player = Robolectric.buildActivity(CallPlayerActivityNew.class, tapRow(list, 0)).setup().get();
        idle();

        // Tapping the number is expected to start a direct call to tel: plus the recorded number.
        player.nameTextView.performClick();
        Intent call = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551112222", call.getDataString());

        // Menu item c4 is expected to start a chooser, with the actual send intent carried inside
        // it as EXTRA_INTENT.
        player.onOptionsItemSelected(new RoboMenuItem(R.id.c4));
        Intent chooser = shadowOf(player).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream URI carries the file name in encoded form, so the check compares
        // against Uri.encode of the name rather than the raw name.
        assertTrue(send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0).toString().endsWith(Uri.encode(file.getName())));
    }

    @Test
    public void deletingInThePlayerRemovesTheFileAndItsRow() throws Exception {
        // The second recording is 100 000 ms newer. The test taps row 0 and expects that newer
        // file gone, so it relies on the list showing the newest first.
        File kept = seed(app, RecordingFiles.AN_HOUR_AGO, "5551112222", "incomming", "");
        File deleted = seed(app, RecordingFiles.AN_HOUR_AGO + 100_000, "5553334444", "outgoing", "");
        // Only the file that gets opened needs decoder info.
        decodable(deleted);
        RecordedFragmentnew list = openCallRecordings(app);

        Intent open = tapRow(list, 0);
        CallPlayerActivityNew player = Robolectric.buildActivity(CallPlayerActivityNew.class, open).setup().get();
        idle();
        player.onOptionsItemSelected(new RoboMenuItem(R.id.H0));
        ShadowDialog.getLatestDialog().findViewById(R.id.F0).performClick();
        // The player's result is handed to the list's activity by hand, and the following idle
        // lets the list refresh before its rows are counted.
        shadowOf(list.getActivity()).receiveResult(open, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        idle();

        assertFalse(deleted.exists());
        assertTrue(kept.exists());
        // One row left confirms the list itself was rebuilt, not only that the file was removed.
        assertEquals(1, list.listView.getAdapter().getCount());
    }

    @Test
    public void renamingARowWritesTheNewNumberIntoItsFileName() throws Exception {
        // Seeded with number "1" so the new number is clearly distinct in the renamed file.
        seed(app, RecordingFiles.AN_HOUR_AGO, "1", "incomming", "");
        RecordedFragmentnew list = openCallRecordings(app);
        // The row view is built directly so its own controls can be clicked, and idle then lets
        // the list's loading settle.
        View row = list.listView.getAdapter().getView(0, null, list.listView);
        idle();

        row.findViewById(com.app.autocallrecorder.R.id.deff).performClick();
        // The dialog's root view is reached through its number_input field, and both the input and
        // the OK button are looked up from that root.
        View dialog = ShadowDialog.getLatestDialog().findViewById(com.app.autocallrecorder.R.id.number_input).getRootView();
        ((EditText) dialog.findViewById(com.app.autocallrecorder.R.id.number_input)).setText("5559998888");
        dialog.findViewById(com.app.autocallrecorder.R.id.btn_ok).performClick();
        idle();

        // Exactly one file afterwards means the rename replaced the name rather than adding a
        // copy.
        File[] files = AppUtils.listRecordings(app);
        assertEquals(1, files.length);
        assertEquals("5559998888", AppUtils.extractNumber(files[0].getName()));
        // The regex keeps the digits between TP1 and TP2, where seed puts the millis, so the
        // recording time must survive the rename unchanged.
        assertEquals(String.valueOf(RecordingFiles.AN_HOUR_AGO), files[0].getName().replaceAll(".*TP1(\\d+)TP2.*", "$1"));
    }

    @Test
    public void theEndOfTheRecordingOpensTheCallCompleteScreenWhoseReplayPlaysAgain() throws Exception {
        File file = seed(app, RecordingFiles.AN_HOUR_AGO, "5551112222", "incomming", "");
        decodable(file);
        RecordedFragmentnew list = openCallRecordings(app);
        CallPlayerActivityNew player = Robolectric.buildActivity(CallPlayerActivityNew.class, tapRow(list, 0)).setup().get();
        idle();
        player.playPauseButton.performClick();

        // Advancing the main looper 66 s, one second past the 65 s from decodable, lets playback
        // reach its end and fire completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(66));

        assertFalse(player.player.isPlaying());
        // The end screen is started for a result, so it is taken from the for-result queue and
        // then built from its intent.
        ShadowActivity.IntentForResult end = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(CallPlayerCompleteNew.class.getName(), end.intent.getComponent().getClassName());
        CallPlayerCompleteNew complete = Robolectric.buildActivity(CallPlayerCompleteNew.class, end.intent).setup().get();
        assertEquals("5551112222", ((TextView) complete.findViewById(R.id.U2)).getText().toString());
        complete.findViewById(R.id.F4).performClick();
        // Replay is checked by passing the end screen's result back to the player by hand.
        shadowOf(player).receiveResult(end.intent, shadowOf(complete).getResultCode(), shadowOf(complete).getResultIntent());
        assertTrue(player.player.isPlaying());
    }
}
