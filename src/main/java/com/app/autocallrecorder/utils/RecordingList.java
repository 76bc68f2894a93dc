/*
 * Process-wide cache of the recording files found by AppUtils, sorted newest first, with listeners
 * told when a load finishes. loadRecordingsAsync sets isLoading and runs LoadRecordingsAsyncTask.
 * That task's background step calls loadRecordings, and its onPostExecute calls notifyListeners on
 * the main thread, which clears isLoading. addListener answers at once when no load is running and
 * otherwise waits for that callback. hasExpiredRecordings is recomputed on each load and passed to
 * every listener along with the list.
 */
package com.app.autocallrecorder.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.interfaces.OnRecordingListener;
import com.app.autocallrecorder.models.CallRecordInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class RecordingList {
    public List recordings = new ArrayList();
    public boolean hasExpiredRecordings;
    public List listeners = new ArrayList();
    public boolean isLoading;
    public static RecordingList instance;

    /**
     * The lock is taken only while instance is still null.
     */
    public static RecordingList getInstance() {
        if (instance == null) {
            synchronized (RecordingList.class) {
                if (instance == null) {
                    instance = new RecordingList();
                }
            }
        }
        return instance;
    }

    public void loadRecordingsAsync(Context context) {
        // A call made while a load is running starts nothing; registered listeners still receive
        // that load's result.
        if (!this.isLoading) {
            this.isLoading = true;
            new LoadRecordingsAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Context[]{context});
        }
    }

    /**
     * Drops the listeners as well as the data, so registered listeners get no further callbacks.
     */
    public void clear() {
        this.recordings.clear();
        this.listeners.clear();
    }

    public void addListener(OnRecordingListener recordingListener) {
        this.listeners.add(recordingListener);
        // While a load runs, the new listener gets no immediate call and is notified later by
        // notifyListeners.
        if (!this.isLoading) {
            recordingListener.onRecordingsLoaded(this.recordings, this.hasExpiredRecordings);
        }
    }

    public void removeListener(OnRecordingListener recordingListener) {
        this.listeners.remove(recordingListener);
    }

    public int size() {
        return this.recordings.size();
    }

    public void removeRecording(CallRecordInfo callRecordInfo) {
        this.recordings.remove(callRecordInfo);
    }

    public final void notifyListeners() {
        // Iterating a copy lets a listener add or remove listeners inside its callback without a
        // ConcurrentModificationException.
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(this.listeners);
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            ((OnRecordingListener) it.next()).onRecordingsLoaded(this.recordings, this.hasExpiredRecordings);
        }
        // The flag is cleared only after all listeners have run, so an addListener call made
        // inside a callback gets no immediate second call.
        this.isLoading = false;
        arrayList.clear();
    }

    public final void loadRecordings(Context context) {
        // Results are collected here and assigned to recordings only at the end, after sorting.
        List loaded = new ArrayList();
        this.hasExpiredRecordings = false;
        boolean preserveEnabled = AppUtils.isPreserveEnabled(context);
        File[] recordFiles = AppUtils.getRecordFiles(context);
        if (recordFiles != null && recordFiles.length != 0) {
            // The PREF_RECORD_DELETE setting is an index into the delete_recordings_values array,
            // defaulting to 0. The element it selects is the retention value handed to
            // AppUtils.isExpired.
            int retention = context.getResources().getIntArray(R.array.delete_recordings_values)[Prefs.getInt(context, "PREF_RECORD_DELETE", 0)];
            for (File file : recordFiles) {
                String name = file.getName();
                if (!TextUtils.isEmpty(name)) {
                    Date parseDate = AppUtils.parseDate(name);
                    // Files whose names are empty or do not parse to a date are left out of the
                    // list.
                    if (parseDate != null) {
                        CallRecordInfo callRecordInfo = new CallRecordInfo();
                        callRecordInfo.file = file;
                        callRecordInfo.date = parseDate;
                        // hasExpiredRecordings is reset at the start of each load.
                        boolean isExpired = AppUtils.isExpired(parseDate, retention);
                        // isFavorite holds the expiry result for this file.
                        callRecordInfo.isFavorite = isExpired;
                        if (isExpired) {
                            this.hasExpiredRecordings = true;
                        }
                        callRecordInfo.setCallType(0);
                        if (preserveEnabled) {
                            // When preservation is on, a matching file may supply a new name from
                            // its metadata. The matching file is deleted after use whether or not
                            // a name was found.
                            File findMatchingFile = AppUtils.findMatchingFile(context, callRecordInfo.file.getName());
                            if (findMatchingFile != null) {
                                String readMetadataName = AppUtils.readMetadataName(findMatchingFile);
                                if (readMetadataName != null) {
                                    callRecordInfo.file = AppUtils.renameFile(callRecordInfo.file, readMetadataName);
                                }
                                findMatchingFile.delete();
                            }
                        }
                        loaded.add(callRecordInfo);
                    }
                }
            }
            Collections.sort(loaded, new Comparator<CallRecordInfo>() {
                @Override
                public int compare(CallRecordInfo callRecordInfo, CallRecordInfo callRecordInfo2) {
                    return RecordingList.compareByDateDesc(callRecordInfo, callRecordInfo2);
                }
            });
        }
        this.recordings = loaded;
    }

    public static int compareByDateDesc(CallRecordInfo callRecordInfo, CallRecordInfo callRecordInfo2) {
        // The arguments are swapped so that later dates sort first. For dates at 10 and 20,
        // comparing 20 to 10 gives 1, which places the 20 entry ahead. Long.compareTo avoids the
        // overflow that subtracting the times could cause.
        return Long.valueOf(callRecordInfo2.date.getTime()).compareTo(Long.valueOf(callRecordInfo.date.getTime()));
    }

    public static class LoadRecordingsAsyncTask extends AsyncTask<Context, Void, Void> {
        public final RecordingList recordingList;

        private LoadRecordingsAsyncTask(RecordingList recordingList) {
            this.recordingList = recordingList;
        }

        @Override
        public Void doInBackground(Context... contexts) {
            // Runs off the main thread.
            RecordingList.doLoadRecordings(this.recordingList, contexts[0]);
            return null;
        }

        @Override
        public void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            // Runs on the main thread, so the listener callbacks and the isLoading reset happen
            // there.
            RecordingList.finishLoading(this.recordingList);
        }
    }

    public static void doLoadRecordings(RecordingList recordingList, Context context) {
        recordingList.loadRecordings(context);
    }

    public static void finishLoading(RecordingList recordingList) {
        recordingList.notifyListeners();
    }
}
