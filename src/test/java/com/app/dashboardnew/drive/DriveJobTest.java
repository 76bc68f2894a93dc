/*
 * Uploads call recordings to Drive, lists them in the backup screen's cloud tab, downloads and
 * deletes them, and signs out, all under Robolectric. setUp starts a DriveServer that stores its
 * files in one temporary folder and points the recording-path preference at another, so each test
 * begins with no recordings and an empty Drive store; tearDown stops the server. The helpers build
 * each flow: recording writes a file in the recorder's naming pattern, upload drives
 * GoogleSignInActivity and signs in only when needed, openCloudTab waits for the Drive list, and
 * serverContents reads back what the server stored. await runs the main looper between checks, so
 * main-thread steps of background work get to run.
 */
package com.app.dashboardnew.drive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.dashboardnew.activity.DataBackupActivity;
import com.app.dashboardnew.interfaces.AudioDataModel;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.Prefs;
import com.app.libs.dashboardnew.Utils.Storage;
import com.app.autocallrecorder.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.material.tabs.TabLayout;
import com.googleapis.drive.DriveServer;
import com.sample.driveapimigration.GoogleSignInActivity;
import com.sample.driveapimigration.SignInPreference;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Recordings to Google Drive and back. The Drive REST client talks to the Drive server
 * stand-in on loopback; sign-in goes through the sign-in stand-in's one local account.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveJobTest {
    /**
     * A new TemporaryFolder per test keeps the Drive store and the recordings of one test apart
     * from the next.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private DriveServer server;
    private Application app;
    private File recordings;

    @Before
    public void setUp() throws Exception {
        // The server keeps its files under tmp/drive, one folder per account; serverContents reads
        // that same folder.
        server = DriveServer.start(tmp.newFolder("drive"));
        app = RuntimeEnvironment.getApplication();
        // The preference is set before getRecordingsFolder is called, so the folder it returns
        // lies inside the temporary folder.
        Prefs.putStringPref(app, "PREF_RECORDING_PATH", tmp.newFolder("rec").getPath());
        recordings = AppUtils.getRecordingsFolder(app);
        recordings.mkdirs();
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, so the next test starts its own.
        server.stop();
    }

    /**
     * Checks done for up to 10 seconds, idling the main looper and then sleeping 10 ms each round.
     * The final assertTrue checks done once more, so a condition that becomes true right at the
     * deadline still passes.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            // Robolectric's main looper runs posted tasks only when told to; idle runs the tasks
            // that are due now.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The number and time are built into the name, and later steps search names for the number.
     * For example ("5550101", 1_700_000_000_000L, "first call") gives
     * CallerId_Acrcall-channel1-1-TP11700000000000TP2TP35550101TP4inTP5TP60TP7.amr holding 10
     * bytes.
     */
    private File recording(String number, long time, String text) throws Exception {
        File f = new File(recordings, "CallerId_Acrcall-channel1-1-TP1" + time + "TP2TP3" + number + "TP4inTP5TP60TP7.amr");
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    /** Answers the sign-in screen the activity opened: taps "Sign in" there and hands the result back. */
    private static void signIn(Activity activity) {
        // The activity asked for sign-in with startActivityForResult; its recorded intent is
        // replayed into SignInHubActivity so a real result can be fed back.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity hub = Robolectric.buildActivity(SignInHubActivity.class, signIn).setup().get();
        ViewGroup screen = (ViewGroup) ((ViewGroup) hub.findViewById(android.R.id.content)).getChildAt(0);
        // The second child of the hub's root layout is taken as the "Sign in" button, so this
        // depends on that screen's child order.
        screen.getChildAt(1).performClick();
        // Delivers the hub's result code and data to the waiting activity, as if the hub had
        // finished on its own.
        shadowOf(activity).receiveResult(signIn, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
    }

    /** Shares the files to Drive the way the recordings list does, signing in when asked. */
    private void upload(File... files) throws Exception {
        // The extras match what the recordings list sends: the files as a list and the Drive
        // folder name.
        Intent share = new Intent(app, GoogleSignInActivity.class)
                .putExtra("PARAM_EXTRA_LIST", new ArrayList<>(List.of(files))).putExtra("FolderName", "Auto Call Recorder Files");
        GoogleSignInActivity screen = Robolectric.buildActivity(GoogleSignInActivity.class, share).setup().get();
        // After an earlier upload in the same test the user is still signed in and no sign-in
        // screen opens, so signIn would find no started activity.
        if (!new SignInPreference(app).isLoggedIn()) signIn(screen);
        // The upload screen finishes once the files are stored, so waiting for isFinishing waits
        // for the upload.
        await(screen::isFinishing);
    }

    /** Tools → Backup & Restore, the cloud tab; returns the Drive list once it shows count items. */
    private SharedFilesFragmentNew openCloudTab(DataBackupActivity screen, int count) throws Exception {
        // Runs one simulated second of the backup screen's delayed startup work before the tab is
        // picked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((TabLayout) screen.findViewById(2131364409)).getTabAt(1).select();
        // The fragment is added only after the tab is selected, so the test waits for it before
        // the cast.
        await(() -> screen.getSupportFragmentManager().findFragmentById(R.id.sharedFilesContainer) != null);
        SharedFilesFragmentNew list = (SharedFilesFragmentNew) screen.getSupportFragmentManager().findFragmentById(R.id.sharedFilesContainer);
        // The adapter appears, and reaches count rows, only after the Drive listing has come back.
        await(() -> list.adapter != null && list.adapter.getCount() == count);
        return list;
    }

    private static String name(AudioDataModel item) {
        return item.getFile().getName();
    }

    @Test
    public void uploadTwoRecordingsListThemDownloadOneDeleteOne() throws Exception {
        // The two times are 100,000 ms apart, which gives the two files different names.
        File first = recording("5550101", 1_700_000_000_000L, "first call");
        File second = recording("5550202", 1_700_000_100_000L, "second call");
        upload(first, second);
        // serverContents sorts the texts, so the order in which the server stored the files does
        // not matter.
        assertArrayEquals("the upload screen closes once both are stored", new String[] {"first call", "second call"}, serverContents());

        DataBackupActivity screen = Robolectric.buildActivity(DataBackupActivity.class).setup().get();
        SharedFilesFragmentNew list = openCloudTab(screen, 2);
        // The account name is the sign-in's one local account.
        assertEquals("user@localhost", ((TextView) screen.findViewById(R.id.account_name)).getText().toString());

        // downloading the older one into the emptied folder brings back its bytes under its own name
        assertTrue(first.delete() && second.delete());
        // The list order is not assumed: if row 0's name holds 5550101, the older file is row 0,
        // otherwise it is row 1.
        int older = name((AudioDataModel) list.adapter.getItem(0)).contains("5550101") ? 0 : 1;
        ListView rows = list.listView;
        // Passing the row's view, position and id to performItemClick runs the list's click
        // handler, which downloads that row.
        rows.performItemClick(rows.getChildAt(older), older, older);
        // Existence is awaited before length because the file can exist before all 10 bytes of
        // "first call" are written.
        await(first::exists);
        await(() -> first.length() == 10);
        assertEquals("first call", new String(Files.readAllBytes(first.toPath())));
        // Only the tapped row is downloaded.
        assertFalse(second.exists());

        // deleting it from Drive (the list's delete) leaves the other
        list.adapter.selectedStates[older] = true;
        list.deleteSelectedFiles();
        await(() -> list.adapter.getCount() == 1);
        assertTrue(name((AudioDataModel) list.adapter.getItem(0)).contains("5550202"));
        assertArrayEquals(new String[] {"second call"}, serverContents());
    }

    @Test
    public void downloadingTheSelectionRestoresACallAndAMemoUnderTheirOwnNames() throws Exception {
        File call = recording("5550101", 1_700_000_000_000L, "first call");
        // The memo goes into Storage's audio folder, not the recordings folder, so the restore has
        // to put each kind back in its own folder.
        File memo = new File(new Storage(app).getAudioDir(), "Audio_20240102_030405.wav");
        memo.getParentFile().mkdirs();
        Files.write(memo.toPath(), "a memo".getBytes());
        upload(call, memo);
        SharedFilesFragmentNew list = openCloudTab(Robolectric.buildActivity(DataBackupActivity.class).setup().get(), 2);
        assertTrue(call.delete() && memo.delete());

        // The chained assignment marks both rows.
        list.adapter.selectedStates[0] = list.adapter.selectedStates[1] = true;
        list.downloadSelectedFiles();
        // 10 and 6 are the byte lengths of "first call" and "a memo".
        await(() -> call.length() == 10 && memo.length() == 6);
        assertEquals("first call", new String(Files.readAllBytes(call.toPath())));
        assertEquals("a memo", new String(Files.readAllBytes(memo.toPath())));
    }

    @Test
    public void aDownloadEndingAfterTheScreenClosedStillStoresTheFile() throws Exception {
        File first = recording("5550101", 1_700_000_000_000L, "first call");
        upload(first);
        // The controller is kept so the test can drive the screen through its lifecycle.
        ActivityController<DataBackupActivity> backup = Robolectric.buildActivity(DataBackupActivity.class).setup();
        SharedFilesFragmentNew list = openCloudTab(backup.get(), 1);
        assertTrue(first.delete());

        // the user taps the recording, then leaves the screen before the download ends
        ListView rows = list.listView;
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // The screen is paused, stopped and destroyed right after the tap, before the download can
        // finish, so the file must be stored without the screen.
        backup.pause().stop().destroy();
        await(() -> first.length() == 10);
        // Runs any main-thread work still left after the write before the content is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("first call", new String(Files.readAllBytes(first.toPath())));
    }

    /**
     * Collects the text of every .bin file in every account folder under tmp/drive, sorted so the
     * result does not depend on listing order.
     */
    private String[] serverContents() throws Exception {
        List<String> out = new ArrayList<>();
        for (File account : new File(tmp.getRoot(), "drive").listFiles()) {
            for (File f : account.listFiles((d, n) -> n.endsWith(".bin"))) out.add(new String(Files.readAllBytes(f.toPath())));
        }
        return out.stream().sorted().toArray(String[]::new);
    }

    @Test
    public void signingOutForgetsTheAccountAndTheUploadAsksAgain() throws Exception {
        upload(recording("5550101", 1_700_000_000_000L, "first call"));
        DataBackupActivity screen = Robolectric.buildActivity(DataBackupActivity.class).setup().get();
        openCloudTab(screen, 1);
        screen.findViewById(R.id.shared_files_layout).performClick(); // the list is loaded again
        shadowOf(Looper.getMainLooper()).idle();

        // The backupTv click opens a confirmation dialog, and its positive button signs out.
        screen.findViewById(R.id.backupTv).performClick();
        AlertDialog logout = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        logout.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Sign-out has to clear both Google's last signed-in account and the app's own
        // SignInPreference.
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
        assertFalse(new SignInPreference(app).isLoggedIn());
        assertNull(new SignInPreference(app).getAccount());
        // The sign-in panel is shown again and the Drive list fragment is removed.
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.nsv_from_sign_in).getVisibility());
        assertNull(screen.getSupportFragmentManager().findFragmentById(R.id.sharedFilesContainer));
        // No FolderName extra is given this time; only the sign-in step is checked.
        Intent share = new Intent(app, GoogleSignInActivity.class)
                .putExtra("PARAM_EXTRA_LIST", new ArrayList<>(List.of(recording("5550202", 1_700_000_100_000L, "x"))));
        GoogleSignInActivity again = Robolectric.buildActivity(GoogleSignInActivity.class, share).setup().get();
        // With the account forgotten, the upload screen's first started activity is the sign-in
        // hub again.
        assertEquals(SignInHubActivity.class.getName(), shadowOf(again).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
