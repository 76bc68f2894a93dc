/*
 * Checks that choosing a recordings folder in settings moves the existing recordings into it and
 * sends new recordings there as well. openSettings hosts SettingsFragmentNew in
 * FragmentContainerActivity through the FRAGMENT_TYPE_KEY extra. choose taps the folder row,
 * checks that SelectFolderActivity was started, and calls that chooser's onSelectDirectory the way
 * a user's pick would. Recordings live in a ".Recordings" subfolder of the chosen path, and when
 * the show switch is on there is also a "Recordings" copy beside it.
 */
package com.app.dashboardnew.fragments;

import static com.app.libs.autocallrecorder.utils.RecordingFiles.idle;
import static com.app.libs.autocallrecorder.utils.RecordingFiles.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.app.dashboardnew.activity.FragmentContainerActivity;
import com.app.libs.autocallrecorder.activities.SelectFolderActivity;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.Prefs;
import com.app.libs.autocallrecorder.utils.RecordingFiles;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings → recordings folder moves the recordings to the chosen folder, and new ones go there. */
@RunWith(RobolectricTestRunner.class)
public class RecorderSettingsJobTest {

    @Rule
    public final ExternalResource freshCache = RecordingFiles.freshCacheRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private SettingsFragmentNew openSettings() {
        Intent intent = new Intent(app, FragmentContainerActivity.class).putExtra("FRAGMENT_TYPE_KEY", "SETTING_FRAGMENT");
        FragmentContainerActivity host = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        idle();
        // The settings fragment is taken as the host's first fragment.
        return (SettingsFragmentNew) host.getSupportFragmentManager().getFragments().get(0);
    }

    private static SelectFolderActivity choose(SettingsFragmentNew settings, File folder) {
        settings.recordingFolderLayout.performClick();
        // The folder row starts the chooser with startActivity, so its intent is read from the
        // settings activity's shadow and replayed into a built SelectFolderActivity.
        Intent pick = shadowOf(settings.getActivity()).getNextStartedActivity();
        assertEquals(SelectFolderActivity.class.getName(), pick.getComponent().getClassName());
        SelectFolderActivity chooser = Robolectric.buildActivity(SelectFolderActivity.class, pick).setup().get();
        // Calls the chooser's selection callback directly, skipping its folder browsing.
        chooser.onSelectDirectory(folder.getAbsolutePath());
        idle();
        return chooser;
    }

    @Test
    public void choosingAFolderMovesTheRecordingsThereAndNewOnesFollow() throws Exception {
        // seed writes an incoming recording an hour old and returns its file, so the move can be
        // checked by name.
        File recording = seed(app, RecordingFiles.AN_HOUR_AGO, "5551112222", "incomming", "");
        File chosen = new File(Environment.getExternalStorageDirectory(), "My calls");
        // mkdirs must create the folder here, so it starts empty and anything found in it later
        // came from the move.
        assertTrue(chosen.mkdirs());
        SettingsFragmentNew settings = openSettings();

        // The chooser finishes itself after accepting the folder, and the settings screen shows
        // the new path.
        assertTrue(choose(settings, chosen).isFinishing());
        assertEquals(chosen.getAbsolutePath(), settings.pathText.getText().toString());
        // The recording is moved, not copied: it is gone from its old place and is now under
        // chosen/.Recordings.
        assertFalse(recording.exists());
        assertTrue(new File(chosen, ".Recordings/" + recording.getName()).exists());
        // A recording created after the change lands in chosen/.Recordings.
        File next = AppUtils.createRecordingFile(app, "5550001111", "outgoing", 3);
        assertEquals(new File(chosen, ".Recordings"), next.getParentFile());
        // The preference keeps the chosen folder itself, not its .Recordings subfolder.
        assertEquals(chosen.getAbsolutePath(), Prefs.getStringPref(app, "PREF_RECORDING_PATH"));
    }

    @Test
    public void aHiddenFolderTakesTheShownRecordingsAlong() throws Exception {
        File recording = seed(app, RecordingFiles.AN_HOUR_AGO, "5551112222", "incomming", "");
        // The chosen folder's name starts with a dot.
        File chosen = new File(Environment.getExternalStorageDirectory(), ".hidden calls");
        assertTrue(chosen.mkdirs());
        SettingsFragmentNew settings = openSettings();
        settings.showSoundFileSwitch.performClick(); // the recordings folder is shown
        // The recording lies in root/.Recordings, so its grandparent is the root and the shown
        // copy is root/Recordings.
        File shown = new File(recording.getParentFile().getParentFile(), "Recordings/" + recording.getName());
        assertTrue(shown.exists());

        choose(settings, chosen);

        // The shown copy is taken along too: nothing is left in the old Recordings, and the file
        // is in the new .Recordings.
        assertFalse(shown.exists());
        assertTrue(new File(chosen, ".Recordings/" + recording.getName()).exists());
    }
}
