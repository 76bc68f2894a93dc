/*
 * Background task that fills one CallRecordInfo for a list row in two stages. First the text
 * fields are computed through FetchData.fillRecordInfo and pushed to the row via publishProgress.
 * Then the contact picture is loaded and delivered again from onPostExecute. The row is held
 * weakly. The task also keeps file so that FetchData.shouldStartLoading can tell whether this task
 * already serves the row.
 */
package com.app.autocallrecorder.utils;

import android.os.AsyncTask;

import com.app.autocallrecorder.interfaces.ViewHolderListener;
import com.app.autocallrecorder.models.CallRecordInfo;

import java.io.File;
import java.lang.ref.WeakReference;

public class RecordDataLoader extends AsyncTask<CallRecordInfo, CallRecordInfo, CallRecordInfo> {
    public final File file;
    public FetchData fetchData;
    public final WeakReference listenerRef;

    public RecordDataLoader(ViewHolderListener viewHolderListener, FetchData fetchData, File file) {
        this.listenerRef = new WeakReference(viewHolderListener);
        this.fetchData = fetchData;
        this.file = file;
    }

    @Override
    public CallRecordInfo doInBackground(CallRecordInfo... callRecordInfos) {
        CallRecordInfo callRecordInfo = this.fetchData.fillRecordInfo(callRecordInfos[0]);
        // Publishing before the picture lookup lets the row show its text without waiting.
        // AsyncTask skips onProgressUpdate once the task is cancelled.
        publishProgress(new CallRecordInfo[]{callRecordInfo});
        // The picture is looked up by contactName.
        callRecordInfo.thumbnail = this.fetchData.getContactPic(callRecordInfo.contactName);
        return callRecordInfo;
    }

    @Override
    public void onPostExecute(CallRecordInfo callRecordInfo) {
        // Without a picture, no second callback is made, so the binding from the progress stage
        // stays in place.
        if (callRecordInfo.thumbnail != null) {
            notifyListener(callRecordInfo);
        }
    }

    @Override
    public void onProgressUpdate(CallRecordInfo... callRecordInfoArr) {
        super.onProgressUpdate(callRecordInfoArr);
        notifyListener(callRecordInfoArr[0]);
    }

    public final void notifyListener(CallRecordInfo callRecordInfo) {
        if (callRecordInfo != null) {
            // If the row has been garbage-collected, the result is silently dropped.
            ViewHolderListener viewHolderListener = (ViewHolderListener) this.listenerRef.get();
            if (viewHolderListener != null) {
                viewHolderListener.onRecordInfoBound(callRecordInfo);
            }
        }
    }

    public File getFile() {
        return this.file;
    }
}
