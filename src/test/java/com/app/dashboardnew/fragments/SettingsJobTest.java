/*
 * Checks that the recorder settings screen shows the stored values and acts on changes. The show
 * switch moves hidden recordings into a visible folder, and both the recordings list and the
 * dialer's SettingActivity agree with it. The audio source spinner keeps its choice across
 * openings, and choosing a new folder moves voice memos so that PlayerActivity finds them there.
 * Each settings() call builds a new FragmentContainerActivity hosting the settings fragment, so a
 * second call shows what was saved, not what the first screen holds.
 */
package com.app.dashboardnew.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.autocallrecorder.R;
import com.app.dashboardnew.activity.FragmentContainerActivity;
import com.app.dashboardnew.activity.PlayerActivity;
import com.app.libs.autocallrecorder.activities.SelectFolderActivity;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.RecordingFiles;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.SettingActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The recorder settings show the stored values, and what is changed there is acted on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    @Rule
    public final ExternalResource freshCache = RecordingFiles.freshCacheRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<FragmentContainerActivity> settings() {
        return Robolectric.buildActivity(FragmentContainerActivity.class,
                new Intent(app, FragmentContainerActivity.class).putExtra("FRAGMENT_TYPE_KEY", "SETTING_FRAGMENT")).setup();
    }

    @Test
    public void showingTheRecordingsMovesThemToTheVisibleFolderWhereTheListLooks() throws Exception {
        ActivityController<FragmentContainerActivity> settings = settings();
        // The path is read from the screen, so the test follows whatever default folder the app
        // uses.
        String path = ((TextView) settings.get().findViewById(R.id.text_recording_path)).getText().toString();
        File hidden = new File(path, ".Recordings");
        hidden.mkdirs();
        Files.write(new File(hidden, "call-channel1-x.amr").toPath(), new byte[10]);
        CompoundButton show = settings.get().findViewById(R.id.switch_show_sound_file);
        // The switch starts off, with the recording in the hidden .Recordings folder.
        assertFalse(show.isChecked());

        show.performClick();

        // Turning the switch on puts the file in path/Recordings, and listRecordings finds exactly
        // that one.
        assertTrue(new File(path, "Recordings/call-channel1-x.amr").exists());
        assertEquals(1, AppUtils.listRecordings(app).length);
        // The dialer's settings screen shows the same switch as on.
        SettingActivity dialerSettings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((CompoundButton) dialerSettings.findViewById(R.id.switch_show_sound_file)).isChecked());

        // the audio source offers its choices and shows the one picked when the settings open again
        Spinner source = settings.get().findViewById(R.id.spinner_audio_source);
        // The spinner offers three audio sources; position 2 is the last one.
        assertEquals(3, source.getCount());
        source.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // A new settings screen opens with position 2 selected, so the choice was saved.
        assertEquals(2, ((Spinner) settings().get().findViewById(R.id.spinner_audio_source)).getSelectedItemPosition());
    }

    @Test
    public void aNewFolderTakesTheMemosAlongAndThePlayerFindsThemThere() throws Exception {
        ActivityController<FragmentContainerActivity> settings = settings();
        // The memo folder's name starts with a space: path + "/ Audio Recorder".
        File oldAudio = new File(((TextView) settings.get().findViewById(R.id.text_recording_path)).getText() + "/ Audio Recorder");
        oldAudio.mkdirs();
        File memo = new File(oldAudio, "Audio_20240101_100000.wav");
        Files.write(memo.toPath(), new byte[10]);
        // The target folder lies under the app's external files folder.
        File target = new File(app.getExternalFilesDir(null), "Memos");
        target.mkdirs();

        settings.get().findViewById(R.id.record_folder_layout).performClick();
        Intent pick = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(SelectFolderActivity.class.getName(), pick.getComponent().getClassName());
        Robolectric.buildActivity(SelectFolderActivity.class, pick).setup().get().x(target.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        // Waits up to 10 seconds, checking every 20 ms, for the memo to leave its old folder, then
        // idles the main looper again before the screen is read.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end && memo.exists()) Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(target.getPath(), ((TextView) settings.get().findViewById(R.id.text_recording_path)).getText().toString());
        // The memo keeps its folder name, leading space included, under the new path.
        File moved = new File(target, " Audio Recorder/" + memo.getName());
        assertTrue(moved.exists());
        assertFalse(memo.exists());
        // Every data source gets a 1000 ms duration and no preparation delay, so the player can
        // load the moved file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(app, PlayerActivity.class).putExtra("key_file_path", moved.getAbsolutePath())).setup().get();
        // The player lists the one memo in that folder and opens it at index 0.
        assertEquals(1, player.audioFiles.size());
        assertEquals(0, player.currentIndex);
    }
}
