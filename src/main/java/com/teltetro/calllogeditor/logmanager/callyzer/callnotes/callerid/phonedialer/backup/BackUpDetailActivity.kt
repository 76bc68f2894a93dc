/*
 * Shows the call log entries stored in one XML backup file and lets the user select and delete
 * them. initViews reads the file path from the intent and hands it to a single-thread executor,
 * where the XML is parsed into CallLog objects. Each entry is posted back to the UI thread,
 * appended to callLogs and shown through a rebuilt adapter. A long press opens a contextual action
 * mode whose title follows the adapter's selection count, and its delete item passes the file path
 * to the adapter.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup

import android.annotation.SuppressLint
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.BaseActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.adapter.CallLogBackupAdapter
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.callback.CallBackupCallback
import com.app.autocallrecorder.interfaces.RecyclerViewClickListener
import com.galrifen.callerid.R

import engine.app.analytics.EngineAnalyticsConstant
import engine.app.analytics.logAnalyticsEvent

import java.io.File
import java.io.StringReader
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import javax.xml.parsers.DocumentBuilderFactory

import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.xml.sax.InputSource

/**
 * The activity acts as its own backup, click and selection-count callback, so the adapter reports
 * long presses and count changes straight back here.
 */
class BackUpDetailActivity : BaseActivity(), CallBackupCallback, RecyclerViewClickListener,
    CallLogBackupAdapter.CounterSelection {
    lateinit var toolbar: Toolbar
    lateinit var progressBar: ProgressBar
    lateinit var recyclerView: RecyclerView
    lateinit var countView: TextView
    var fileNameView: TextView? = null
    var adapter: CallLogBackupAdapter? = null
    var filePath: String = ""
    lateinit var executor: ExecutorService
    /**
     * In this class, entries are added only on the UI thread, through posts made by the parse
     * task.
     */
    var callLogs: ArrayList<CallLog> = ArrayList<CallLog>()
    /**
     * Set when a long press starts the action mode. onBackupProgress and onDestroyActionMode
     * finish it, and setSelectionTitle writes its title.
     */
    private var activeActionMode: ActionMode? = null
    lateinit var actionModeCallback: ActionModeCallback

    /**
     * Drives the contextual action mode. It keeps the activity and menu resource so its callbacks
     * can reach the adapter, file path and title through the activity's public helpers.
     */
    class ActionModeCallback(backUpActivity: BackUpDetailActivity, menuId: Int) :
        ActionMode.Callback {
        var activity: BackUpDetailActivity
        var menuResId: Int
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(menuResId, menu)
            // Item C3 from the inflated menu is hidden whenever this mode opens.
            menu.findItem(R.id.C3).setVisible(false)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            // Returning false tells the framework the menu was not changed.
            return false
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            return when (item?.itemId) {
                R.id.y0 -> {
                    this.activity.apply {
                        // The deletion request carries the backup file path; if no adapter has
                        // been built yet, nothing happens.
                        getAdapter(this)?.askForDeletion(getFilePath(this))
                    }
                    // True marks the click as handled; any other item id is reported as unhandled.
                    true
                }

                else -> false
            }
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
            // On leaving the mode, the adapter selection is cleared and the title reset to
            // Selection (0) before the stored mode is finished.
            activity.refreshAdapterOf(activity)
            activity.setSelectionTitleOf(activity, 0)
            var actionMode: ActionMode? = activity.getActionMode()
            if (actionMode != null) {
                actionMode.finish()
            }
        }

        init {
            activity = backUpActivity
            menuResId = menuId
        }
    }

    // Returns the value of the first text node under the given tag, or an empty string
    private fun getTagValue(tag: String, element: Element): String? {
        // getElementsByTagName searches all descendants, so only the first match counts. For
        // <Number>12345</Number> the loop returns 12345, while <Number/> or a missing tag falls
        // through to the empty string.
        val node = element.getElementsByTagName(tag).item(0)
        if (node != null && node.hasChildNodes()) {
            var child = node.firstChild
            while (child != null) {
                // Only text children are returned, so comment nodes, CDATA sections or nested
                // elements before the text are skipped.
                if (child.nodeType == Node.TEXT_NODE) {
                    return child.nodeValue
                }
                child = child.nextSibling
            }
        }
        return ""
    }

    private fun refreshAdapter() {
        // Clears the adapter's selection and asks the framework to rebuild the options menu.
        adapter?.clearSelection()
        invalidateOptionsMenu()
    }

    override fun setContentLayout() {
        setContentView(R.layout.b)
    }

    /**
     * Sets up the toolbar with an up arrow, the views and the page view, then starts loading the
     * backup named in the intent extras.
     */
    @SuppressLint("SetTextI18n")
    override fun initViews() {
        logAnalyticsEvent(this@BackUpDetailActivity, "BACKUP_DETAILS")
        toolbar = findViewById(R.id.p2)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.w)
        fileNameView = findViewById(R.id.h)

        val extras = getIntent().extras

        val path = extras?.get("file_path")
        val name = extras?.get("file_name")
        "onCreate: $path,$name"
        if (fileNameView != null) {
            // A missing file_name extra is shown as the text null, since toString on a null value
            // gives that string.
            fileNameView!!.text = extras?.get("file_name").toString()
        }
        // With a single worker thread, the parse task queued by loadCallLogs runs only after the
        // onFileReady task that queued it returns.
        executor = Executors.newSingleThreadExecutor()
        recyclerView = findViewById(R.id.F)
        countView = findViewById(R.id.d2)
        progressBar = findViewById<View>(R.id.K2) as ProgressBar
        "setUI 99: " + callLogs.size
        // The cast requires file_path to be present and a String; a null or another type throws
        // here, before loading starts.
        filePath = extras?.get("file_path") as String
        loadFromPath(filePath)
        val linearLayout = findViewById<LinearLayout>(R.id.d)
        linearLayout.addView(createPageView(EngineAnalyticsConstant.pageId))

        // Built once here so every later long press reuses the same callback with menu a.
        actionModeCallback = ActionModeCallback(this@BackUpDetailActivity, R.menu.a)

    }

    /**
     * A null path gives a null file, which onFileReady ignores, so nothing loads and the progress
     * bar is never shown.
     */
    fun loadFromPath(path: String?) {
        val file = if (path != null) File(path) else null
        "setUI: " + callLogs.size
        executor.execute { this.onFileReady(file) }
    }

    private fun onFileReady(file: File?) {
        if (file != null) {
            loadCallLogs(file)
        }
    }

    /**
     * Shows the reported value in the count label and closes any open action mode.
     */
    override fun onBackupProgress(value: Int) {
        countView.text=""+value
        activeActionMode?.finish()
    }

    override fun onItemClick(view: View?, position: Int) {

    }

    override fun onItemLongClick(view: View?, position: Int): Boolean {
        // Starting the mode and then setting the title gives Selection (1) for the first pressed
        // item.
        activeActionMode = startActionMode(actionModeCallback)
        setSelectionTitle(1)
        return false

    }

    private fun loadCallLogs(file: File) {
        // This runs on the executor thread, so the progress bar is shown through a UI thread post.
        this@BackUpDetailActivity.runOnUiThread { progressBar!!.visibility = View.VISIBLE }

        executor.execute {
            try {
                val dbf = DocumentBuilderFactory.newInstance()
                // Namespace handling and DTD validation are off, so tags match by their plain
                // names, such as CallLog.
                dbf.isNamespaceAware = false
                dbf.isValidating = false

                //Using factory get an instance of document builder
                val db = dbf.newDocumentBuilder()
                // Ignore external entities
                db.setEntityResolver { _, _ -> InputSource(StringReader("")) }
                //parse using builder to get DOM representation of the XML file
                val dom = db.parse(file)

                "testXML: $dom"
                val doc: Document = dom

                // Each CallLog element becomes one entry; child tags missing from an element read
                // as empty strings through getTagValue.
                val elementArray = doc.getElementsByTagName("CallLog")
                println("----------------------------")
                val item = elementArray.item(0)
                "run13: " + elementArray.length + "," + item
                for (mRepeat in 0 until elementArray.length) {
                    val myMap = HashMap<String, String?>()
                    val element = elementArray.item(mRepeat) as Element
                    myMap["_id"] = getTagValue("_id", element)
                    myMap["Name"] = getTagValue("Name", element)
                    myMap["Number"] = getTagValue("Number", element)
                    myMap["CallType"] = getTagValue("CallType", element)
                    myMap["CallDuration"] = getTagValue("CallDuration", element)
                    myMap["CallDayTime"] = getTagValue("CallDayTime", element)
                    myMap["CallUri"] = getTagValue("CallUri", element)
                    "testXML: " + myMap["Name"] + "," + myMap["CallDuration"]
                    // CallType must be an integer string. An empty or non-numeric value throws
                    // NumberFormatException, which ends the loop: entries already posted stay, and
                    // later ones are dropped.
                    val entry = (
                        CallLog(
                            myMap["_id"],
                            myMap["Name"],
                            myMap["Number"],
                            myMap["CallType"]!!.toInt(),
                            myMap["CallDuration"],
                            myMap["CallDayTime"],
                            myMap["CallUri"]
                        )
                    )
                    // Each entry is added and the list refreshed in its own UI post, so items
                    // appear one at a time as parsing proceeds.
                    runOnUiThread {
                        callLogs.add(entry)
                        updateList()
                    }
                }
            } catch (e: Exception) {
                // Any parse or conversion exception lands here; it is printed and the loop is not
                // resumed.
                val message = e.message
                "testXML1: $message"
                e.printStackTrace()
            }
            // Runs whether parsing finished or threw an Exception, so the progress bar is hidden
            // once the task ends.
            runOnUiThread {
                hideProgress()
            }
        }
    }

    private fun hideProgress() {
        progressBar.visibility = View.GONE
    }

    override fun onDestroy() {
        // The check covers a destroy that happens before initViews assigned the executor;
        // shutdownNow also drops queued tasks that have not started.
        if (::executor.isInitialized) {
            executor.shutdownNow()
        }
        super.onDestroy()
    }

    private fun updateList() {
        // With one or more entries, the list is shown, the count updated, and a new adapter and
        // vertical layout manager set over the same callLogs list on every call. With none, the
        // list is hidden.
        if (callLogs.size > 0) {
            recyclerView.visibility = View.VISIBLE
            countView.text = "" + callLogs.size

            adapter = CallLogBackupAdapter(this@BackUpDetailActivity, callLogs, this@BackUpDetailActivity,this@BackUpDetailActivity)
            adapter?.setCounterSelection(this@BackUpDetailActivity)
            val lmgr = LinearLayoutManager(this@BackUpDetailActivity)
            lmgr.orientation = LinearLayoutManager.VERTICAL
            recyclerView.layoutManager = lmgr
            recyclerView.adapter = adapter
        } else {
            recyclerView.visibility = View.GONE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var id = item.itemId
        // The toolbar up arrow closes the screen.
        if (id == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Selection changes from the adapter update the action mode title; for example, 2 selected
     * gives Selection (2).
     */
    override fun onCountChanged(count: Int) {
        setSelectionTitle(count)
    }

    /**
     * These helpers act on the activity instance passed in, which lets ActionModeCallback reach
     * its private state and members.
     */
    fun getAdapter(backUpDetailActivity: BackUpDetailActivity): CallLogBackupAdapter? {
        return backUpDetailActivity.adapter
    }

    fun getFilePath(backUpDetailActivity: BackUpDetailActivity): String {
        return backUpDetailActivity.filePath
    }

    fun refreshAdapterOf(backupDetailActivity: BackUpDetailActivity) {
        backupDetailActivity.refreshAdapter()
    }

    fun getActionMode(): ActionMode? {
        return activeActionMode
    }

    fun setSelectionTitleOf(backUpDetailActivity: BackUpDetailActivity, value: Int) {
        backUpDetailActivity.setSelectionTitle(value)
    }

    private fun setSelectionTitle(i: Int) {
        // Does nothing when no action mode has been stored.
        activeActionMode?.title = "Selection ($i)"
    }
}
