/*
 * Robolectric tests of adding a note to a call recording, driven through the screens. openNoteFor
 * opens a seeded recording from the call-recordings list in the player. The player's add-note
 * control then starts the note screen for a result. The player and that request intent are kept in
 * fields so a test can send the note screen's result back to the same player. The saved note is
 * read back from the renamed file name, the player's subtitle and a freshly built list row, and a
 * blank note must be refused with the file left in place.
 */
package com.app.autocallrecorder.activities;

import static com.app.libs.autocallrecorder.utils.RecordingFiles.idle;
import static com.app.libs.autocallrecorder.utils.RecordingFiles.openCallRecordings;
import static com.app.libs.autocallrecorder.utils.RecordingFiles.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.app.autocallrecorder.R;
import com.app.dashboardnew.fragments.RecordedFragmentnew;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.RecordingFiles;
import com.app.libs.dashboardnew.activity.CallPlayerActivityNew;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A note added to a recording from the call player is kept in its file name and shows. */
@RunWith(RobolectricTestRunner.class)
public class AddNoteJobTest {

    @Rule
    public final ExternalResource freshCache = RecordingFiles.freshCacheRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** List → player → "add note": the note screen as the player opens it. */
    private CallPlayerActivityNew player;
    /**
     * The intent the player started for a result; receiveResult needs this same request to match
     * the note screen's answer to it.
     */
    private Intent noteRequest;

    private AddNoteActivity openNoteFor(File file) {
        // The player reads the file through MediaPlayer, so the shadow is given media info for
        // this path: 65000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        RecordedFragmentnew list = openCallRecordings(app);
        ListView rows = list.listView;
        // Clicking row 0 with the adapter's own view makes the list start the player; that started
        // intent is read back from the list's activity on the next line.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // setup() runs create, start and resume, so the player's views and click listeners exist
        // before addNoteLayout is clicked.
        player = Robolectric.buildActivity(CallPlayerActivityNew.class, shadowOf(list.getActivity()).getNextStartedActivity()).setup().get();
        idle();
        player.addNoteLayout.performClick();
        // The add-note control must start the note screen for a result; its intent is both the
        // screen's input and the key for the result later.
        noteRequest = shadowOf(player).getNextStartedActivityForResult().intent;
        AddNoteActivity note = Robolectric.buildActivity(AddNoteActivity.class, noteRequest).setup().get();
        idle();
        return note;
    }

    @Test
    public void aSavedNoteRenamesTheFileAndShowsInThePlayerAndTheList() throws Exception {
        // One recording seeded an hour ago with an empty note, so listRecordings returns it at
        // index 0 and that is the file opened.
        seed(app, RecordingFiles.AN_HOUR_AGO, "5551112222", "incomming", "");
        AddNoteActivity note = openNoteFor(AppUtils.listRecordings(app)[0]);

        note.noteEditText.setText("Call back about the invoice");
        note.findViewById(R.id.save).performClick();
        // Robolectric does not carry a finished activity's result to its caller, so the note
        // screen's result code and intent are handed to the player by hand.
        shadowOf(player).receiveResult(noteRequest, shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());

        // Saving renames the file: still one file, its name now carrying the note where
        // extractCallType reads it, followed by the TP5, TP6 and TP7 fields and the .amr
        // extension.
        File[] files = AppUtils.listRecordings(app);
        assertEquals(1, files.length);
        assertEquals("Call back about the invoice", AppUtils.extractCallType(files[0].getName()));
        assertTrue(files[0].getName().endsWith("TP5Call back about the invoiceTP60TP7.amr"));
        assertEquals("Call back about the invoice", player.subtitleText.getText().toString());
        // The list is opened again so its first row is built from the renamed file and must show
        // the note as subtitle.
        RecordedFragmentnew list = openCallRecordings(app);
        android.view.View row = list.listView.getAdapter().getView(0, null, list.listView);
        idle();
        assertEquals("Call back about the invoice", ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
    }

    @Test
    public void aRecordingsNoteIsShownForEditingAndAnEmptyOneIsRefused() throws Exception {
        // The seeded note "first note" must appear in the edit field when the note screen opens.
        File file = seed(app, RecordingFiles.AN_HOUR_AGO, "5551112222", "incomming", "first note");
        AddNoteActivity note = openNoteFor(file);

        assertEquals("first note", note.noteEditText.getText().toString());
        // Two spaces count as empty: save must set an error on the field and the original file
        // must still exist.
        note.noteEditText.setText("  ");
        note.findViewById(R.id.save).performClick();

        assertNotNull(note.noteEditText.getError());
        assertTrue(file.exists());
    }
}
