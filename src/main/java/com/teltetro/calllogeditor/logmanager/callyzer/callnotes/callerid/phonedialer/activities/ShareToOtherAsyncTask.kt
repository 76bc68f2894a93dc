/*
 * Builds content URIs, on a background thread, for the backup files checked in BackUpActivity's
 * adapter. On the main thread it then ends the activity's action mode and passes the URIs to its
 * shareFiles. The activity is held only through a WeakReference. If the activity or its adapter is
 * gone before the work starts, an empty list is returned.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import android.net.Uri
import android.os.AsyncTask

import androidx.core.content.FileProvider

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.FileBackUpList

import java.io.File
import java.lang.ref.WeakReference

class ShareToOtherAsyncTask(backUpActivity: BackUpActivity) :
    AsyncTask<String, Void, ArrayList<Uri>>() {

        /**
         * Weak, so a running task does not keep a closed activity in memory; each use reads it
         * again and may get null.
         */
        val activityRef = WeakReference(backUpActivity)

    override fun doInBackground(vararg params: String?): ArrayList<Uri> {
        val newList: ArrayList<Uri> =  ArrayList<Uri>();
        val backUpActivity = activityRef.get()
        // No activity or no adapter gives back an empty list, with no URIs built.
        val adapter = backUpActivity?.getFileBackUpAdapter() ?: return newList
        val listData = adapter!!.items

        // checkedStates is indexed in step with items, so entry i decides whether file i is
        // shared. Each checked file becomes a FileProvider URI under the authority packageName +
        // ".provider", which has to match a provider declared for the app and a path that covers
        // the file.
        for (i in listData.indices) {
            val checkedState = backUpActivity?.getFileBackUpAdapter()?.checkedStates?.get(i)
            if (checkedState!!) {
                val fileBackUpList: FileBackUpList = listData[i]

                val file = File(fileBackUpList.filePath)
                val contentUri: Uri = FileProvider.getUriForFile(
                   activityRef.get()!!,
                    activityRef.get()?.packageName + ".provider",
                    file
                )

                newList.add(contentUri)
            }

        }

        return newList
    }

    override fun onPostExecute(newList: ArrayList<Uri>) {
        super.onPostExecute(newList)
        // The selection's action mode is closed before the share starts.
        if(activityRef.get()?.getActionMode() != null){
            activityRef.get()?.getActionMode()?.finish()
        }
        activityRef.get()?.shareFiles(
            activityRef.get()!!,
            newList
        )
    }

    override fun onPreExecute() {
        super.onPreExecute()
    }
}
