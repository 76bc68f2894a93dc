/*
 * Records voice memos through the tools screen against a fake microphone and checks the saved
 * files. microphone installs an AudioRecord source that yields a fixed count of numbered samples
 * and then parks the reading thread. recordMemo starts recording and waits on the latch until
 * every sample has been read. It then stops and waits for the encoder thread before returning the
 * file. The first test walks the prompt and saved pages the tools activity opens in turn, and the
 * second first picks MPEG-4 in the settings dialog, which changes the file the same recording
 * produces.
 */
package com.app.libs.dashboardnew.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.RuntimeEnvironment;

import com.app.dashboardnew.activity.AudioSavedActivity;
import com.app.dashboardnew.custom_prompt.CustomPromptActivity;
import com.app.libs.autocallrecorder.R;
import com.app.dashboardnew.activity.FragmentContainerActivity;
import com.app.libs.dashboardnew.Utils.RecordingVoiceHelper;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

/** Record a voice memo from the tools screen and save it. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecorderJobTest {

    /** A microphone that gives `total` samples (value = index) and then blocks until stopped. */
    static CountDownLatch microphone(int total) {
        // Released once every sample has been handed out, so the caller knows the recorder has
        // read them all before it presses stop.
        CountDownLatch delivered = new CountDownLatch(1);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int given;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // After the last sample, each read counts the latch down and sleeps; an interrupt
                // ends the sleep and returns 0. If the full minute passes, n works out to 0 and 0
                // is returned as well.
                if (given == total) {
                    delivered.countDown();
                    try {
                        Thread.sleep(60_000);
                    } catch (InterruptedException e) {
                        return 0;
                    }
                }
                // Fills at most size samples from where the previous read ended, each set to its
                // running index. For example, total 2500 read in chunks of 1024 gives 1024, 1024,
                // then 452.
                int n = Math.min(size, total - given);
                for (int i = 0; i < n; i++) data[offset + i] = (short) (given + i);
                given += n;
                return n;
            }
        });
        return delivered;
    }

    /**
     * Set by recordMemo and destroyed after each test so the tools activity does not outlive it.
     */
    private ActivityController<ShowFragmentToolsActivity> tools;

    @After
    public void tearDown() {
        // The shadow's audio source is static, so clearing it keeps one test's microphone out of
        // the next.
        ShadowAudioRecord.clearSource();
        tools.destroy();
    }

    /** Records `samples` samples on the voice recording tool and stops; returns the memo file. */
    private File recordMemo(int samples) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CountDownLatch delivered = microphone(samples);
        tools = Robolectric.buildActivity(ShowFragmentToolsActivity.class,
                new Intent(app, ShowFragmentToolsActivity.class).putExtra("type", "VOICERECORDING")).setup();
        // The helper is taken before recording starts, and its outputFile is read only after the
        // latch releases.
        RecordingVoiceHelper helper = RecordingVoiceHelper.getInstance();
        tools.get().findViewById(R.id.btn_record).performClick();
        assertTrue(delivered.await(5, TimeUnit.SECONDS));
        File memo = helper.outputFile;
        tools.get().findViewById(R.id.btn_stop_recording).performClick();
        // Waits up to 5 s for the encoder thread to finish writing, then runs what it posted to
        // the main looper.
        helper.encoder.thread.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        return memo;
    }

    @Test
    public void recordingAndStoppingSavesAWavOfTheSamplesAndOpensTheSavedPage() throws Exception {
        File memo = recordMemo(2500);

        // Read as little-endian, the byte order of WAV header fields.
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(memo.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // A 44-byte header plus 2 bytes per 16-bit sample: 44 + 5000 = 5044 bytes.
        assertEquals(44 + 2500 * 2, wav.capacity());
        // Offsets follow the canonical WAV header: 40 holds the data size (5000), 24 the sample
        // rate (8000 Hz) and 22 the channel count (mono).
        assertEquals(2500 * 2, wav.getInt(40));
        assertEquals(8000, wav.getInt(24));
        assertEquals(1, wav.getShort(22));
        // The last sample sits at 44 + 2499 * 2 = 5042. Since the microphone writes each sample's
        // index, it must read 2499.
        assertEquals(2499, wav.getShort(44 + 2499 * 2));

        // Stopping opens the prompt page first, and its button then leads the tools activity on to
        // the saved page.
        Intent prompt = shadowOf(tools.get()).getNextStartedActivity();
        assertEquals(CustomPromptActivity.class.getName(), prompt.getComponent().getClassName());
        CustomPromptActivity promptPage = Robolectric.buildActivity(CustomPromptActivity.class, prompt).setup().get();
        promptPage.findViewById(com.app.dashboardnew.R.id.btnEnableNow).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent saved = shadowOf(tools.get()).getNextStartedActivity();
        assertEquals(AudioSavedActivity.class.getName(), saved.getComponent().getClassName());
        assertEquals(memo.getPath(), saved.getStringExtra("key_file_path"));

        // the saved page's own save keeps the memo and closes, without opening itself again
        AudioSavedActivity savedPage = Robolectric.buildActivity(AudioSavedActivity.class, saved).setup().get();
        savedPage.findViewById(2131363316).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(savedPage.isFinishing());
        assertTrue(memo.exists());
        assertNull(shadowOf(tools.get()).getNextStartedActivity());
    }

    @Test
    public void theMpeg4FormatChosenInTheSettingsSavesAnM4aThroughTheAacEncoder() throws Exception {
        // the audio-format setting, as the settings screen stores it
        FragmentContainerActivity settings = Robolectric.buildActivity(FragmentContainerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class).putExtra("FRAGMENT_TYPE_KEY", "SETTING_FRAGMENT")).setup().get();
        Button format = settings.findViewById(com.app.autocallrecorder.R.id.button_audio_format);
        format.performClick();
        // The format choices are the AlertDialog's list; position 2 is picked, and the button's
        // label confirms it is MPEG-4.
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(null, 2, 2);
        assertEquals("MPEG-4", format.getText().toString());

        File memo = recordMemo(2500);
        // The name is the assertion message, so a failure shows the actual file name.
        assertTrue(memo.getName(), memo.getName().startsWith("Audio_") && memo.getName().endsWith(".m4a"));
        // Robolectric's codec passes the PCM through and its muxer writes the frames as they come
        assertEquals(2500 * 2, memo.length());
    }
}
