/*
 * Lists the backup files kept in the app's external "bks" folder, newest first, and lets the user
 * create, restore, share or delete them. File reading, XML parsing and call-log inserts all run on
 * one single-thread executor created in setupViews, so queued tasks finish in the order they were
 * queued. Results reach the views through runOnUiThread. A long click starts an ActionMode whose
 * callback swaps the backup entries for the restore-selected button; ending it clears the
 * adapter's selection and tells selectionListener false. A local "update_list" broadcast reloads
 * the list, and DeleteAsyncTask removes the checked files and rebuilds the adapter's items from
 * what is left.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments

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
import android.os.Bundle
import android.os.Parcelable
import android.os.StrictMode
import android.provider.CallLog
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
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
 * Serves as the adapter's click listener, the CallBackupCallback that receives progress counts,
 * and the ShareToOtherAsyncTask host.
 */
class BackupFragment : BaseFragment(), CallBackupCallback,
    FileBackUpAdapter.OnItemListener, ShareToOtherAsyncTask.Host {
    /**
     * Non-null only between onItemLongClick starting selection mode and that mode ending;
     * updateTitle does nothing while it is null.
     */
    override var actionMode: ActionMode? = null
        private set
    private var actionModeCallback: ActionModeCallback? = null
    /**
     * Replaced only on the UI thread by refreshItems; adapter positions index into it in
     * onItemClick and the restore loop, so it must stay in adapter order.
     */
    var items: ArrayList<FileBackUpList> = ArrayList()
        private set
    /**
     * Invoked with true when selection starts, and with false when the action mode is destroyed or
     * a delete completes.
     */
    override var selectionListener: ((Boolean) -> Unit)? = null


    // UI Views
    private var countView: TextView? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Rebuilt on every non-empty load in updateListUi, so it is null until the first load that
     * finds files, and each rebuild starts with no selection.
     */
    override var adapter: FileBackUpAdapter? = null
        private set
    private var progressBar: ProgressBar? = null
    /**
     * A single thread, so a finishing task queued after several restores runs only once they are
     * all done.
     */
    private var executor: ExecutorService? = null
    private var emptyLayout: LinearLayout? = null
    private var emptyBackupLayout: RelativeLayout? = null
    private var backupLayout: RelativeLayout? = null
    private var headerView: TextView? = null
    private var backupButton: TextView? = null
    private var restoreButton: TextView? = null
    /**
     * Reloads the list whenever an "update_list" local broadcast arrives; registered in setupViews
     * and unregistered in onDestroy.
     */
    var updateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            loadBackupList()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_backup, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(updateReceiver) }
        // shutdown lets already queued tasks finish but refuses new ones.
        executor?.shutdown()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            activity?.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize UI and other components
        setupViews(view)
    }

    /**
     * The executor and progressBar must be set before loadBackupList runs, because loadBackupList
     * dereferences both with !!.
     */
    fun setupViews(view: View) {
        logAnalyticsEvent(this,"BACKUP_PAGE")
        // If the views are set up again, the previous executor stops taking work before a fresh
        // one replaces it.
        executor?.shutdown()
        executor = Executors.newSingleThreadExecutor()
        recyclerView = view.findViewById(R.id.rv_backup)
        emptyLayout = view.findViewById(R.id.ll_empty)
        emptyBackupLayout = view.findViewById(R.id.rl_new_backup)
        countView = view.findViewById(R.id.tv_count)
        headerView = view.findViewById(R.id.tv_header)
        progressBar = view.findViewById(R.id.progress_bar)
        backupButton = view.findViewById(R.id.tv_backup)
        backupLayout = view.findViewById(R.id.rl_backup)
        restoreButton = view.findViewById(R.id.tv_restore_selected)


        // Built before any long click can happen, because onItemLongClick passes it to
        // startActionMode.
        actionModeCallback = ActionModeCallback(this, R.menu.menu_backup_action)
        loadBackupList()
        val filter = IntentFilter()
        filter.addAction("update_list")
        // Without a context this returns early, so neither the receiver nor any click listener is
        // registered.
        val applicationContext = context?.applicationContext ?: return
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(updateReceiver, filter)

        backupButton?.setOnClickListener { createNewBackup() }
        emptyBackupLayout?.setOnClickListener { createNewBackup() }
        backupLayout?.setOnClickListener { createNewBackup() }
        // restoring reads and writes the call log
        restoreButton?.setOnClickListener { requestPermission(10) { if (it) requestPermission(11) { if (it) {
            // Walks every adapter position and queues one restore for each checked one; for
            // example, with positions 0 and 2 checked, two restore tasks run, then the single
            // finishing task. The bounds check guards against checkedStates being shorter than the
            // item count.
            val size = adapter!!.itemCount
            for (i in 0 until size) {
                if (i <= (adapter?.checkedStates?.size?.minus(1) ?: 0) && adapter?.checkedStates!![i]) {
                    // false, so the individual restores stay silent and only the finishing task
                    // below hides progress and shows the toast.
                    restoreCallLogs(items[i].filePath, false)
                }
            }
            // queued behind the restores on the single executor thread
            executor!!.execute { activity?.runOnUiThread {
                progressBar!!.visibility = View.GONE
                Toast.makeText(context, getString(R.string.restore_completed), Toast.LENGTH_SHORT).show()
            } }
        } } } }
    }

    /**
     * Both steps run on the executor, and each posts its UI work with runOnUiThread from the same
     * thread, so the items assignment in refreshItems runs before updateListUi reads items.
     */
    private fun loadBackupList() {
        progressBar!!.visibility = View.VISIBLE
        executor!!.execute {
            refreshItems()
            updateListUi()
        }
    }

    /**
     * Builds one entry per file, holding its name, absolute path and last-modified time in
     * milliseconds. A null listFiles result yields an empty list, and any exception is logged,
     * returning whatever was collected up to that point.
     */
    private fun readBackupFiles(): ArrayList<FileBackUpList> {
        val list = ArrayList<FileBackUpList>()
        try {
            val files = File(activity?.getExternalFilesDir("/bks")!!.path).listFiles()
            if (files != null) {
                for (i in files.indices) {
                    val fileUri: String = files[i].name
                    val filePath: String = files[i].absolutePath
                    val date = files[i].lastModified()
                    list.add(FileBackUpList(fileUri, filePath, date))
                }
            }
            val file = File(context?.getExternalFilesDir("/bks")!!.path)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            val message = e.message
           println("onCreate1: $message")
        }
        return list
    }

    private fun refreshItems() {
        val list = readBackupFiles()
        // Descending by time: entries stamped 100 and 200 come out as 200 first.
        list.sortWith { lhs, rhs ->
            rhs.dataTime?.compareTo(
                lhs.dataTime!!
            )!!
        }
        // Assigned on the UI thread so items is never swapped while the main thread is reading it.
        activity?.runOnUiThread { items = list }
        val size: Int = list.size
       println("getBackUpList: $size")
    }

    /**
     * Called when the action mode ends; it clears the adapter's checked state and lets the options
     * menu rebuild.
     */
    private fun refreshAdapter() {
        adapter?.onDataSetEmptied()
        adapter?.clearSelection()
        activity?.invalidateOptionsMenu()
    }

    /**
     * Queues one restore on the executor. An exception is caught and logged so that later queued
     * tasks still run. Pass true for a lone restore from an item click, so this task itself hides
     * progress and shows the completion toast.
     */
    private fun restoreCallLogs(filePath: String, isStateVisibilityNeeded: Boolean) {
        progressBar!!.visibility = View.VISIBLE
        executor!!.execute {
            try {
                println("restoreCallLogs1: $filePath")
                restoreFromFile(File(filePath))
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                val message = e.message
                println("onCreate1: $message")
            }
            activity?.runOnUiThread {
                if (isStateVisibilityNeeded) {
                    progressBar!!.visibility = View.GONE
                    Toast.makeText(context, getString(R.string.restore_completed), Toast.LENGTH_SHORT).show()

                }
            }
        }
    }

    /**
     * The title is shown only while selection mode is active; a count of 3, for example, gives
     * "Selection (3)".
     */
    private fun updateTitle(count: Int) {
        if (actionMode != null) {
            println("setPageTitle:2 $actionMode,$count")
            actionMode!!.setTitle(
                "Selection ($count)"
            )
        }
    }

    override fun shareFiles(context: Context, files: ArrayList<Parcelable?>) {
        println("Test doRecordingAction333.." + context.toString())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                val m = StrictMode::class.java.getMethod("disableDeathOnFileUriExposure")
                m.invoke(null)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        println("Test doRecordingAction222.." + files.toString())
        try {
            val share = Intent(Intent.ACTION_SEND_MULTIPLE)
            share.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
            share.type = "text/*"
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files)
            val chooserIntent = Intent.createChooser(share, context.resources.getString(R.string.share_via))
            // NEW_TASK is set because the given context may not be an Activity.
            chooserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(chooserIntent)
        } catch (e: java.lang.Exception) {
            println("Test doRecordingAction333.." + e.message)
            e.printStackTrace()
        }
    }

    /**
     * Both backup triggers are disabled until the call log has been counted on the executor, so
     * repeated taps cannot queue several starts. An empty call log re-enables them with a toast;
     * otherwise BackupCallLogService is started and they are re-enabled.
     */
    private fun startBackup() {
        backupButton?.setClickable(false)
        backupLayout?.setClickable(false)
        progressBar!!.visibility = View.VISIBLE
        executor!!.execute {
            if (BackupDataHandler.readCallLogs(context).size == 0) {
                activity?.runOnUiThread {
                    Toast.makeText(context, "No call history available", Toast.LENGTH_SHORT).show()
                    progressBar!!.visibility = View.GONE
                    backupButton?.isClickable = true
                    backupLayout?.isClickable = true
                }
            } else {
                Utilities.startServiceFor(BackupCallLogService::class.java)
                activity?.runOnUiThread {
                    backupButton!!.isClickable = true
                    backupLayout!!.isClickable = true
                }
            }
        }
    }

    /**
     * Also reused by DeleteAsyncTask to show how many backups remain; it touches a view, so it
     * must be called on the UI thread.
     */
    override fun onBackupProgress(progress: Int) {
        countView!!.text = "" + progress
    }

    /**
     * The title starts at 1, counting the long-pressed item; after that, the adapter's counter
     * callback keeps it up to date.
     */
    override fun onItemLongClick(view: View?, position: Int) {
        println("OnItemLongClickListener: $position")
        actionMode = activity?.startActionMode(actionModeCallback)
        selectionListener?.invoke(true)
        updateTitle(1)
    }

    override fun onItemClick(view: View?, position: Int) {
        // View.findViewById returns the view itself when its own id matches, so this is true only
        // when the clicked view is the tv_restore view.
        if (view == view?.findViewById<TextView>(R.id.tv_restore)) {
            val filePath = items[position].filePath
            println("OnItemClickListener A15 : $filePath")
            restoreCallLogs(items[position].filePath, true)
        } else {
            // Any other click opens the detail screen with the file's name, path and time in
            // milliseconds, then asks AHandler for a full-screen ad.
            val intent = Intent(activity, BackUpDetailActivity::class.java)
            intent.putExtra("file_name", items[position].fileName)
            intent.putExtra("file_path", items[position].filePath)
            intent.putExtra("file_datetime", items[position].dataTime.toLong())
            startActivity(intent)
            AHandler.getInstance().showFullAds(activity, "Backup", "backupclik", false)
        }
    }

    /**
     * Runs on the executor thread. It loads the existing call dates through BackupDataHandler,
     * parses the file, and inserts each CallLog element into CallLog.Calls unless its CallDayTime
     * is already among those dates.
     */
    private fun restoreFromFile(file: File) {
        activity?.runOnUiThread { progressBar!!.visibility = View.VISIBLE }
        val list = BackupDataHandler.readCallDates(context)
        // runs on the caller's executor thread, so what the caller queues next comes after it
        run {
            try {
                val factory = DocumentBuilderFactory.newInstance()
                factory.isNamespaceAware = false
                factory.isValidating = false
                // Backup files may come from outside the app; do not expand entity references
                factory.isExpandEntityReferences = false
                val nodeList_ =
                    factory.newDocumentBuilder().parse(file).getElementsByTagName("CallLog")
                val Lenn = nodeList_.length
                println("testXML: $Lenn")
                val len = nodeList_.length
                for (temp in 0 until len) {
                    val nNode = nodeList_.item(temp)
                    println("run11: " + nNode.nodeType + ",1")
                    // 1 is Node.ELEMENT_NODE; text and other node types are skipped.
                    if (nNode.nodeType.toInt() == 1) {
                        val eElement = nNode as Element
                        val values = ContentValues()
                        // The date list is read once before the loop and never updated, so a
                        // record is skipped only if its time matched a call that existed before
                        // the restore began.
                        if (!list.contains(eElement.getElementsByTagName("CallDayTime").item(0).textContent)) {
                            values.put("name", eElement.getElementsByTagName("Name").item(0).textContent)
                            values.put("type", eElement.getElementsByTagName("CallType").item(0).textContent)
                            values.put("date", eElement.getElementsByTagName("CallDayTime").item(0).textContent)
                            values.put("duration", eElement.getElementsByTagName("CallDuration").item(0).textContent)
                            values.put("number", eElement.getElementsByTagName("Number").item(0).textContent)
                            activity?.contentResolver
                                ?.insert(CallLog.Calls.CONTENT_URI, values)
                        }
                        // The fields are read again only for logging. Every child, _id included,
                        // must be present: a missing one makes item(0) null, and the resulting
                        // exception ends processing of the remaining records.
                        val Name: String = eElement.getElementsByTagName("Name").item(0).textContent
                        val CallType: String = eElement.getElementsByTagName("CallType").item(0).textContent
                        val CallDayTime: String = eElement.getElementsByTagName("CallDayTime").item(0)
                            .textContent
                        val CallDuration: String = eElement.getElementsByTagName("CallDuration").item(0)
                            .textContent
                        val PhURI: String = eElement.getElementsByTagName("Number").item(0).textContent
                        val _id: String = eElement.getElementsByTagName("_id").item(0).textContent
                        println("testXMLVlaues: $Name,$CallType,$CallDayTime,$CallDuration,$PhURI,$_id")
                    }
                }
                System.out.println("----------------------------")
                val le = nodeList_.length
                println("run13: $le")
            } catch (e: java.lang.Exception) {
                val dc = e.message
                println("testXML1: $dc")
            }
            // Runs whether or not parsing failed, hiding progress and re-enabling the restore
            // button.
            activity?.runOnUiThread {
                progressBar!!.visibility = View.GONE
                restoreButton!!.isClickable = true
            }
        }
    }

    /**
     * The backup starts from the dialog's onCancel callback, once permission request 10 reports
     * true; onConfirm does nothing.
     */
    private fun createNewBackup() {
        logAnalyticsEvent(this,"BACKUP_CREATE_NEW")
        Utils.showCustomDialog(activity, object : Utils.ADialogClicked {
            override fun onConfirm() {}
            override fun onCancel(dialog: Dialog?) {
                requestPermission(10) { if (it) startBackup() }
                dialog?.dismiss()
            }
        }, getString(R.string.backup_dialog_title), getString(R.string.backup_dialog_message), getString(R.string.backup_dialog_ok),
            getString(R.string.backup_dialog_cancel)
            ,null,"BackupActivity")


    }

    /**
     * Deletes the file only when a path is set; the result of the delete is not checked.
     */
    private fun deleteFile(fileBackUpList: FileBackUpList) {
        if (fileBackUpList.filePath != null) {
            File(fileBackUpList.filePath).delete()
        }
    }

    /**
     * Holds the fragment strongly and reaches into its private views to swap the normal backup
     * controls for the restore-selected button.
     */
    class ActionModeCallback(private val fragment: BackupFragment, private val menuRes: Int) :
        ActionMode.Callback {
        private var checkBox: CheckBox? = null
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(menuRes, menu)
            fragment.restoreButton?.visibility = View.VISIBLE
            fragment.emptyBackupLayout?.visibility = View.GONE
            fragment.backupButton?.visibility = View.GONE
            val searchItem = menu.findItem(R.id.action_select_all)
            // The action view is kept only if it really is a CheckBox; otherwise checkBox stays
            // null and the later calls on it do nothing.
            checkBox = searchItem.actionView as? CheckBox
            println("onCreateActionMode124: $checkBox, ${R.id.action_select_all}")
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Returns false, leaving the menu exactly as onCreateActionMode inflated it.
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            // Delete only opens the confirmation dialog; the actual deletion starts from that
            // dialog's delete button.
            if (item.itemId == R.id.action_delete) {
                fragment.showDeleteConfirmDialog()
                return true
            } else if (item.itemId == R.id.action_share) {
                fragment.shareBackups()
                return true
            }
            return false
        }


        override fun onDestroyActionMode(mode: ActionMode) {
            fragment.restoreButton?.visibility = View.GONE
            // The new-backup entry comes back only when there are items, so it stays hidden over
            // an empty list.
            if (fragment.items.isNotEmpty()) {
                fragment.emptyBackupLayout?.visibility = View.VISIBLE
            }
            fragment.backupButton?.visibility = View.VISIBLE
            fragment.updateTitle(0)
            fragment.refreshAdapter()
            checkBox?.isChecked = false
            checkBox?.isSelected = false
            checkBox?.visibility = View.GONE
            fragment.adapter?.notifyDataSetChanged()
            fragment.selectionListener?.invoke(false)
        }
    }

    private fun shareBackups() {
        // Starts the share task with this fragment as its host.
        ShareToOtherAsyncTask(this@BackupFragment).execute()
    }

    /**
     * Holds the fragment through a WeakReference. The file work happens in doInBackground, and the
     * view updates in onPostExecute on the UI thread.
     */
    class DeleteAsyncTask(backUpActivity: BackupFragment) :
        AsyncTask<Void?, Void?, Boolean>() {
        private val fragmentRef: WeakReference<BackupFragment> = WeakReference(backUpActivity)
        private var selectedList: MutableList<FileBackUpList>? = null
        private var progressDialog: ProgressDialog? = null


        override fun doInBackground(vararg voids: Void?): Boolean {
            // Works on a copy of the adapter's items, so the adapter's own list is left untouched
            // until onPostExecute swaps it.
            selectedList = (fragmentRef.get()?.adapter?.items as MutableList<FileBackUpList>?)?.toMutableList()
            if (null != fragmentRef.get() && fragmentRef.get()?.adapter != null) {
                // Indexes are looked up in this unchanged snapshot because removing from
                // selectedList shifts positions. For example, with items A, B, C and positions 0
                // and 2 checked, A and C are deleted and selectedList becomes [B].
                val selectedListOriginal = ArrayList<FileBackUpList>().apply {
                    selectedList?.let { addAll(it) }
                }
                for (i in 0 until fragmentRef.get()!!.adapter!!.itemCount) {
                    println("delete5: " + i + "," + fragmentRef.get()!!.adapter!!.checkedStates!![i])
                    if (i <= fragmentRef.get()!!.adapter?.checkedStates!!.size - 1 &&
                        fragmentRef.get()!!.adapter!!.checkedStates!![i]
                    ) {
                        val fileBackUpList = selectedListOriginal[i]
                        fragmentRef.get()?.deleteFile(fileBackUpList)
                        selectedList?.remove(fileBackUpList)
                    }
                }
                return true
            }
            // false when the fragment or its adapter is gone, which skips all view updates in
            // onPostExecute.
            return false
        }

        override fun onPostExecute(success: Boolean) {
            super.onPostExecute(success)
            progressDialog?.let {
                try {
                    it.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (success == true) {
                Toast.makeText(
                    fragmentRef.get()?.requireContext(),
                    fragmentRef.get()!!.getString(R.string.deleted_successfully),
                    Toast.LENGTH_SHORT
                ).show()
                fragmentRef.get()!!.adapter!!.items
                // The adapter now shows only the survivors, and the title and count both show how
                // many remain.
                fragmentRef.get()!!.adapter!!.items = (selectedList as ArrayList<FileBackUpList>)
                fragmentRef.get()!!.updateTitle(selectedList!!.size)
                fragmentRef.get()?.onBackupProgress(selectedList!!.size)
                // When no backup remains, only the empty layout stays visible; otherwise the list
                // controls are shown again.
                if (selectedList!!.size == 0) {
                    fragmentRef.get()?.emptyLayout?.visibility = View.VISIBLE
                    fragmentRef.get()?.emptyBackupLayout?.visibility = View.GONE
                    fragmentRef.get()?.backupLayout?.visibility = View.GONE
                    fragmentRef.get()?.countView?.visibility = View.GONE
                    fragmentRef.get()?.headerView?.visibility = View.GONE
                } else {
                    fragmentRef.get()?.emptyLayout?.visibility = View.GONE
                    fragmentRef.get()?.emptyBackupLayout?.visibility = View.VISIBLE
                    fragmentRef.get()?.backupLayout?.visibility = View.VISIBLE
                    fragmentRef.get()?.countView?.visibility = View.VISIBLE
                    fragmentRef.get()?.headerView?.visibility = View.VISIBLE
                }
                fragmentRef.get()?.adapter?.notifyDataSetChanged()
                // Finishing the action mode runs onDestroyActionMode, which clears the selection
                // and restores the buttons.
                fragmentRef.get()?.actionMode?.finish()
                fragmentRef.get()?.selectionListener?.invoke(false)
            }
        }

        override fun onPreExecute() {
            super.onPreExecute()
            fragmentRef.get()?.let {
                try {
                    // If the dialog cannot be shown, the error is logged and the delete goes ahead
                    // without a dialog.
                    progressDialog = ProgressDialog.show(it.requireContext(), null, it.getString(R.string.deleting))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Opens a full-screen confirmation with a banner ad inside. Delete starts DeleteAsyncTask,
     * while cancel and the close icon simply dismiss it.
     */
    private fun showDeleteConfirmDialog() {
        val context = context ?: return
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_delete)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.BLACK))
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Back presses and outside taps cannot dismiss it, so only one of its three buttons closes
        // it.
        dialog.setCancelable(false)
        val textViewTitle = dialog.findViewById<TextView>(R.id.tv_dialog_title)
        val textView_content = dialog.findViewById<TextView>(R.id.tv_dialog_content)
        textViewTitle.text = getString(R.string.delete_backup_title)
        textView_content.text = getString(R.string.delete_backup_message)
        val baseLayout = dialog.findViewById<LinearLayout>(R.id.ll_ad_container)
        baseLayout.removeAllViews()
        val adContainer: View = AHandler.getInstance().getBannerView(activity, EngineAnalyticsConstant.Companion.getDeleteDialogPlacement())

        baseLayout.addView(adContainer)

        dialog.findViewById<LinearLayoutCompat>(R.id.btn_cancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<LinearLayoutCompat>(R.id.btn_delete).setOnClickListener {
            DeleteAsyncTask(this).execute()
            dialog.dismiss()
        }
        dialog.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
    /**
     * Runs on the UI thread and sorts items newest first again. A non-empty list gets a fresh
     * adapter and layout manager; an empty one hides the list and shows the empty layout.
     */
    private fun updateListUi() {
        activity?.runOnUiThread {
            progressBar!!.visibility = View.GONE
            val size: Int = items.size
            println("getBackUpList1: $size")
            items.sortWith { lhs, rhs ->
                rhs.dataTime?.compareTo(
                    lhs.dataTime!!
                )!!
            }
            if (items.size > 0) {
                recyclerView!!.visibility = View.VISIBLE
                emptyLayout?.visibility = View.GONE
                emptyBackupLayout?.visibility = View.VISIBLE
                backupLayout?.visibility = View.VISIBLE
                countView?.visibility = View.VISIBLE
                headerView?.visibility = View.VISIBLE
                // Shown after the header; 3 files, for example, give " : 3".
                countView!!.text = " : " + items.size
                adapter = FileBackUpAdapter(
                    activity,
                    items,
                    this@BackupFragment,
                    this@BackupFragment
                )
                val linearLayoutManager =
                    LinearLayoutManager(context)
                linearLayoutManager.orientation = RecyclerView.VERTICAL
                recyclerView!!.layoutManager = linearLayoutManager
                recyclerView!!.adapter = adapter
                adapter?.notifyDataSetChanged()
                // Keeps the action-mode title in step with the adapter's checked count.
                adapter?.setCounterSelection { count -> updateTitle(count) }

            } else {
                recyclerView!!.visibility = View.GONE
                emptyLayout!!.visibility = View.VISIBLE
                emptyBackupLayout?.visibility = View.GONE
            }
        }
    }

    /** The host is told true while backup files are being selected and false once that ends. */
    fun setLoadingCallback(callback: (Boolean) -> Unit) {
        selectionListener = callback
    }
}
