/*
 * Chooses where voice-memo files live: a raw temporary recording file in the app's internal data
 * folder or its external cache, and the encoded memos in a folder under the PREF_RECORDING_PATH
 * setting. RecordingVoiceHelper and RecordingListHelper both use it, so they agree on these paths.
 */
package com.app.libs.dashboardnew.Utils;

import android.content.Context;
import android.os.StatFs;

import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.Prefs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Storage {
    public Context context;

    public Storage(Context context) {
        this.context = context;
    }

    public long freeSpace(File p) {
        // Walks up to the nearest existing folder to measure its volume: for a missing /a/b/c.data
        // with /a/b also missing, /a is the one measured. With no existing ancestor the result is
        // 0.
        while (!p.exists()) {
            p = p.getParentFile();
            if (p == null) {
                return 0;
            }
        }
        StatFs stat = new StatFs(p.getPath());
        return stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
    }

    public File getRecordingFile() {
        File selected;
        File intTemp = new File(this.context.getApplicationInfo().dataDir, "recorind.data");
        // An existing raw file wins, internal first, so an unfinished recording keeps its file.
        // Otherwise the location with more free space is used, and a tie goes to external.
        if (intTemp.exists()) {
            selected = intTemp;
        } else {
            File extTemp = new File(this.context.getExternalCacheDir(), "recorind.data");
            if (extTemp.exists()) {
                selected = extTemp;
            } else {
                long intFree = freeSpace(intTemp);
                long extFree = freeSpace(extTemp);
                if (intFree > extFree) {
                    selected = intTemp;
                } else {
                    selected = extTemp;
                }
            }
        }
        return selected;
    }

    public void deleteFile(File file) {
        // The result of delete is ignored.
        file.delete();
    }

    /**
     * Voice memos live in " Audio Recorder" (with the leading space) under PREF_RECORDING_PATH, the
     * folder SettingsFragmentNew moves them with.
     */
    public File getAudioDir() {
        return new File(Prefs.getStringPref(context, "PREF_RECORDING_PATH") + File.separator + " Audio Recorder");
    }

    public String getStoragePath() {
        return getAudioDir().getPath();
    }

    /**
     * The entries of the folder at path; empty when it is missing.
     */
    public List<File> getFiles(String path) {
        File[] files = new File(path).listFiles();
        // listFiles gives null for a missing folder or one that can't be read, and that becomes an
        // empty list.
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }

    /**
     * A new voice memo in the audio folder: "Audio_" + date and time, with the extension ext.
     */
    public File getNewFile(String ext) {
        File dir = getAudioDir();
        // The folder is created on demand; failing that, a RuntimeException is thrown.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new RuntimeException("Unable to create " + dir);
        }
        // The name has one-second resolution, so two calls in the same second return the same
        // path; Locale.US keeps the digits ASCII.
        return new File(dir, AppUtils.audioFilePrefix + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "." + ext);
    }
}
