/*
 * Exercises call recording through the recorder service and the phone-state receivers.
 * RecordingFiles stages the app for calls and plays incoming calls, and a media-recorder shadow
 * writes real files. Tests check the recording's folder and file name, the finished-call
 * notification with its note and play actions, the timing rule for calls placed from the phone,
 * the audio mode afterwards, the recording switch, and the foreground service the dashboard
 * starts. The outgoing tests send PHONE_STATE broadcasts and move the main looper on by set
 * amounts, either past the wait before the service starts or short of it.
 */
package com.app.libs.autocallrecorder.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.app.autocallrecorder.activities.AppNotificationActivity;
import com.app.autocallrecorder.services.ActiveCallServicePer;
import com.app.dashboardnew.activity.DashboardActivity;
import com.app.engine.Walk;
import com.app.libs.autocallrecorder.AppApplication;
import com.app.libs.autocallrecorder.receiver.OutgoingReceiver;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.RecordingFiles;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A phone call (the PHONE_STATE broadcasts the manifest receiver hears) is recorded and notified. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingFiles.WritingMediaRecorder.class)
public class CallRecordJobTest {

    /**
     * As a JUnit rule, its before step runs ahead of setUp on every test.
     */
    @Rule
    public final ExternalResource freshCache = RecordingFiles.freshCacheRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        RecordingFiles.readyForCalls(app);
    }

    /**
     * Action 1 is the play action; its saved intent carries the file path.
     */
    private static String playPath(Notification n) {
        return shadowOf(n.actions[1].actionIntent).getSavedIntent().getStringExtra("PARAM_FILE_PATH");
    }

    @Test
    public void aCallIsRecordedIntoTheRecordingsFolderAndNotifiedWithPlayAndAddNote() {
        RecordingFiles.incomingCall(app, "+15551234567");

        // Exactly one file in the recordings folder after one call.
        File[] files = AppUtils.getRecordingsFolder(app).listFiles();
        assertEquals(1, files.length);
        // The pattern fixes every field: digits after TP1, the number after TP3, the type spelled
        // incomming after TP4, 0 after TP6, and the .amr extension.
        assertTrue(files[0].getName(), files[0].getName().matches(
                "CallerId_Acrcall-channel1-1-TP1\\d+TP2TP3\\+15551234567TP4incommingTP5TP60TP7\\.amr"));
        // The finished-call notification is posted under id 1.
        Notification done = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals(2, done.actions.length);
        Intent play = shadowOf(done.actions[1].actionIntent).getSavedIntent();
        assertEquals(AppNotificationActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(files[0].getPath(), play.getStringExtra("PARAM_FILE_PATH"));
        // Action 0 is the note action, marked by its PARAM_FILE_TYPE extra.
        assertEquals("PARAM_FILE_NOTE", shadowOf(done.actions[0].actionIntent).getSavedIntent().getStringExtra("PARAM_FILE_TYPE"));
    }

    @Test
    public void theNextCallsNotificationOpensTheNextRecording() {
        String first = RecordingFiles.incomingCall(app, "5550001111").recordingFile.getPath();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(first, playPath(shadowOf(nm).getNotification(1)));

        // Both calls post under id 1, so the second notification replaces the first.
        String second = RecordingFiles.incomingCall(app, "5550002222").recordingFile.getPath();

        Notification n = shadowOf(nm).getNotification(1);
        assertEquals(second, playPath(n));
        // Both actions must now carry the second file's path, not a stale first one.
        assertEquals(second, shadowOf(n.actions[0].actionIntent).getSavedIntent().getStringExtra("PARAM_FILE_PATH"));
    }

    @Test
    public void aCallPlacedFromThePhoneIsRecordedAsOutgoingOnceTheNumberWaitIsOver() {
        Intent offHook = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK);
        app.sendBroadcast(offHook);
        // After 1000 ms of off-hook, no service has started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(app).getNextStartedService());

        // 600 ms more, 1600 in all, starts it, so the wait ends between 1000 and 1600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("outgoing", started.getStringExtra(OutgoingReceiver.CALL_TYPE_KEY));
        // Robolectric only records the started service, so the test builds and starts it from that
        // intent.
        CallRecordService service = Robolectric.buildService(CallRecordService.class, started).create().startCommand(0, 1).get();
        // No number arrived, so the file name holds Private Number with the outgoing type.
        assertTrue(service.recordingFile.getName(), service.recordingFile.getName().contains("TP3Private NumberTP4outgoingTP5"));
        // Ends the call, then destroys the service so the recorder stops.
        app.sendBroadcast(new Intent(offHook).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(Looper.getMainLooper()).idle();
        service.onDestroy();
    }

    @Test
    public void aCallPlacedFromThePhoneThatEndsWithinTheNumberWaitIsNotRecorded() {
        Intent offHook = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK);
        app.sendBroadcast(offHook);
        // The call ends at 500 ms, inside the wait, and a further 2000 ms pass with no service
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        app.sendBroadcast(new Intent(offHook).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void afterARecordedCallTheAudioModeIsBackToNormal() {
        RecordingFiles.incomingCall(app, "5550004444");

        // The mode must be back to normal once the call has ended.
        assertEquals(AudioManager.MODE_NORMAL, app.getSystemService(AudioManager.class).getMode());
    }

    @Test
    public void recordingOffRecordsNothing() {
        // With the recording switch off, the call still runs through the service.
        com.app.libs.autocallrecorder.utils.Prefs.putBooleanPref(app, "PREF_RECORD_CALLS", false);

        CallRecordService service = RecordingFiles.incomingCall(app, "5550003333");

        assertEquals(null, service.recordingFile);
        // No file and no notification under id 1.
        assertEquals(null, shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1));
    }

    @Test
    public void theDashboardKeepsTheRecorderRunningServiceInTheForeground() throws Exception {
        // A full onboarding walk ends on the dashboard, which starts the running service.
        new Walk(false).run(Walk.launcher(), DashboardActivity.class);

        // The first service started during the walk must be this one.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ActiveCallServicePer.class.getName(), started.getComponent().getClassName());
        // create alone puts it in the foreground, with no start command needed.
        ActiveCallServicePer service = Robolectric.buildService(ActiveCallServicePer.class, started).create().get();
        Notification running = shadowOf(service).getLastForegroundNotification();
        assertEquals(AppApplication.CHANNEL_ID, running.getChannelId());
        // The channel the notification names must be registered with NotificationManager.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(running.getChannelId()));
    }
}
