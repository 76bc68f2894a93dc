/*
 * Keeps the app-wide list of call recordings and its listeners. startLoadingRecordings runs
 * loadRecordings on the thread pool; it scans the recording files, builds one CallRecordInfo per
 * file whose name parses to a date, flags records past the retention period and sorts them newest
 * first. onPostExecute then calls notifyListeners on the main thread. The loading flag stops a
 * second load from starting and makes addListener wait for the running load instead of reporting
 * the old list.
 */
package com.app.libs.autocallrecorder.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.interfaces.OnRecordingListener;
import com.app.libs.autocallrecorder.models.CallRecordInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class RecordingList {
    public static RecordingList instance;

    public List<CallRecordInfo> recordings = new ArrayList<>();
    public boolean loading;
    public List<OnRecordingListener> listeners = new ArrayList<>();

    public boolean hasExpiredRecords;

    public void addListener(OnRecordingListener listener) {
        listeners.add(listener);
        // While a load runs, the new listener is reported at notifyListeners. Otherwise it gets
        // the current list at once, which is empty before the first load.
        if (!loading) {
            listener.onRecordingsLoaded(recordings, hasExpiredRecords);
        }
    }

    public void removeListener(OnRecordingListener listener) {
        listeners.remove(listener);
    }

    public final void notifyListeners() {
        // Iterating a copy lets a listener add or remove listeners inside its callback without a
        // ConcurrentModificationException.
        List<OnRecordingListener> copy = new ArrayList<>();
        copy.addAll(listeners);
        for (OnRecordingListener l : copy) {
            l.onRecordingsLoaded(recordings, hasExpiredRecords);
        }
        // Cleared only after every listener was called, so startLoadingRecordings ignores requests
        // made during the callbacks.
        loading = false;
        copy.clear();
    }

    public final void loadRecordings(Context context) {
        // Runs on a worker thread. An empty or missing directory leaves the list empty, and the
        // task still ends in notifyListeners.
        // A new list is filled so the one already handed to listeners is not changed.
        List<CallRecordInfo> loaded = new ArrayList<>();
        hasExpiredRecords = false;
        File[] files = AppUtils.listRecordings(context);

        if (files == null || files.length == 0) {
            recordings = loaded;
            return;
        }

        // Read from the integer array resource at the index stored under PREF_RECORD_DELETE, or
        // index 4 when unset; an index outside the array throws.
        final int days = context.getResources().getIntArray(R.array.c)
                [Prefs.getIntPref(context, "PREF_RECORD_DELETE", 4)];
        for (File recordFile : files) {
            String name = recordFile.getName();
            if (!TextUtils.isEmpty(name)) {
                // Files whose names do not parse to a date are left out of the list.
                Date date = AppUtils.parseRecordDate(name);
                if (date != null) {
                    CallRecordInfo info = new CallRecordInfo();
                    info.file = recordFile;
                    info.date = date;
                    // selected marks records older than the retention days. hasExpiredRecords is
                    // reset at the start of each load.
                    info.selected = AppUtils.isDayDifferenceAbove(info.date, days);
                    if (info.selected) {
                        hasExpiredRecords = true;
                    }
                    info.setIndex(0);
                    loaded.add(info);
                }
            }
        }
        // newest first
        Collections.sort(loaded, (o1, o2) ->
                Long.valueOf(o2.date.getTime()).compareTo(o1.date.getTime())
        );
        recordings = loaded;
    }

    public void startLoadingRecordings(Context context) {
        // A second call while a load runs returns at once, and the running load's listeners
        // receive its result.
        if (loading) {
            return;
        }

        loading = true;
        new LoadRecordingsAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context);
    }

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

    public int getRecordingCount() {
        return recordings.size();
    }

    public void removeRecording(CallRecordInfo info) {
        recordings.remove(info);
    }

    public static class LoadRecordingsAsyncTask extends AsyncTask<Context, Void, Void> {
        public final RecordingList recordingList;

        public LoadRecordingsAsyncTask(RecordingList recordingList) {
            this.recordingList = recordingList;
        }

        @Override
        public Void doInBackground(Context... contexts) {
            recordingList.loadRecordings(contexts[0]);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            recordingList.notifyListeners();
        }
    }

    public void clear() {
        // Also drops every listener, so none gets further callbacks until it calls addListener
        // again.
        recordings.clear();
        listeners.clear();
    }
}
