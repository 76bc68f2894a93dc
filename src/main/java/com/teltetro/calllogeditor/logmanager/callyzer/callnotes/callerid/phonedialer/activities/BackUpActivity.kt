/*
 * Lists the call-log backup files stored under the app's external files directory "/bks". From
 * this screen the user can create a backup, restore selected backups into the system call log,
 * delete them or share them. Every background job (listing, backup check, restore, XML import)
 * goes through one single-thread executor, so jobs run one at a time in the order they were
 * queued, and each posts its view changes back with runOnUiThread. A long press starts an
 * ActionMode whose callback swaps the create controls for the restore button. The selection lives
 * in the adapter's checkedStates, which restoreSelected and DeleteAsyncTask read by position, and
 * restore failures collect in the volatile restoreFailed flag until the last queued restore
 * reports them.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import android.app.Dialog
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Build
import android.os.Parcelable
import android.os.StrictMode
import android.provider.CallLog
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.BackUpDetailActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.BackupDataHandler
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.FileBackUpList
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.Utilities
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.adapter.FileBackUpAdapter
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.service.BackupCallLogService
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.callback.CallBackupCallback
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments.ShareToOtherAsyncTask
import com.q4u.autodelete.utils.Utils
import com.galrifen.callerid.R
import engine.app.adshandler.AHandler
import engine.app.analytics.EngineAnalyticsConstant
import engine.app.analytics.logAnalyticsEvent
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

/**
 * Serves as the adapter's item listener and as the host for ShareToOtherAsyncTask, through the
 * overridden actionMode, adapter, selectionListener, requireContext and shareFiles members.
 */
class BackUpActivity : BaseActivity(), CallBackupCallback,
    FileBackUpAdapter.OnItemListener, ShareToOtherAsyncTask.Host {

    /**
     * Holds the backups as last read from disk. fetchBackupList replaces the whole list on the
     * executor thread, and updateListUi sorts it newest first on the UI thread. onItemClick and
     * restoreSelected use adapter positions as indices into this list.
     */
    private var backUpList: ArrayList<FileBackUpList> = ArrayList()

    private var recyclerView: RecyclerView? = null
    /**
     * Set by onItemLongClick. updateSelectionTitle only writes a title while this is non-null.
     */
    override var actionMode: ActionMode? = null
    private var actionModeCallback: ActionModeCallback? = null
    /**
     * updateListUi builds a new FileBackUpAdapter on each non-empty reload. The field stays null
     * until the first non-empty list is shown.
     */
    override var adapter: FileBackUpAdapter? = null
    override val selectionListener: ((Boolean) -> Unit)? = null

    private var countView: TextView? = null
    private var infoView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var createButton: TextView? = null
    private var restoreButton: TextView? = null
    private var newBackupLayout: RelativeLayout? = null
    private var emptyView: LinearLayout? = null
    private var bottomBar: RelativeLayout? = null

    /**
     * Created in initViews and shut down in onDestroy. Because it has one thread and runs jobs
     * first in, first out, restoreFileInBackground can queue its report behind the import it has
     * just queued.
     */
    private var executor: ExecutorService? = null
    /**
     * Written on the executor thread when a restore or import throws. onRestoreDone reads and
     * clears it on the UI thread, but only when showResult is true, so a failure in an earlier
     * file of a batch is still reported by the last one. Volatile so the UI thread sees the write.
     */
    @Volatile
    private var restoreFailed = false
    /**
     * Reloads the list whenever an "update_list" local broadcast arrives. It is registered in
     * initViews and unregistered in onDestroy.
     */
    private var updateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            loadBackupList()
        }
    }

    /**
     * Drives the contextual bar during multi-selection. menuResId is the menu inflated into the
     * bar.
     */
    class ActionModeCallback(private val activity: BackUpActivity, private val menuResId: Int) :
        ActionMode.Callback {
        private var checkBox: CheckBox? = null

        /**
         * R.id.y0 opens the delete confirmation dialog and R.id.C3 shares the selected backups.
         * Any other item is left to the framework by returning false.
         */
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            if (item.itemId == R.id.y0) {
                activity.showBackupInfoDialog()
                return true
            }
            if (item.itemId != R.id.C3) {
                return false
            }
            activity.shareBackups()
            return true
        }

        /**
         * While selecting, only the restore button is shown; the bottom bar and the create button
         * are hidden until onDestroyActionMode brings them back. The checkbox is the action view
         * of R.id.g0 and stays null if that view is not a CheckBox.
         */
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(this.menuResId, menu)
            activity.restoreButton?.setVisibility(View.VISIBLE)
            activity.bottomBar?.setVisibility(View.GONE)
            activity.createButton?.setVisibility(View.GONE)
            checkBox = menu.findItem(R.id.g0).getActionView() as? CheckBox
            StringBuilder().append("onCreateActionMode124: ").append(checkBox).append(
                ", ").append(R.id.g0)
            return true
        }

        /**
         * Reverses onCreateActionMode. The bottom bar returns only if backups exist, so an emptied
         * list keeps it hidden. The title is reset and the adapter's selection cleared before the
         * list is redrawn.
         */
        override fun onDestroyActionMode(mode: ActionMode) {
            activity.restoreButton?.setVisibility(View.GONE)
            if (activity.currentBackUpList().isNotEmpty()) {
                activity.bottomBar?.setVisibility(View.VISIBLE)
            }
            activity.createButton?.setVisibility(View.VISIBLE)
            activity.updateSelectionTitle(0)
            activity.clearSelectionState()
            val checkBox = checkBox
            checkBox?.setChecked(false)
            checkBox?.setSelected(false)
            checkBox?.setVisibility(View.GONE)
            activity.currentAdapter()?.notifyDataSetChanged()
        }

        /**
         * Returning false tells the framework the menu was not changed after creation.
         */
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }
    }

    /**
     * Wires the views, the banner ad, the executor and the list receiver. The executor and the
     * progress bar must both be assigned before loadBackupList runs, because it dereferences them
     * with !!.
     */
    override fun initViews() {
        logAnalyticsEvent(this, "BACKUP_PAGE")
        window.statusBarColor = ContextCompat.getColor(this, R.color.b)
        setSupportActionBar(findViewById<Toolbar>(R.id.p2))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.w)
        executor = Executors.newSingleThreadExecutor()
        recyclerView = findViewById(R.id.F)
        emptyView = findViewById(R.id.m2)
        bottomBar = findViewById(R.id.g4)
        countView = findViewById(R.id.d2)
        infoView = findViewById(R.id.r0)
        progressBar = findViewById(R.id.K2)
        createButton = findViewById(R.id.U3)
        newBackupLayout = findViewById(R.id.j3)

        val adslayout = findViewById<LinearLayout>(R.id.e)
        adslayout.addView(createPageView(EngineAnalyticsConstant.backUpPageBanner))

        restoreButton = findViewById(R.id.w)
        actionModeCallback = ActionModeCallback(this, R.menu.a)
        loadBackupList()
        val intentFilter = IntentFilter()
        intentFilter.addAction("update_list")
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, intentFilter)
        // All three create controls open the same confirmation dialog.
        createButton?.setOnClickListener { onCreateButtonClick(this, it) }
        bottomBar?.setOnClickListener { onBottomBarClick(this, it) }
        newBackupLayout?.setOnClickListener { onNewBackupClick(this, it) }
        restoreButton?.setOnClickListener { restoreSelected(this, it) }
    }

    /**
     * startBackup runs from the dialog's onCancel callback, which also dismisses the dialog;
     * onConfirm does nothing.
     */
    fun showCreateBackupDialog() {
        logAnalyticsEvent(this, "BACKUP_CREATE_NEW")
        Utils.showCustomDialog(this, object : Utils.ADialogClicked {
            override fun onConfirm() {
            }

            override fun onCancel(dialog: Dialog?) {
                startBackup()
                dialog?.dismiss()
            }
        }, getString(R.string.j), getString(R.string.k),
            getString(R.string.v0), getString(R.string.z),
            null, "BackupActivity"
        )
    }

    /**
     * Deletes the backup file from disk. The boolean returned by delete is ignored, so
     * DeleteAsyncTask drops the entry from the list even if the file could not be removed.
     */
    fun deleteBackupFile(backUpFile: FileBackUpList) {
        if ((backUpFile.filePath != null)) {
            File(backUpFile.filePath!!).delete()
        }
    }

    /**
     * Despite its name, this shows the delete confirmation dialog: the R.id.v0 button runs
     * DeleteAsyncTask over the selected items, and the other two only dismiss it.
     */
    fun showBackupInfoDialog() {
        val dialog = Dialog(this)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.C)
        if (dialog.window != null) {
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.copyFrom(dialog.window!!.attributes)
            // The dialog takes 90% of the screen width; for example, a 1080 px wide screen gives
            // 972 px.
            layoutParams.width = (getResources().getDisplayMetrics().widthPixels * 0.9).toInt()
            dialog.window!!.setAttributes(layoutParams)
        }
        val messageView = dialog.findViewById(R.id.r4) as TextView
        val titleView = dialog.findViewById(R.id.n4) as TextView
        messageView.setText(getString(R.string.D))
        titleView.setText(getString(R.string.j))
        val adslayoutdlg = dialog.findViewById(R.id.e) as LinearLayout
        adslayoutdlg.removeAllViews()
        adslayoutdlg.addView(AHandler.getInstance().getAdView(this, EngineAnalyticsConstant.deleteDialogBanner))
        (dialog.findViewById(R.id.u0) as LinearLayoutCompat)
            .setOnClickListener { view -> dismissDialog(dialog, view) }
        (dialog.findViewById(R.id.v0) as LinearLayoutCompat)
            .setOnClickListener { view -> confirmDelete(this, dialog, view) }
        (dialog.findViewById(R.id.q2) as ImageView).setOnClickListener {
            view -> onCloseClicked(dialog, view)
        }
        dialog.show()
    }

    /**
     * Builds one entry per file in "/bks", holding its name, absolute path and last-modified time
     * in milliseconds. The order is whatever listFiles returns; sorting happens in updateListUi.
     * If getExternalFilesDir returns null, the !! throws and the exception is swallowed, so the
     * list comes back empty.
     */
    fun readBackupFiles(): ArrayList<FileBackUpList> {
        val list = ArrayList<FileBackUpList>()
        try {
            val files = getExternalFilesDir("/bks")!!.listFiles()
            if (files != null) {
                for (file in files) {
                    list.add(FileBackUpList(file.name, file.absolutePath, file.lastModified()))
                }
            }
            File(getExternalFilesDir("/bks")!!.path)
        } catch (e: Exception) {
            e.printStackTrace()
            StringBuilder().append("onCreate1: ").append(e.message)
        }
        return list
    }

    /**
     * Runs on the executor thread. It swaps in a new list object rather than changing the one the
     * current adapter holds.
     */
    fun fetchBackupList() {
        backUpList = readBackupFiles()
        StringBuilder().append("getBackUpList: ").append(backUpList.size)
    }

    /**
     * Resets the adapter's selection and asks for the options menu to be rebuilt. Called when the
     * action mode ends.
     */
    fun clearSelectionState() {
        currentAdapter()?.onDataSetEmptied()
        currentAdapter()?.clearSelection()
        invalidateOptionsMenu()
    }

    /**
     * shutdown lets jobs already queued finish but accepts no new ones.
     */
    public override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver)
        executor?.shutdown()
    }

    /**
     * Only the toolbar's up arrow is handled here; it closes the screen.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem)
        }
        finish()
        return true
    }

    /**
     * Must be called on the UI thread because it touches progressBar. The restore is queued behind
     * any job already waiting. showResult decides whether this restore's outcome is shown as a
     * toast.
     */
    fun restoreFile(filePath: String, showResult: Boolean) {
        progressBar!!.setVisibility(View.VISIBLE)
        executor!!.execute(Runnable { restoreFileInBackground(filePath, this, showResult) })
    }

    fun currentAdapter(): FileBackUpAdapter? {
        return adapter
    }

    fun currentBackUpList(): ArrayList<FileBackUpList> {
        return backUpList
    }

    /**
     * Shows a plain number in countView. DeleteAsyncTask also calls it with the number of backups
     * left.
     */
    override fun onBackupProgress(progress: Int) {
        countView!!.setText("" + progress)
    }

    fun currentActionMode(): ActionMode? {
        return actionMode
    }

    override fun setContentLayout() {
        setContentView(R.layout.a)
    }

    /**
     * Called from the executor thread after fetchBackupList, so the rebuild of the list is posted
     * to the UI thread.
     */
    fun refreshListUi() {
        runOnUiThread(Runnable { updateListUi(this) })
    }

    /**
     * findViewById returns the view itself when its id matches, so the first branch runs only when
     * the clicked view is the R.id.j4 TextView; that backup is then restored with its result
     * shown. Any other click opens BackUpDetailActivity with that position's file name, path and
     * date, then requests a full-screen ad.
     */
    override fun onItemClick(view: View?, position: Int) {
        if (view == view?.findViewById<TextView>(R.id.j4)) {
            restoreFile(backUpList.get(position).filePath, true)
        } else {
            val intent = Intent(
                this@BackUpActivity,
                BackUpDetailActivity::class.java
            )
            intent.putExtra(
                "file_name",
                backUpList.get(position).fileName
            )
            intent.putExtra(
                "file_path",
                backUpList.get(position).filePath
            )
            intent.putExtra(
                "file_datetime",
                backUpList.get(position).dataTime
            )
            startActivity(intent)
            AHandler.getInstance().showFullAd(this, "Backup", "backupclik", false)
        }
    }

    /**
     * A long press starts multi-selection with one item counted. Later counts come from the
     * adapter's counter callback, which updateListUi sets.
     */
    override fun onItemLongClick(view: View?, position: Int) {
        StringBuilder().append("OnItemLongClickListener: ").append(position)
        actionMode = startActionMode(actionModeCallback)
        updateSelectionTitle(1)
    }

    /**
     * Writes "Selection (n)" into the contextual bar; for example, 3 selected gives "Selection
     * (3)". Does nothing when no action mode has been started.
     */
    fun updateSelectionTitle(selectedCount: Int) {
        if (actionMode != null) {
            StringBuilder().append("setPageTitle:2 ").append(actionMode).append(",").append(
                selectedCount)
            actionMode!!.setTitle("Selection (" + selectedCount + ")")
        }
    }

    /**
     * Runs on the executor thread, since restoreFileInBackground calls it. The existing call dates
     * are read here, and the import queued after them runs only once the current job ends, because
     * the executor has one thread.
     */
    fun restoreCallLogs(zipFile: File) {
        runOnUiThread(Runnable { showProgress(this) })
        val list = BackupDataHandler.readCallDates(this) as ArrayList<String>
        executor!!.execute(Runnable { importCallLogs(zipFile, list, this) })
    }

    override fun requireContext(): Context = this

    override fun shareFiles(activity: Context, arrayList: ArrayList<Parcelable?>) {
        StringBuilder().append("Test doRecordingAction333..").append(activity)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                StrictMode::class.java.getMethod("disableDeathOnFileUriExposure").invoke(null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        StringBuilder().append("Test doRecordingAction222..").append(arrayList)
        try {
            val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            // NEW_TASK is needed because activity is typed as a plain Context here. The read grant
            // lets the receiving app open content URIs in the list.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setType("text/*")
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayList)
            val createChooser = Intent.createChooser(intent,
                activity.getResources().getString(R.string.n0))
            createChooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(createChooser)
            return
        } catch (e: Exception) {
            StringBuilder().append("Test doRecordingAction333..").append(e.message)
            e.printStackTrace()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                StrictMode::class.java.getMethod("disableDeathOnFileUriExposure").invoke(null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        StringBuilder().append("Test doRecordingAction222..").append(arrayList)
        try {
            val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setType("audio/*")
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayList)
            val createChooser = Intent.createChooser(intent,
                activity.getResources().getString(R.string.n0))
            createChooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(createChooser)
        } catch (e: Exception) {
            StringBuilder().append("Test doRecordingAction333..").append(e.message)
            e.printStackTrace()
        }
    }

    /**
     * Deletes the checked backups off the UI thread, then refreshes the list. The activity is held
     * weakly; doInBackground returns false when it is gone or has no adapter, and then nothing is
     * updated.
     */
    class DeleteAsyncTask(backUpActivity: BackUpActivity) : AsyncTask<Void, Void, Boolean>() {
        private val activityRef: WeakReference<BackUpActivity>
        var items: MutableList<FileBackUpList>? = null
        var progressDialog: ProgressDialog? = null

        init {
            activityRef = WeakReference(backUpActivity)
        }

        /**
         * The wait dialog is shown only while the activity still exists. A failure to show it is
         * printed, and the task carries on.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            if (activityRef.get() != null) {
                try {
                    progressDialog = ProgressDialog.show(activityRef.get()!!, null,
                        activityRef.get()!!.getString(R.string.g0))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun doInBackground(vararg params: Void?): Boolean {
            val activity = activityRef.get()
            items = ArrayList()
            // items is a copy of the adapter's list, so the removals below do not change the
            // adapter until onPostExecute hands the list back.
            items = (activity?.currentAdapter()?.getItems() as MutableList<FileBackUpList>?)?.toMutableList()
            if (activityRef.get() == null || activityRef.get()?.currentAdapter() == null) {
                return false
            }
            // tempList keeps the original positions, because checkedStates[i] refers to the
            // unchanged snapshot while items shrinks. For example, items [A, B, C] with checked
            // [false, true, true] deletes B and C and leaves items [A].
            val tempList = ArrayList<FileBackUpList>()
            if (items != null) {
                tempList.addAll(items!!)
            }
            val itemCount = activityRef.get()!!.currentAdapter()!!.getItemCount()
            for (i in 0 until itemCount) {
                StringBuilder().append("delete5: ").append(i).append(",").append(
                    activityRef.get()!!.currentAdapter()!!.checkedStates!![i])
                // Positions beyond the end of checkedStates are treated as unchecked, so a shorter
                // selection array does not throw here.
                val lastIndex = activityRef.get()?.currentAdapter()?.checkedStates?.let { it.size - 1 } ?: 0
                if (i <= lastIndex && activityRef.get()?.currentAdapter()?.checkedStates!![i]) {
                    val backUpFile = tempList[i]
                    activityRef.get()?.deleteBackupFile(backUpFile)
                    items?.remove(backUpFile)
                }
            }
            return true
        }

        /**
         * Runs on the UI thread. On success the adapter receives the shortened list, the title and
         * count show how many backups remain, and the views switch between the empty and normal
         * state. Finishing the action mode last triggers onDestroyActionMode, which clears the
         * selection.
         */
        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            if (progressDialog != null) {
                try {
                    progressDialog!!.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (result) {
                Toast.makeText(activityRef.get()!!, activityRef.get()!!.getString(R.string.H), Toast.LENGTH_SHORT).show()
                activityRef.get()!!.currentAdapter()!!.getItems()
                activityRef.get()!!.currentAdapter()!!.setItems(items as ArrayList<FileBackUpList>)
                activityRef.get()!!.updateSelectionTitle(items!!.size)
                activityRef.get()?.onBackupProgress(items!!.size)
                if (items!!.size == 0) {
                    activityRef.get()?.emptyView?.setVisibility(View.VISIBLE)
                    activityRef.get()?.bottomBar?.setVisibility(View.GONE)
                    activityRef.get()?.newBackupLayout?.setVisibility(View.GONE)
                    activityRef.get()?.countView?.setVisibility(View.GONE)
                    activityRef.get()?.infoView?.setVisibility(View.GONE)
                } else {
                    activityRef.get()?.emptyView?.setVisibility(View.GONE)
                    activityRef.get()?.bottomBar?.setVisibility(View.VISIBLE)
                    activityRef.get()?.newBackupLayout?.setVisibility(View.VISIBLE)
                    activityRef.get()?.countView?.setVisibility(View.VISIBLE)
                    activityRef.get()?.infoView?.setVisibility(View.VISIBLE)
                }
                activityRef.get()?.currentAdapter()?.notifyDataSetChanged()
                activityRef.get()?.currentActionMode()?.finish()
            }
        }
    }

    /**
     * Disables both create controls and shows progress until the check posts back. The call-log
     * read runs on the executor, so the UI thread does not query it.
     */
    fun startBackup() {
        createButton!!.setClickable(false)
        newBackupLayout!!.setClickable(false)
        progressBar!!.setVisibility(View.VISIBLE)
        executor!!.execute(Runnable { checkCallLogsAndBackup(this) })
    }

    /**
     * The progress bar stays visible until updateListUi hides it on the UI thread.
     */
    fun loadBackupList() {
        progressBar!!.setVisibility(View.VISIBLE)
        executor!!.execute(Runnable { loadListInBackground(this) })
    }

    fun shareBackups() {
        ShareToOtherAsyncTask(this).execute()
    }

    /**
     * Holds the steps that executor jobs and UI posts run, each given the activity explicitly.
     */
    companion object {
        /**
         * Runs on the executor. With no call logs, it reports that and re-enables the create
         * controls. Otherwise it starts BackupCallLogService and posts the "Back Up Completed"
         * toast as soon as Utilities.startServiceFor returns. The list reloads only when an
         * "update_list" broadcast arrives.
         */
        private fun checkCallLogsAndBackup(backUpActivity: BackUpActivity) {
            if (BackupDataHandler.readCallLogs(backUpActivity).size == 0) {
                backUpActivity.runOnUiThread(Runnable { showNoCallHistory(backUpActivity) })
            } else {
                Utilities.startServiceFor(BackupCallLogService::class.java)
                backUpActivity.runOnUiThread(Runnable { onBackupComplete(backUpActivity) })
            }
        }

        private fun showNoCallHistory(backUpActivity: BackUpActivity) {
            Toast.makeText(backUpActivity, "No call history available", Toast.LENGTH_SHORT).show()
            backUpActivity.progressBar!!.setVisibility(View.GONE)
            backUpActivity.createButton!!.setClickable(true)
            backUpActivity.newBackupLayout!!.setClickable(true)
        }

        private fun onBackupComplete(backUpActivity: BackUpActivity) {
            backUpActivity.createButton!!.setClickable(true)
            backUpActivity.newBackupLayout!!.setClickable(true)
            Toast.makeText(backUpActivity, "Back Up Completed", Toast.LENGTH_SHORT).show()
        }

        private fun showProgress(backUpActivity: BackUpActivity) {
            backUpActivity.progressBar!!.setVisibility(View.VISIBLE)
        }

        /**
         * Runs on the executor. It parses the backup as XML with no namespaces or validation and
         * inserts one call-log row per "CallLog" element, using the text of the first Name,
         * CallType, CallDayTime, CallDuration and Number child. Any exception, such as a parse
         * error or a missing child tag, stops the loop, keeps the rows already inserted and sets
         * restoreFailed.
         */
        private fun importCallLogs(file: File, set: ArrayList<String>, backUpActivity: BackUpActivity) {
            try {
                val newInstance = DocumentBuilderFactory.newInstance()
                newInstance.isNamespaceAware = false
                newInstance.isValidating = false
                val parse =
                    newInstance.newDocumentBuilder().parse(file)
                val elementsByTagName = parse.getElementsByTagName("CallLog")
                StringBuilder().append("testXML: ").append(elementsByTagName.length)
                var i = 0
                while (i < elementsByTagName.length) {
                    val item = elementsByTagName.item(i)
                    StringBuilder().append("run11: ").append(item.getNodeType()).append(",1")
                    // Node type 1 is the DOM ELEMENT_NODE; other node kinds are skipped.
                    if (item.getNodeType() == 1.toShort()) {
                        val contentValues = ContentValues()
                        val element = item as Element
                        // Calls whose date is already in the call log are not inserted again
                        if (!set.contains(
                                element.getElementsByTagName("CallDayTime")
                                    .item(0).textContent
                            )
                        ) {
                            // These column strings are those of CallLog.Calls CACHED_NAME, TYPE,
                            // DATE, DURATION and NUMBER. Each value is stored as the text read
                            // from the file.
                            contentValues.put("name",
                                element.getElementsByTagName("Name")
                                    .item(0).textContent)
                            contentValues.put("type",
                                element.getElementsByTagName("CallType")
                                    .item(0).textContent)
                            contentValues.put("date",
                                element.getElementsByTagName("CallDayTime")
                                    .item(0).textContent)
                            contentValues.put("duration",
                                element.getElementsByTagName("CallDuration")
                                    .item(0).textContent)
                            contentValues.put("number",
                                element.getElementsByTagName("Number")
                                    .item(0).textContent)
                            backUpActivity.getContentResolver()
                                .insert(CallLog.Calls.CONTENT_URI, contentValues)
                        }
                        StringBuilder().append("testXMLVlaues: ").append(
                            element.getElementsByTagName("Name").item(0).textContent).append(",")
                            .append(
                                element.getElementsByTagName("CallType").item(0).textContent).append(
                                ",").append(
                                element.getElementsByTagName("CallDayTime").item(0)
                                    .textContent).append(
                                ",").append(
                                element.getElementsByTagName("CallDuration")
                                    .item(0).textContent).append(",")
                            .append(
                                element.getElementsByTagName("Number").item(0).textContent).append(
                                ",").append(
                                element.getElementsByTagName("_id").item(0).textContent)
                    }
                    i++
                }
                println("----------------------------")
                StringBuilder().append("run13: ").append(elementsByTagName.length)
            } catch (e: Exception) {
                StringBuilder().append("testXML1: ").append(e.message)
                backUpActivity.restoreFailed = true
            }
            // The progress bar is hidden even for a silent restore. The result toast comes from
            // the report job queued after this one.
            backUpActivity.runOnUiThread(Runnable { hideProgressOf(backUpActivity) })
            backUpActivity.restoreButton!!.setClickable(true)
        }

        private fun hideProgressOf(backUpActivity: BackUpActivity) {
            backUpActivity.progressBar!!.setVisibility(View.GONE)
        }

        /**
         * Called on the UI thread from the restore button. Each checked position is restored
         * silently except the last, which is held in lastPath so it can be queued with showResult
         * true. For example, checked positions 0 and 2 queue 0 silently, then 2 with the toast.
         * With nothing checked, the progress bar is hidden and the R.string.i0 text that
         * onRestoreDone shows on success appears.
         */
        private fun restoreSelected(backUpActivity: BackUpActivity, view: View?) {
            val itemCount = backUpActivity.adapter!!.getItemCount()
            var lastPath: String? = null
            for (i in 0 until itemCount) {
                val fileAdapter = backUpActivity.adapter
                val lastIndex = fileAdapter?.checkedStates?.let { it.size - 1 } ?: 0
                if (i <= lastIndex && fileAdapter?.checkedStates!![i]) {
                    if (lastPath != null) {
                        backUpActivity.restoreFile(lastPath, false)
                    }
                    lastPath = backUpActivity.backUpList.get(i).filePath
                }
            }
            // The last selected file reports the result after the earlier restores have run
            if (lastPath != null) {
                backUpActivity.restoreFile(lastPath, true)
                return
            }
            backUpActivity.progressBar!!.setVisibility(View.GONE)
            Toast.makeText(backUpActivity, backUpActivity.getString(R.string.i0), Toast.LENGTH_SHORT).show()
        }

        /**
         * Runs on the executor. With two files A and B, the queue becomes import A, report A,
         * import B, report B. So B's report, the only one restoreSelected flags with showResult
         * true, comes after every import.
         */
        private fun restoreFileInBackground(file: String, backUpActivity: BackUpActivity, showResult: Boolean) {
            try {
                StringBuilder().append("restoreCallLogs1: ").append(file)
                backUpActivity.restoreCallLogs(File(file))
                // The import is queued on the same executor; report once it has run
                backUpActivity.executor!!.execute(Runnable {
                    backUpActivity.runOnUiThread(Runnable { onRestoreDone(showResult, backUpActivity) })
                })
                return
            } catch (e: Exception) {
                e.printStackTrace()
                StringBuilder().append("onCreate1: ").append(e.message)
                backUpActivity.restoreFailed = true
            }
            // Reached only when restoreCallLogs throws before queuing anything, for example while
            // reading call dates; the failure is then reported straight away.
            backUpActivity.runOnUiThread(Runnable { onRestoreDone(showResult, backUpActivity) })
        }

        /**
         * Only a call with showResult true hides the progress bar, shows the toast and clears
         * restoreFailed. Silent calls leave the flag set for the final one.
         */
        private fun onRestoreDone(showResult: Boolean, backUpActivity: BackUpActivity) {
            if (showResult) {
                backUpActivity.progressBar!!.setVisibility(View.GONE)
                Toast.makeText(backUpActivity,
                    if (backUpActivity.restoreFailed) "Restore failed" else backUpActivity.getString(R.string.i0),
                    Toast.LENGTH_SHORT).show()
                backUpActivity.restoreFailed = false
            }
        }

        private fun loadListInBackground(backUpActivity: BackUpActivity) {
            backUpActivity.fetchBackupList()
            backUpActivity.refreshListUi()
        }

        private fun dismissDialog(dialog: Dialog, view: View?) {
            dialog.dismiss()
        }

        /**
         * The delete task reads the selection from the adapter, not from the dialog, so dismissing
         * right after starting it is fine.
         */
        private fun confirmDelete(backUpActivity: BackUpActivity, dialog: Dialog, view: View?) {
            DeleteAsyncTask(backUpActivity).execute()
            dialog.dismiss()
        }

        private fun onCloseClicked(dialog: Dialog, view: View?) {
            dialog.dismiss()
        }

        private fun onCreateButtonClick(backUpActivity: BackUpActivity, view: View?) {
            backUpActivity.showCreateBackupDialog()
        }

        private fun onBottomBarClick(backUpActivity: BackUpActivity, view: View?) {
            backUpActivity.showCreateBackupDialog()
        }

        private fun onNewBackupClick(backUpActivity: BackUpActivity, view: View?) {
            backUpActivity.showCreateBackupDialog()
        }

        /**
         * Runs on the UI thread and sorts the list newest first. For a non-empty list it builds a
         * fresh adapter over backUpList with this activity as its listener, so any earlier
         * selection is dropped, and the counter callback keeps the contextual title in step with
         * the count. An empty list hides the recycler view and the bottom bar and shows the empty
         * view.
         */
        private fun updateListUi(backUpActivity: BackUpActivity) {
            backUpActivity.progressBar!!.setVisibility(View.GONE)
            StringBuilder().append("getBackUpList1: ").append(backUpActivity.backUpList.size)
            backUpActivity.backUpList.sortWith(Comparator { first, second ->
                compareByDate(first, second)
            })
            if (backUpActivity.backUpList.size > 0) {
                backUpActivity.recyclerView!!.setVisibility(View.VISIBLE)
                backUpActivity.emptyView?.setVisibility(View.GONE)
                backUpActivity.bottomBar?.setVisibility(View.VISIBLE)
                backUpActivity.newBackupLayout?.setVisibility(View.VISIBLE)
                backUpActivity.countView?.setVisibility(View.VISIBLE)
                backUpActivity.infoView?.setVisibility(View.VISIBLE)
                // For example, 4 backups are shown as " : 4".
                backUpActivity.countView!!.setText(" : " + backUpActivity.backUpList.size)
                backUpActivity.adapter =
                    FileBackUpAdapter(backUpActivity, backUpActivity.backUpList,
                        backUpActivity, backUpActivity
                    )
                val linearLayoutManager = LinearLayoutManager(backUpActivity)
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
                backUpActivity.recyclerView!!.setLayoutManager(linearLayoutManager)
                backUpActivity.recyclerView!!.setAdapter(backUpActivity.adapter)
                backUpActivity.adapter?.notifyDataSetChanged()
                backUpActivity.adapter?.setCounterSelection {
                    onCounterChanged(backUpActivity, it)
                }
                return
            }
            backUpActivity.recyclerView!!.setVisibility(View.GONE)
            backUpActivity.emptyView!!.setVisibility(View.VISIBLE)
            backUpActivity.bottomBar?.setVisibility(View.GONE)
        }

        // Newest backups first
        private fun compareByDate(first: FileBackUpList?, second: FileBackUpList?): Int {
            // Comparing second to first reverses the natural order, so dataTime 200 sorts ahead of
            // 100. Both dataTime values must be non-null, or the !! throws.
            return second?.dataTime?.compareTo(first?.dataTime!!)!!
        }

        private fun onCounterChanged(backUpActivity: BackUpActivity, i: Int) {
            backUpActivity.updateSelectionTitle(i)
        }
    }
}
