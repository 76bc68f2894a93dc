package com.app.libs.autocallrecorder.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.app.autocallrecorder.activities.AppNotificationActivity;
import com.app.libs.autocallrecorder.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/** J23: a phone call (the PHONE_STATE broadcasts the manifest receiver hears) is recorded and notified. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallRecordJobTest.WritingMediaRecorder.class)
public class CallRecordJobTest {

    /** The system recorder writes its output file once it starts; Robolectric's shadow writes nothing. */
    @Implements(MediaRecorder.class)
    public static class WritingMediaRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            super.start();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write("#!AMR\n".getBytes());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS);
        // the manifest's start-up provider (WorkManager, used by the call receiver at call end)
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.galrifen.callerid.androidx-startup");
    }

    private void phoneState(String state, String number) {
        Intent i = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        i.putExtra(TelephonyManager.EXTRA_STATE, state);
        if (number != null) i.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app.sendBroadcast(i);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** An incoming call from number: ringing, answered, hung up; runs the service the receiver starts. */
    static CallRecordService incomingCall(CallRecordJobTest t, String number) {
        t.phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        t.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, number);
        Intent started = shadowOf(t.app).getNextStartedService();
        assertEquals(CallRecordService.class.getName(), started.getComponent().getClassName());
        CallRecordService service = Robolectric.buildService(CallRecordService.class, started).create().startCommand(0, 1).get();
        t.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(CallRecordService.class.getName(), shadowOf(t.app).getNextStoppedService().getComponent().getClassName());
        service.onDestroy();
        return service;
    }

    private static String playPath(Notification n) {
        return shadowOf(n.actions[1].actionIntent).getSavedIntent().getStringExtra("PARAM_FILE_PATH");
    }

    @Test
    public void aCallIsRecordedIntoTheRecordingsFolderAndNotifiedWithPlayAndAddNote() {
        incomingCall(this, "+15551234567");

        File[] files = AppUtils.getRecordingsFolder(app).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().matches(
                "CallerId_Acrcall-channel1-1-TP1\\d+TP2TP3\\+15551234567TP4incommingTP5TP60TP7\\.amr"));
        Notification done = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals(2, done.actions.length);
        Intent play = shadowOf(done.actions[1].actionIntent).getSavedIntent();
        assertEquals(AppNotificationActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(files[0].getPath(), play.getStringExtra("PARAM_FILE_PATH"));
        assertEquals("PARAM_FILE_NOTE", shadowOf(done.actions[0].actionIntent).getSavedIntent().getStringExtra("PARAM_FILE_TYPE"));
    }

    @Test
    public void theNextCallsNotificationOpensTheNextRecording() {
        String first = incomingCall(this, "5550001111").recordingFile.getPath();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(first, playPath(shadowOf(nm).getNotification(1)));

        String second = incomingCall(this, "5550002222").recordingFile.getPath();

        Notification n = shadowOf(nm).getNotification(1);
        assertEquals(second, playPath(n));
        assertEquals(second, shadowOf(n.actions[0].actionIntent).getSavedIntent().getStringExtra("PARAM_FILE_PATH"));
    }

    @Test
    public void recordingOffRecordsNothing() {
        com.app.libs.autocallrecorder.utils.Prefs.putBooleanPref(app, "PREF_RECORD_CALLS", false);

        CallRecordService service = incomingCall(this, "5550003333");

        assertEquals(null, service.recordingFile);
        assertEquals(null, shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1));
    }
}
