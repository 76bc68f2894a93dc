package com.app.libs.autocallrecorder.utils;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.app.dashboardnew.activity.FragmentContainerActivity;
import com.app.dashboardnew.fragments.RecordedFragmentnew;
import com.app.libs.dashboardnew.Utils.RecordingListHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.robolectric.Robolectric;

/** Test helper: recording files as the recorder names them, and the Tools → call recordings screen. */
public final class RecordingFiles {
    private RecordingFiles() {
    }

    /** The recordings cache is process-wide; each test starts with a fresh one. */
    public static void freshCache() {
        RecordingListHelper.instance = null;
        RecordedFragmentnew.pendingRefresh = false;
    }

    /** A recording in the recordings folder, named by the recorder's contract. */
    public static File seed(Context context, long millis, String number, String type, String note) throws IOException {
        File dir = new File(AppUtils.ensureRecordingsDirectory(context));
        File file = new File(dir, "CallerId_Acrcall-channel1-1-TP1" + millis + "TP2TP3" + number + "TP4" + type + "TP5" + note + "TP60TP7.amr");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("#!AMR\n".getBytes());
        }
        return file;
    }

    /** Lets the list's background loads (thread pool AsyncTasks) finish and post their results. */
    public static void idle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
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
