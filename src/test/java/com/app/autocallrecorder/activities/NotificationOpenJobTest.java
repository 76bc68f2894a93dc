/*
 * Robolectric tests that follow a recorded call's notification actions and the deeplink extras
 * into the screens they open. setUp first walks the app from the launcher to the dashboard, then
 * calls RecordingFiles.readyForCalls. recordedCallAction records an incoming call and gives its
 * file media info for the player. It then returns the saved intent behind one action of
 * notification 1. Play and Add note must act on that call's own file, while the cdo_play_recording
 * and cdo_delete_recording links act on the newest seeded file. A delete link with nothing to
 * delete must spare a later recording, and recreating the dashboard must not delete a second time.
 */
package com.app.autocallrecorder.activities;

import static com.app.libs.autocallrecorder.utils.RecordingFiles.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.app.autocallrecorder.R;
import com.app.dashboardnew.activity.DashboardActivity;
import com.app.engine.Walk;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.RecordingFiles;
import com.app.libs.dashboardnew.activity.CallPlayerActivityNew;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The "call recorded" notification's Play and Add note open that recording; the cdo_* links act on the newest. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingFiles.WritingMediaRecorder.class)
public class NotificationOpenJobTest {

    @Rule
    public final ExternalResource freshCache = RecordingFiles.freshCacheRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        new Walk(false).run(Walk.launcher(), DashboardActivity.class); // the app was set up once
        RecordingFiles.readyForCalls(app);
    }

    /** A recorded call; returns its notification's action (0 Add note, 1 Play) as the tap sends it. */
    private Intent recordedCallAction(int action) {
        // The test uses the file incomingCall reports for this number as the recording the
        // notification should point at.
        File file = RecordingFiles.incomingCall(app, "5551234567").recordingFile;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        // Notification 1 is read after each call, so it is whatever was last posted under that id,
        // expected to belong to the call just made.
        Notification done = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        // A PendingIntent's shadow keeps the intent it wraps; that saved intent is what a tap on
        // the action would deliver.
        return shadowOf(done.actions[action].actionIntent).getSavedIntent();
    }

    @Test
    public void playOpensThatRecordingInThePlayer() throws Exception {
        // A first call's action is dropped, so the second call's Play must pick its own file and
        // not the earlier one.
        recordedCallAction(1); // an earlier call
        Intent play = recordedCallAction(1);

        CallPlayerActivityNew player = new Walk(false).run(play, CallPlayerActivityNew.class);
        idle();
        player.playPauseButton.performClick();

        // The player's data source must be exactly the path the notification put in
        // PARAM_FILE_PATH, and the play button must start it.
        assertEquals(play.getStringExtra("PARAM_FILE_PATH"), player.player.dataSource);
        assertTrue(player.player.isPlaying());
    }

    @Test
    public void addNoteOpensTheNoteScreenForThatRecording() throws Exception {
        // Action index 0 is Add note.
        Intent addNote = recordedCallAction(0);

        AddNoteActivity note = new Walk(false).run(addNote, AddNoteActivity.class);
        idle();
        note.noteEditText.setText("asked for a quote");
        note.findViewById(R.id.save).performClick();

        File[] files = AppUtils.listRecordings(app);
        assertEquals(1, files.length);
        assertEquals("asked for a quote", AppUtils.extractCallType(files[0].getName()));
        // Saving renames the recording, so the path the notification carried no longer exists and
        // the single remaining file holds the note.
        assertFalse(new File(addNote.getStringExtra("PARAM_FILE_PATH")).exists());
    }

    @Test
    public void theCdoLinksPlayAndDeleteTheNewestRecording() throws Exception {
        File older = RecordingFiles.seed(app, RecordingFiles.AN_HOUR_AGO, "5551112222", "incomming", "");
        // Seeded 100_000 ms after the other, so it is the newer of the two and the one the links
        // must act on.
        File newest = RecordingFiles.seed(app, RecordingFiles.AN_HOUR_AGO + 100_000, "5553334444", "outgoing", "");
        // Only the newer file gets media info, since only it is expected to reach the player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(newest.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(65000, 0));

        CallPlayerActivityNew player = new Walk(false).run(link("cdo_play_recording"), CallPlayerActivityNew.class);
        assertEquals(newest.getAbsolutePath(), player.player.dataSource);

        // The delete link run to the dashboard must remove the newest file and leave the older
        // one.
        new Walk(false).run(link("cdo_delete_recording"), DashboardActivity.class);
        idle();
        assertFalse(newest.exists());
        assertTrue(older.exists());
    }

    @Test
    public void aCdoDeleteLinkWithNoRecordingsLeavesTheNextRecordedCallAlone() throws Exception {
        // The delete link arrives while there are no recordings; the call recorded afterwards must
        // still exist once everything has run.
        new Walk(false).run(link("cdo_delete_recording"), DashboardActivity.class);
        idle();

        File recorded = RecordingFiles.incomingCall(app, "5551234567").recordingFile;
        idle();

        assertTrue(recorded.exists());
    }

    @Test
    public void aCdoDeleteLinkDeletesOnlyOnceWhenTheDashboardIsRecreated() throws Exception {
        File older = RecordingFiles.seed(app, RecordingFiles.AN_HOUR_AGO, "5551112222", "incomming", "");
        File newest = RecordingFiles.seed(app, RecordingFiles.AN_HOUR_AGO + 100_000, "5553334444", "outgoing", "");
        // Built with a controller instead of Walk so the same activity can be recreated with its
        // original deeplink extras.
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(app, DashboardActivity.class).putExtra("click_type", "deeplink")
                        .putExtra("click_value", "cdo_delete_recording")).setup();
        idle();
        assertFalse(newest.exists());

        // Recreation hands the same deeplink intent to the new instance; the older file must
        // survive, so the link is not acted on twice.
        dashboard.recreate(); // the screen turns
        idle();

        assertTrue(older.exists());
    }

    /**
     * A deeplink is the launcher intent with click_type "deeplink" and the link name in
     * click_value.
     */
    private static Intent link(String clickValue) {
        return Walk.launcher().putExtra("click_type", "deeplink").putExtra("click_value", clickValue);
    }
}
