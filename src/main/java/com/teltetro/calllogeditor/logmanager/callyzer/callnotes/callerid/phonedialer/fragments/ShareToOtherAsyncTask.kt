/*
 * Gathers content URIs for the backup files a host screen has checked and hands them to the host
 * to share. doInBackground walks the adapter's items, keeps those whose checkedStates entry is
 * true, and turns each FileBackUpList path into a FileProvider URI. onPostExecute runs on the main
 * thread: it closes any open action mode, turns selection off, and passes the list to shareFiles.
 * The host is held only weakly, so each step reads it again and skips its work once the host is
 * gone.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.os.Parcelable
import android.view.ActionMode
import androidx.core.content.FileProvider
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.FileBackUpList
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.adapter.FileBackUpAdapter
import java.io.File
import java.lang.ref.WeakReference

@Suppress("DEPRECATION")
class ShareToOtherAsyncTask(backUpActivity : Host) : AsyncTask<String, Void, ArrayList<Uri>>() {

    /**
     * Held weakly so that a running task does not keep a closed screen in memory. Every use must
     * therefore call get() again.
     */
    private val activityRef: WeakReference<Host> = WeakReference(backUpActivity)

    override fun onPreExecute() {
        super.onPreExecute()
    }

    override fun doInBackground(vararg params: String?): ArrayList<Uri> {
        val newList = ArrayList<Uri>()
        val backUpActivity = activityRef.get()
        // Returns an empty list when the host, its adapter or the items are gone. The local
        // reference keeps the host reachable until this method ends.
        val recylerItems = backUpActivity?.adapter?.items ?: return newList
        for (i in 0 until recylerItems.size) {
            // checkedStates is read at the same index as items. A null result throws at !!.
            if (backUpActivity?.adapter?.checkedStates?.get(i)!!) {
                // Throws ClassCastException if a checked item is not a FileBackUpList.
                val callNoteTable = recylerItems[i] as FileBackUpList
                val file = File(callNoteTable.path)
                var uri : Uri? = null
                activityRef.get()?.let {
                    // For example, package com.x gives the authority com.x.provider. getUriForFile
                    // throws IllegalArgumentException when the file lies outside the provider's
                    // configured paths.
                    uri = FileProvider.getUriForFile(
                        it.requireContext(),
                        it.requireContext().packageName.toString() + ".provider",
                        file
                    )
                    if (uri != null) {
                        newList.add(uri!!)
                    }
                }
            }
        }
        return newList
    }

    override fun onPostExecute(newList: ArrayList<Uri>) {
        super.onPostExecute(newList)
        // The action mode is finished, and selectionListener is called with false, only when an
        // action mode is open.
        if (activityRef.get()?.actionMode != null) {
            activityRef.get()?.actionMode?.finish()
            activityRef.get()?.selectionListener?.invoke(false)
        }
        activityRef.get()?.let {
            // A new ArrayList is built because ArrayList<Uri> is not an ArrayList<Parcelable?> in
            // Kotlin, which is the type shareFiles takes.
            it.requireContext().let { it1 ->
                activityRef.get()?.shareFiles(it1, ArrayList(newList))
            }
        }

    }

    /** The screen whose checked backup files are shared: BackupFragment or BackUpActivity. */
    interface Host {
        /**
         * Supplies both items and checkedStates, which doInBackground reads at matching indices.
         */
        val adapter: FileBackUpAdapter?
        val actionMode: ActionMode?
        val selectionListener: ((Boolean) -> Unit)?
        fun requireContext(): Context
        fun shareFiles(context: Context, files: ArrayList<Parcelable?>)
    }
}
