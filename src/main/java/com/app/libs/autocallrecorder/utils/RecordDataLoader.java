/*
 * Loads the display data for one recording off the main thread in two stages. It prepares the text
 * fields through FetchData and publishes them so the view holder binds at once, then fetches the
 * contact photo and binds again only if one was found. The holder is held weakly, and file
 * identifies the task so FetchData.cancelPreviousLoad can tell whether a holder is already loading
 * the same recording.
 */
package com.app.libs.autocallrecorder.utils;

import android.os.AsyncTask;

import com.app.libs.autocallrecorder.interfaces.ViewHolderListener;
import com.app.libs.autocallrecorder.models.CallRecordInfo;

import java.io.File;
import java.lang.ref.WeakReference;

public class RecordDataLoader extends AsyncTask<CallRecordInfo, CallRecordInfo, CallRecordInfo> {
    public final WeakReference listenerRef;
    public FetchData fetchData;
    public final File file;

    public RecordDataLoader(ViewHolderListener viewHolder, FetchData fetchData, File file) {
        listenerRef = new WeakReference(viewHolder);
        this.fetchData = fetchData;
        this.file = file;
    }

    @Override
    public CallRecordInfo doInBackground(CallRecordInfo... recordInfo) {
        CallRecordInfo callRecordInfo = fetchData.prepareRecordInfo(recordInfo[0]);
        publishProgress(callRecordInfo);
        callRecordInfo.avatarBitmap = fetchData.getContactPic(callRecordInfo.phoneNumber);
        return callRecordInfo;
    }

    @Override
    public void onPostExecute(CallRecordInfo recordInfo) {
        // AsyncTask skips onPostExecute for a cancelled task, so after cancelPreviousLoad this
        // task makes no second bind.
        if (recordInfo.avatarBitmap != null) {
            notifyListener(recordInfo);
        }
    }

    @Override
    public void onProgressUpdate(CallRecordInfo... values) {
        super.onProgressUpdate(values);
        notifyListener(values[0]);
    }

    public final void notifyListener(CallRecordInfo recordInfo) {
        if (recordInfo != null) {
            // Null once the holder has been garbage collected; the update is then dropped.
            ViewHolderListener listener = (ViewHolderListener) listenerRef.get();
            if (listener != null) {
                listener.bindRecord(recordInfo);
            }
        }
    }

    public File getFile() {
        return file;
    }
}
