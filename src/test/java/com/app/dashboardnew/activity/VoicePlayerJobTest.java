/*
 * Robolectric tests of the voice-memo list, player and details page, run over two memo files
 * written before each test. twoMemos gives every data source a 3000 ms MediaInfo and writes a
 * 100-byte older and a 200-byte newer .wav into the audio folder. Their modification times are set
 * apart so the newer file sorts first. The first test taps a row to open PlayerActivity, moves
 * between memos and opens the details page from the popup menu. The others delete a memo after one
 * cancelled and one confirmed dialog, and open the player on a path already gone.
 */
package com.app.dashboardnew.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.app.dashboardnew.R;
import com.app.dashboardnew.model.AudioFile;
import com.app.libs.dashboardnew.Utils.Storage;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The memo player and the details page. */
@RunWith(RobolectricTestRunner.class)
public class VoicePlayerJobTest {
    private Application app;
    private File older, newer;

    @Before
    public void twoMemos() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // One provider answers for any data source, so the player can prepare either file without
        // registering each path.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        File dir = new Storage(app).getAudioDir();
        dir.mkdirs();
        older = new File(dir, "Audio_20240101_100000.wav");
        newer = new File(dir, "Audio_20240102_100000.wav");
        // The sizes differ, 100 and 200 bytes, so the details page's size text can be checked
        // against the file shown.
        Files.write(older.toPath(), new byte[100]);
        Files.write(newer.toPath(), new byte[200]);
        // The newer file's time is 100_000_000 ms later, so it is row 0 and the older one row 1.
        older.setLastModified(1_700_000_000_000L);
        newer.setLastModified(1_700_100_000_000L);
    }

    @Test
    public void tappingAMemoInTheVoiceListPlaysItAmongTheMemos() throws Exception {
        FragmentContainerActivity voiceList = Robolectric.buildActivity(FragmentContainerActivity.class,
                new Intent(app, FragmentContainerActivity.class).putExtra("FRAGMENT_TYPE_KEY", "VOICE_RECORDING_FRAGMENT")).setup().get();
        ListView rows = voiceList.findViewById(2131363946);
        // The rows appear asynchronously, so the loop sleeps 20 ms and idles the looper until two
        // rows show or 10 seconds pass; the assert then reports the count reached.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end && rows.getCount() < 2) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, rows.getCount());
        assertEquals(older.getName(), ((AudioFile) rows.getItemAtPosition(1)).getFileName());
        // Position 1 is the older memo; performItemClick accepts a null view, and position and id
        // 1 choose the row.
        rows.performItemClick(null, 1, 1);
        Intent play = shadowOf(voiceList).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The player gets both memos and starts at index 1, the one tapped.
        assertEquals(2, player.recyclerView.getAdapter().getItemCount());
        assertEquals(1, player.currentIndex);
        assertEquals(older.getName(), ((TextView) player.findViewById(R.id.text_view_title)).getText().toString());
        player.findViewById(R.id.button_play).performClick();
        assertTrue(player.mediaPlayer.isPlaying());
        // Next goes from index 1 to index 0, the newer memo.
        player.findViewById(R.id.button_next).performClick();
        assertEquals(0, player.currentIndex);
        assertEquals(newer.getName(), ((TextView) player.findViewById(R.id.text_view_title)).getText().toString());

        player.findViewById(R.id.menu_buttonAllLists).performClick();
        // The details entry must stop playback and start AudioDetailPage for the current, newer
        // memo.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.text_detailAudio).performClick();
        Intent details = shadowOf(player).getNextStartedActivity();
        assertEquals(AudioDetailPage.class.getName(), details.getComponent().getClassName());
        assertFalse(player.mediaPlayer.isPlaying());

        AudioDetailPage page = Robolectric.buildActivity(AudioDetailPage.class, details).setup().get();
        assertEquals(newer.getName(), text(page, com.app.autocallrecorder.R.id.fileName));
        assertEquals(newer.getAbsolutePath(), text(page, com.app.autocallrecorder.R.id.filePath));
        // The field with id fileDuration must show "200 B", from the 200 bytes written to the
        // newer file.
        assertEquals("200 B", text(page, com.app.autocallrecorder.R.id.fileDuration));
    }

    @Test
    public void deletingFromTheMenuRemovesTheMemoOnceConfirmed() {
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(app, PlayerActivity.class).putExtra("key_file_path", newer.getAbsolutePath())).setup().get();
        player.findViewById(R.id.menu_buttonAllLists).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.text_deleteAudio).performClick();
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();

        // Cancel must leave the file; the menu is opened again and the positive button deletes it,
        // finishing the player while the other memo stays.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(newer.exists());
        player.findViewById(R.id.menu_buttonAllLists).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.text_deleteAudio).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertTrue(player.isFinishing());
    }

    @Test
    public void aMemoGoneBeforeThePlayerOpensLeavesThePlayerOpenOnTheOtherMemos() {
        assertTrue(newer.delete()); // deleted elsewhere after the list showed it

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(app, PlayerActivity.class).putExtra("key_file_path", newer.getAbsolutePath())).setup().get();
        // The player must stay open with only the remaining memo and must not be playing.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(player.isFinishing());
        assertEquals(1, player.recyclerView.getAdapter().getItemCount());
        assertFalse(player.mediaPlayer.isPlaying());
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
