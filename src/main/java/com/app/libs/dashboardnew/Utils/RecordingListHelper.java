/*
 * Keeps one process-wide set of call recordings and voice memos, and tells registered listeners
 * when a scan finishes. scanRecordings runs loadRecordings on a thread-pool AsyncTask, off the
 * main thread, and that builds fresh callRecords and audioFiles lists and swaps them in.
 * onPostExecute then calls notifyListeners on the main thread, which also clears the scanning
 * flag. The flag turns overlapping scans into no-ops and decides whether addListener answers at
 * once. getAllRecordings merges both lists, newest first.
 */
package com.app.libs.dashboardnew.Utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.interfaces.OnRecordingListener;
import com.app.libs.autocallrecorder.models.CallRecordInfo;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.Prefs;
import com.app.libs.dashboardnew.interfaces.AudioBaseListner;
import com.app.dashboardnew.interfaces.AudioDataModel;
import com.app.libs.dashboardnew.interfaces.OnAudioListener;
import com.app.libs.dashboardnew.interfaces.OnCallAndAudioListener;
import com.app.dashboardnew.model.AudioFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class RecordingListHelper {
    public static RecordingListHelper instance;
    /**
     * Replaced as a whole by each scan instead of being changed in place.
     */
    public List audioFiles;
    public List callRecords;
    public List items;
    public List listeners;
    /**
     * True after a scan when at least one call recording is older than the chosen deletion age.
     */
    public boolean deleteDue = false;
    /**
     * Set by scanRecordings and cleared only in notifyListeners after the callbacks.
     */
    public boolean scanning = false;

    public static RecordingListHelper getInstance() {
        if (instance == null) {
            synchronized (RecordingListHelper.class) {
                if (instance == null) {
                    instance = new RecordingListHelper();
                }
            }
        }
        return instance;
    }

    public RecordingListHelper() {
        this.audioFiles = new ArrayList();
        this.callRecords = new ArrayList();
        this.audioFiles = new ArrayList();
        this.listeners = new ArrayList();
    }

    public void addListener(OnCallAndAudioListener listener) {
        this.listeners.add(listener);
        // With no scan running, the new listener is served the current lists at once; during a
        // scan it waits for notifyListeners. Adding the same listener twice stores it twice.
        if (!this.scanning) {
            listener.onCallAndAudioListLoaded(getAllRecordings());
        }
    }

    public void removeListener(AudioBaseListner listener) {
        this.listeners.remove(listener);
    }

    public void clearAll() {
        this.callRecords.clear();
        // This also drops every listener, not only the data.
        this.listeners.clear();
        this.audioFiles.clear();
    }

    /**
     * Returns a new merged list, so sorting it leaves the two source lists unchanged.
     */
    public final List getAllRecordings() {
        List audioData = new ArrayList();
        audioData.addAll(this.callRecords);
        audioData.addAll(this.audioFiles);
        Collections.sort(audioData, new SortFileDate());
        return audioData;
    }

    /** Orders recordings newest first. */
    public static class SortFileDate implements Comparator<AudioDataModel> {
        @Override
        public int compare(AudioDataModel f1, AudioDataModel f2) {
            // Items of neither type keep date 0, so they sort after any item with a later date.
            long date1 = 0;
            long date2 = 0;
            StringBuilder sb = new StringBuilder();
            sb.append("Test compare..");
            sb.append(f1 instanceof AudioFile);
            if (f1 instanceof AudioFile) {
                date1 = ((AudioFile) f1).getDate();
            } else if (f1 instanceof CallRecordInfo) {
                date1 = ((CallRecordInfo) f1).date.getTime();
            }
            if (f2 instanceof AudioFile) {
                date2 = ((AudioFile) f2).getDate();
            } else if (f2 instanceof CallRecordInfo) {
                date2 = ((CallRecordInfo) f2).date.getTime();
            }
            // Newer first: dates 100 and 200 give 1, which puts 200 ahead of 100.
            return date1 < date2 ? 1 : date1 == date2 ? 0 : -1;
        }
    }

    public final void notifyListeners() {
        List<AudioBaseListner> alListnerCopy = new ArrayList<>();
        // Listeners iterate over a copy, so a listener can remove itself in its callback without
        // breaking the loop.
        alListnerCopy.addAll(this.listeners);
        for (AudioBaseListner listner : alListnerCopy) {
            // Each listener gets one callback, from the first of the three interfaces it
            // implements, checked in this order.
            if (listner instanceof OnAudioListener) {
                ((OnAudioListener) listner).onAudioListLoaded(this.audioFiles);
            } else if (listner instanceof OnRecordingListener) {
                ((OnRecordingListener) listner).onRecordingsLoaded(this.callRecords, this.deleteDue);
            } else if (listner instanceof OnCallAndAudioListener) {
                ((OnCallAndAudioListener) listner).onCallAndAudioListLoaded(getAllRecordings());
            }
        }
        // scanning is still true during the callbacks, so a scanRecordings call made from a
        // callback returns without scanning.
        this.scanning = false;
        alListnerCopy.clear();
    }

    public static class LoadRecordingsAsyncTask extends AsyncTask<Context, Void, Void> {
        public final RecordingListHelper helper;

        public LoadRecordingsAsyncTask(RecordingListHelper helper) {
            this.helper = helper;
        }

        @Override
        public Void doInBackground(Context... params) {
            RecordingListHelper.loadRecordingsFor(this.helper, params[0]);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            RecordingListHelper.notifyListenersOf(this.helper);
        }
    }

    public final void loadRecordings(Context context) {
        // Rebuilds callRecords from disk, and deleteDue with them.
        List callRecords = new ArrayList();
        this.deleteDue = false;
        File[] dirs = AppUtils.listRecordings(context);
        if (dirs != null && dirs.length != 0) {
            int[] rDays = context.getResources().getIntArray(R.array.record_delete_days);
            // The saved setting (4 when unset) indexes record_delete_days to give the age limit in
            // days.
            int ix = Prefs.getIntPref(context, "PREF_RECORD_DELETE", 4);
            int days = rDays[ix];
            for (File file : dirs) {
                String name = file.getName();
                // Files with an empty name, or whose name gives no date, are skipped.
                if (!TextUtils.isEmpty(name)) {
                    Date date = AppUtils.parseRecordDate(name);
                    if (date != null) {
                        CallRecordInfo rc = new CallRecordInfo();
                        rc.file = file;
                        rc.date = date;
                        // Recordings past the age limit start out selected, which is what marks
                        // them for deletion.
                        rc.selected = AppUtils.isDayDifferenceAbove(date, days);
                        if (rc.selected) {
                            this.deleteDue = true;
                        }
                        rc.setIndex(0);
                        callRecords.add(rc);
                    }
                }
            }
            Collections.sort(callRecords, (first, second) -> compareByDateDesc((CallRecordInfo) first, (CallRecordInfo) second));
        }
        // Voice memos: the files of the audio folder the recorder saves into.
        List audioFiles = new ArrayList();
        Storage storage = new Storage(context);
        // A missing folder yields no files, and subdirectories are skipped.
        for (File file : storage.getFiles(storage.getStoragePath())) {
            if (file.isFile()) {
                AudioFile audioFile = new AudioFile();
                audioFile.setFileName(file.getName());
                audioFile.setFilePath(file.getAbsolutePath());
                audioFile.setLastModified(file.lastModified());
                audioFiles.add(audioFile);
            }
        }
        // Both fields change only here, after the new lists are complete.
        this.callRecords = callRecords;
        this.audioFiles = audioFiles;
    }

    public static int compareByDateDesc(CallRecordInfo file1, CallRecordInfo file2) {
        // Compares the second date with the first, so newer records come first.
        return Long.valueOf(file2.date.getTime()).compareTo(Long.valueOf(file1.date.getTime()));
    }

    public void scanRecordings(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("Test scanRecordings...");
        sb.append(this.scanning);
        // A running scan makes this a no-op; the flag is cleared only after listeners are
        // notified.
        if (this.scanning) {
            return;
        }
        this.scanning = true;
        new LoadRecordingsAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context);
    }

    public List getItems() {
        return this.items;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public void removeRecord(CallRecordInfo info) {
        // Only the in-memory list changes here; the file on disk is untouched.
        this.callRecords.remove(info);
    }

    public static void notifyListenersOf(RecordingListHelper helper) {
        helper.notifyListeners();
    }

    public static void loadRecordingsFor(RecordingListHelper helper, Context context) {
        helper.loadRecordings(context);
    }

    /** Starts a background scan; listeners added afterwards are told when it ends. */
    public void register(Context context) {
        scanRecordings(context);
    }

    public void init(Context context) {
        scanRecordings(context);
    }

    public void fetchRecordings(Context context) {
        scanRecordings(context);
    }

    public void unregister(AudioBaseListner listener) {
        removeListener(listener);
    }

    public void setRecordingList(List items) {
        setItems(items);
    }
}
