package com.app.libs.autocallrecorder.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.app.dashboardnew.activity.FragmentContainerActivity;
import com.app.dashboardnew.fragments.RecordedFragmentnew;
import com.app.libs.autocallrecorder.services.CallRecordService;
import com.app.libs.dashboardnew.Utils.RecordingListHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Test helper: recording files as the recorder names them, and the Tools → call recordings screen. */
public final class RecordingFiles {
    private RecordingFiles() {
    }

    /**
     * The recordings cache is process-wide; each test starts with a fresh one. So does
     * FileProvider's cache of roots (each test has its own storage folders).
     */
    public static void freshCache() {
        ShadowPausedAsyncTask.overrideExecutor(BACKGROUND);
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        RecordingListHelper.instance = null;
        RecordedFragmentnew.pendingRefresh = false;
    }

    /**
     * Each test starts and ends with a fresh cache, and its background tasks end with it. Robolectric
     * sets the storage folder on first use, so a task that outlives its test and reads it would set
     * the next test's folder to this test's; each test also drops a folder set that way.
     */
    public static ExternalResource freshCacheRule() {
        return new ExternalResource() {
            @Override
            protected void before() {
                ShadowEnvironment.reset();
                freshCache();
            }

            @Override
            protected void after() {
                long end = System.currentTimeMillis() + 10_000;
                while (UNFINISHED.get() > 0 && System.currentTimeMillis() < end) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
                freshCache();
            }
        };
    }

    /** A recent recording's time: younger than any auto-delete age. */
    public static final long AN_HOUR_AGO = System.currentTimeMillis() - 3600_000L;

    /** A recording in the recordings folder, named by the recorder's contract. */
    public static File seed(Context context, long millis, String number, String type, String note) throws IOException {
        File dir = new File(AppUtils.ensureRecordingsDirectory(context));
        File file = new File(dir, "CallerId_Acrcall-channel1-1-TP1" + millis + "TP2TP3" + number + "TP4" + type + "TP5" + note + "TP60TP7.amr");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("#!AMR\n".getBytes());
        }
        return file;
    }

    /** Runs the app's AsyncTasks and counts those not yet done, so idle() can tell when they are done. */
    private static final AtomicInteger UNFINISHED = new AtomicInteger();
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Executor BACKGROUND = task -> {
        UNFINISHED.incrementAndGet();
        POOL.execute(() -> {
            try {
                task.run();
            } finally {
                UNFINISHED.decrementAndGet();
            }
        });
    };

    /**
     * Lets the app's background work (its AsyncTasks) finish and post its results: at least a
     * second of main-looper time, then until no task runs (at most 10 s).
     */
    public static void idle() {
        long end = System.currentTimeMillis() + 10_000;
        for (int i = 0; System.currentTimeMillis() < end; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (i >= 4 && UNFINISHED.get() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (UNFINISHED.get() == 0) {
                    return;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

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

    private static void phoneState(Application app, String state, String number) {
        Intent i = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        i.putExtra(TelephonyManager.EXTRA_STATE, state);
        if (number != null) i.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app.sendBroadcast(i);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * An incoming call from number as the system broadcasts it (ringing, answered, hung up), with the
     * recorder service the manifest receiver starts run through its life. Needs the phone-state
     * permissions granted and WorkManager's start-up provider set up.
     */
    public static CallRecordService incomingCall(Application app, String number) {
        shadowOf(app).clearStartedServices();
        phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, number);
        phoneState(app, TelephonyManager.EXTRA_STATE_OFFHOOK, number);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CallRecordService.class.getName(), started.getComponent().getClassName());
        CallRecordService service = Robolectric.buildService(CallRecordService.class, started).create().startCommand(0, 1).get();
        phoneState(app, TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(CallRecordService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.onDestroy();
        return service;
    }

    /** What the recorder needs to hear a call: the permissions and WorkManager (the manifest's start-up provider). */
    public static void readyForCalls(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.galrifen.callerid.androidx-startup");
    }

    /** Tools → call recordings: the container screen the tools card opens. */
    public static RecordedFragmentnew openCallRecordings(Context context) {
        Intent intent = new Intent(context, FragmentContainerActivity.class).putExtra("FRAGMENT_TYPE_KEY", "CALL_RECORDING_FRAGMENT");
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        idle();
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        return (RecordedFragmentnew) fragment;
    }
}
