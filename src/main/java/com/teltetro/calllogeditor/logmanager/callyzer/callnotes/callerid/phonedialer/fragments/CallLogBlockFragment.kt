/*
 * Shows the device's recent calls in a list and lets the user block one number, or every checked
 * number, for a chosen time span. initViews binds the views and starts loadCallLog, which fetches
 * recent calls, fills in names and photos from two contact sources, and hands the result to
 * onRecentCallsReceived. That method inserts ad placeholders and builds the adapter. A tap passes
 * through a rewarded ad, country-code formatting, a check against the block store, a duration
 * dialog and a confirm dialog before a BlockContact is inserted. The selection button blocks all
 * checked rows instead, and the block paths send refresh broadcasts through AppUtils.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.BaseActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.adapter.BlockCallLogListAdapter
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.helpers.RecentsHelper
import com.app.autocallrecorder.interfaces.RecyclerViewClickListener
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.BlockContact
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.RecentCall
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.repository.BlockRepository
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.AppUtils
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.Prefs
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.Utility
import com.q4u.autodelete.utils.Utils
import com.galrifen.callerid.R
import com.smarttool.commons.extensions.getMyContactsCursor
import com.smarttool.commons.helpers.MyContactsContentProvider
import com.smarttool.commons.helpers.SimpleContactsHelper
import com.smarttool.commons.models.SimpleContact

import engine.app.RewardedUtils
import engine.app.adshandler.AHandler
import engine.app.analytics.EngineAnalyticsConstant
import engine.app.server.v2.Slave

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as its own click listener, adapter selection counter and row click listener, so the adapter
 * and the selection button all call back into this object.
 */
class CallLogBlockFragment : BaseActivity(), View.OnClickListener, BlockCallLogListAdapter.CounterSelection,
    RecyclerViewClickListener {

    /**
     * Set to this in initViews; while it is null, loadCallLog returns without loading anything.
     */
    private var appContext: Context? = null
    private var emptyView: TextView? = null
    private var footerLayout: LinearLayout? = null
    private var countView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var headerText: TextView? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Replaced on every non-empty load, and its blockList positions include ad placeholder rows,
     * because the adapter is given the list returned by addPlaceholders.
     */
    private var adapter: BlockCallLogListAdapter? = null
    /**
     * Started lazily by onSelectionChanged and set back to null by
     * ActionModeCallback.onDestroyActionMode, so the next selection change opens a fresh action
     * mode.
     */
    var actionMode: ActionMode? = null
    private var actionModeCallback: ActionModeCallback? = null
    private var selectionLayout: LinearLayout? = null
    /**
     * Initialized in initViews; the block paths call setBlockListUpdated on it, so they must not
     * run before initViews.
     */
    private lateinit var prefs: Prefs
    /**
     * One-shot flag: onRecentCallsReceived clears it before running its extra check, so that check
     * runs at most once for each time the flag is true.
     */
    private var refreshPending: Boolean? = false
    /**
     * True while the last reported selection count was above zero, as set by onSelectionChanged.
     */
    var selectionActive: Boolean = false


    /**
     * Walks every adapter row by index and blocks the rows whose checkedStates entry is set, all
     * with the same start and end time, so checkedStates and blockList must stay aligned with
     * itemCount.
     */
    private fun blockSelectedCalls(startTime: Long, endTime: Long) = adapter?.run {
        if (selectedItems.isNotEmpty()) {
            if (itemCount > 0) {
                prefs.setBlockListUpdated(true)
                for (i in 0 until itemCount) {
                    if (checkedStates[i])
                        blockCall(blockList?.get(i), startTime, endTime)
                }
                // Called once after the loop rather than once per blocked row.
                AppUtils.startRunningService(this@CallLogBlockFragment)
            }
        } else {
            // Nothing is checked, so only the R.string.Y message is shown and nothing is blocked.
            showMessageResource(R.string.Y)
        }
    }

    /**
     * Builds a two-button dialog with the app icon, the given title and subtitle, and a banner ad.
     * The OK button runs onConfirm and then dismisses the dialog, while the other button only
     * calls onCancel and leaves closing the dialog to the callback.
     */
    private fun showConfirmDialog(
        mContext: Context?,
        clickedCallback: Utils.ADialogClicked,
        title: String,
        subtitle: String,
        noText: String,
        okText: String
    ) {
        // mContext must be non-null, because the !! throws otherwise.
        val dialog = Dialog(mContext!!, R.style.d)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.D)

        val appIcon = dialog.findViewById<ImageView>(R.id.l1)
        appIcon.visibility = View.VISIBLE
        appIcon.background = ContextCompat.getDrawable(this@CallLogBlockFragment,R.drawable.e)

        val adsPlaceHolder = dialog.findViewById<LinearLayout>(R.id.e)
        val alertTitle = dialog.findViewById<TextView>(R.id.r4)
        alertTitle.text = title
        val alertSubTitle = dialog.findViewById<TextView>(R.id.n4)
        alertSubTitle.text = subtitle

        val btn_ok = dialog.findViewById<TextView>(R.id.b0)
        btn_ok.text = okText
        btn_ok.setOnClickListener {
            clickedCallback.onConfirm()
            dialog.dismiss()
        }

        val btn_no = dialog.findViewById<TextView>(R.id.v4)
        btn_no.text = noText

        btn_no.setOnClickListener {
            clickedCallback.onCancel(dialog)

        }

        val adsView: View = AHandler.getInstance().getBannerView(this@CallLogBlockFragment, EngineAnalyticsConstant.adsPageName)
        adsPlaceHolder.visibility = View.VISIBLE
        // Cleared first so the placeholder holds exactly one banner.
        adsPlaceHolder.removeAllViews()
        adsPlaceHolder.addView(adsView)
        dialog.show()
    }

    /**
     * Blocks one call from startTime to endTime: normalizes the number, inserts a BlockContact,
     * shows a toast, sends both refresh broadcasts and closes the screen. blockSelectedCalls runs
     * it once for each checked row.
     */
    fun blockCall(call: RecentCall?, startTime: Long, endTime: Long) {
        val number = AppUtils.normalizeNumber(call?.phoneNumber.toString(), this)
        // No entry is built when the call, its name or its photo is missing
        val updatedCall = call?.name?.let { name ->
            call?.photoUri?.let { photoUri ->
                BlockContact(
                    name,
                    photoUri,
                    number,
                    startTime,
                    endTime)
            }
        }
        // When no entry was built, insert receives null.
        BlockRepository(this).insert(updatedCall)
        Toast.makeText(this,"$number Blocked", Toast.LENGTH_SHORT).show()
        AppUtils.sendListRefreshBroadcast(this)
        AppUtils.sendRefreshBroadcast(this)
        // finish() runs on every call, including for each row of a multi-row block.
        finish()

    }

    /**
     * Shows the progress bar, then loads recent calls asynchronously and gives each one a contact
     * name and photo before handing the list to onRecentCallsReceived.
     */
    fun loadCallLog() {
        progressBar?.visibility = View.VISIBLE
        invalidateOptionsMenu()

        appContext?.let {
            // The contacts cursor is loaded here, before the recents callback, and
            // getSimpleContacts reuses it for the whole list.
            val loader = it.getMyContactsCursor()
            val cursor = loader?.loadInBackground()


            RecentsHelper(appContext).getRecentCalls { recents ->
                val context = appContext
                // With null recents or a null context the callback stops here, so the progress bar
                // stays visible.
                if (recents != null && context != null)
                    SimpleContactsHelper(context).getAvailableContacts(false) { contacts ->
                        val contentProviderContacts = MyContactsContentProvider.getSimpleContacts(context, cursor)
                        // Matching is exact string equality against each contact's first phone
                        // number, so "+15550100" and "5550100" do not match.
                        for (recentCall in recents) {
                            var findNumber = false
                            if (contentProviderContacts.isNotEmpty()) {
                                val give: SimpleContact? = contentProviderContacts.firstOrNull {
                                    it.phoneNumbers.first() == recentCall.phoneNumber
                                }
                                if (give != null) {
                                    recentCall.name = give.name
                                    recentCall.photoUri = give.photoUri
                                    findNumber = true
                                }
                            }

                            // The second contact source is searched only when the first gave no
                            // match; a miss in both leaves the call's name and photo unchanged.
                            if (!findNumber) {
                                val give: SimpleContact? = contacts.firstOrNull {
                                    it.phoneNumbers.first() == recentCall.phoneNumber
                                }
                                if (give != null) {
                                    recentCall.name = give.name
                                    recentCall.photoUri = give.photoUri
                                }

                            }

                        }

                        // onRecentCallsReceived changes views, so it is posted to the UI thread.
                        runOnUiThread {
                            onRecentCallsReceived(recents)
                        }
                    }


            }
        }
    }


    /**
     * Called by addPlaceholders for each ad slot; every field is zero or empty except the final
     * flag.
     */
    fun createPlaceholderCall(position: Int): RecentCall {
        // Placeholder entry marking an ad slot in the list
        return RecentCall(
            0,
            "",
            "",
            "",
            0L,
            0,
            0,
            arrayListOf(),
            0,
            true
        )
    }


    /**
     * Switches between the list and the empty state. countView shows the count of real calls taken
     * before placeholders are added, so 18 calls show ": 18" even though the adapter holds 20
     * rows.
     */
    private fun onRecentCallsReceived(recentCalls: ArrayList<RecentCall>?) {
        progressBar?.visibility = View.GONE

        if (recentCalls != null && recentCalls.size > 0) {
            emptyView?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
            footerLayout?.visibility = View.VISIBLE
            countView?.visibility = View.VISIBLE
            countView?.text = ": " + recentCalls.size
            val data = addPlaceholders(recentCalls)

            // A new adapter is built on each load, replacing the previous one along with its
            // selection state.
            adapter = BlockCallLogListAdapter(this, data, this)
            recyclerView?.apply {
                layoutManager = LinearLayoutManager(this@CallLogBlockFragment).apply {
                    orientation = LinearLayoutManager.VERTICAL
                }
                adapter = this@CallLogBlockFragment.adapter
            }

            // Registers this object for selection count changes, which arrive in
            // onSelectionChanged.
            adapter?.setCounterSelection(this)

            if (refreshPending == true) {
                refreshPending = false
                // Looks up recent calls for the number in row 0 and refreshes the options menu
                // only if any exist.
                if (RecentsHelper(this).getRecentCallsByNumber(adapter!!.getItem(0).phoneNumber).size > 0) {
                    invalidateOptionsMenu()
                }
            }

        } else {
            emptyView?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
            footerLayout?.visibility = View.GONE
            countView?.visibility = View.GONE
        }
    }

    /**
     * The callback fires once per check, on the first LiveData emission while this activity's
     * lifecycle is active.
     */
    fun checkIfNumberBlocked(context: Context, contactNumber: String, canBlockThisNumber: (Boolean) -> Unit) {

        val blockRepository = BlockRepository(context)
        // Numbers already starting with "+" are looked up exactly; any other number falls back to
        // a substring scan of the whole block list.
        if (contactNumber.startsWith("+")) {
            val numberLiveData = blockRepository.getBlockLiveDataByNumber(contactNumber)!!
            numberLiveData.observe(this) {
                numberLiveData.removeObservers(this@CallLogBlockFragment)
                if (it.isNotEmpty()) {
                    // On a non-empty result the store is queried again off the main thread.
                    // canBlock is true only when that query returns an empty list, and in that
                    // case the first LiveData row is written back with insertNow before the
                    // callback runs.
                    CoroutineScope(Dispatchers.Default).launch {
                        val blockAvailable = blockRepository.getBlockForNumber(contactNumber)
                        if (blockAvailable != null && blockAvailable.isEmpty()) {
                            blockRepository.insertNow(it[0])
                        }
                        withContext(Dispatchers.Main) {
                            // Switches back to Main for the callback; a null query result gives
                            // false.
                            canBlockThisNumber(blockAvailable != null && blockAvailable.isEmpty())
                        }
                    }
                } else {
                    canBlockThisNumber(true)
                }
            }
        } else {
            val allLiveData = blockRepository.getAllBlockedLiveData()
            allLiveData?.observe(this) {
                allLiveData.removeObservers(this@CallLogBlockFragment)
                if (it != null && it.isNotEmpty()) {
                    // Substring match: checking "5550100" finds a stored "+15550100", so the
                    // number counts as already blocked.
                    val sameNumber = it.any { contact -> contact?.number?.contains(contactNumber) == true }
                    canBlockThisNumber(!sameNumber)
                } else {
                    canBlockThisNumber(true)
                }
            }
        }
    }

    /**
     * Asks for confirmation before blocking the row at position. The stored number is the
     * country-code form from updateNumberWithCountryCode, while the toast shows the raw list
     * number.
     */
    private fun showBlockDialog(position: Int, blockStartTime: Long, blockEndTime: Long) = adapter!!.run {
        val name = blockList!![position].name
        val number = blockList!![position].phoneNumber

        AppUtils.updateNumberWithCountryCode(number, this@CallLogBlockFragment) { contactNumber ->
            showConfirmDialog(
                this@CallLogBlockFragment, object : Utils.ADialogClicked {
                    // The block itself happens in onCancel, which the dialog's second button
                    // calls; onConfirm, run by the OK button, does nothing here.
                    override fun onConfirm() {}
                    override fun onCancel(dialog: Dialog?) {
                        prefs.setBlockListUpdated(true)
                        val blockRepository = BlockRepository(this@CallLogBlockFragment)
                        val call = adapter?.blockList?.get(position)
                        val listCall = adapter?.blockList?.get(position)
                        // call and listCall read the same row; if that row is missing, insert
                        // receives null.
                        blockRepository.insert(
                            if (listCall != null && call != null) {
                                BlockContact(
                                    call.name,
                                    listCall.photoUri,
                                    contactNumber,
                                    blockStartTime,
                                    blockEndTime
                                )
                            } else {
                                null
                            }
                        )

                        Toast.makeText(this@CallLogBlockFragment, "${adapter?.blockList!![position].phoneNumber} Blocked", Toast.LENGTH_SHORT).show()
                        AppUtils.sendListRefreshBroadcast(this@CallLogBlockFragment)
                        AppUtils.sendRefreshBroadcast(this@CallLogBlockFragment)
                        AppUtils.startRunningService(this@CallLogBlockFragment)

                        // The second button never dismisses the dialog itself, so it is closed
                        // here.
                        dialog?.cancel()
                    }

                }, resources.getString(R.string.l) + " $name ?", getString(R.string.o), resources.getString(R.string.l),
                resources.getString(R.string.z)
            )
        }


    }

    /**
     * Shows the duration dialog and, on confirmation, blocks the call starting now, with
     * durationMillis passed as the end time.
     */
    fun showBlockTimePrompt(recentCall: RecentCall) {

        val appUtils = AppUtils()
        appUtils.showBlockDurationDialog(this@CallLogBlockFragment) { isConfirmed, durationMillis ->

            if (isConfirmed) {
                hideKeyboardFromFocus()
                blockCall(recentCall, System.currentTimeMillis(), durationMillis)
            }
        }
    }

    override fun setContentLayout() {
        setContentView(R.layout.N)
    }

    override fun initViews() {
        setContentView(R.layout.N)
        window.statusBarColor = ContextCompat.getColor(this, R.color.b)
        setSupportActionBar(findViewById<Toolbar>(R.id.p2))
        val supportActionBar = supportActionBar!!
        supportActionBar.setDisplayHomeAsUpEnabled(true)
        supportActionBar.setHomeAsUpIndicator(R.drawable.w)
        // Must be set before loadCallLog, which does nothing while appContext is null.
        appContext = this
        headerText = findViewById(R.id.H3)
        selectionLayout = findViewById(R.id.s)
        selectionLayout?.setOnClickListener(this)
        progressBar = findViewById(R.id.I2)
        emptyView = findViewById(R.id.v2)
        recyclerView = findViewById(R.id.u3)
        prefs = Prefs(this)

        this.loadCallLog()
        findViewById<LinearLayout>(R.id.d).addView(Utility.getBannerView(this, EngineAnalyticsConstant.adsPageName))
        // Created after loadCallLog has started; it is first used when a selection change arrives.
        actionModeCallback = ActionModeCallback(this, R.menu.a)

    }

    /**
     * Opens the action mode on the first selection change and keeps its title as "Selection (n)";
     * a negative count changes neither the title nor selectionActive.
     */
    override fun onSelectionChanged(selected: Int) {
        if (actionMode == null)
            actionMode = startActionMode(actionModeCallback)
        if (selected > 0) {
            updateSelectionTitle(selected)
            selectionActive = true

        } else if (selected == 0) {
            updateSelectionTitle(selected)
            selectionActive = false
        }


    }

    override fun onItemClick(view: View?, position: Int) {

        // The block flow continues only when the rewarded step calls onContinued; onCancelled does
        // nothing.
        RewardedUtils(this).showRewardedAndContinue(
            "REWARDED_FEATURE_5",
            com.q4u.autodelete.R.drawable.m,
            object : RewardedUtils.RewardedContinueCallback {
                override fun onContinued() {
                    // Get and format the phone number
                    val number = adapter!!.blockList!![position].phoneNumber
                    appContext?.let {

                        AppUtils.updateNumberWithCountryCode(number, it) { formattedNumber ->
                            appContext?.let {
                                // Each step is asynchronous: format the number, check the block
                                // store, ask for a duration, then confirm in showBlockDialog.
                                checkIfNumberBlocked(it, formattedNumber) { canBlock ->
                                    if (canBlock) {
                                        val appUtils = AppUtils()
                                        appUtils.showBlockDurationDialog(this@CallLogBlockFragment) { isConfirmed, durationMillis ->

                                            if (isConfirmed) {
                                                hideKeyboardFromFocus()
                                                showBlockDialog(position, System.currentTimeMillis(), durationMillis)
                                            }
                                        }
                                    } else {
                                        // The number is already blocked, so only the R.string.g
                                        // toast is shown.
                                        Toast.makeText(appContext, getString(R.string.g), Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }

                        }

                    }
                }

                override fun onCancelled() {
                    // No-op
                }
            }
        )
    }

    /**
     * Only the selection button's id is handled; clicks on other views are ignored.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.s -> {
                RewardedUtils(this@CallLogBlockFragment).showRewardedAndContinue(
                    "REWARDED_FEATURE_5",
                    com.q4u.autodelete.R.drawable.m,
                    object : RewardedUtils.RewardedContinueCallback {
                        override fun onContinued() {
                            // When nothing is checked, the R.string.Y message shows here before
                            // any dialog opens.
                            if (adapter!!.selectedItems.size > 0) {
                                val appUtils = AppUtils()
                                appUtils.showBlockDurationDialog(this@CallLogBlockFragment) { isConfirmed, durationMillis ->

                                    if (isConfirmed) {
                                        hideKeyboardFromFocus()
                                        blockSelectedCalls(System.currentTimeMillis(), durationMillis)
                                    }
                                }

                            } else {
                                showMessageResource(R.string.Y)
                            }
                        }
                        override fun onCancelled() {}
                    }
                )
            }

        }

    }

    /**
     * Reveals the selection button that onClick handles; onDestroyActionMode hides it again.
     */
    override fun onItemLongClick(view: View?, position: Int): Boolean {
        selectionLayout?.visibility = View.VISIBLE
        return false
    }

    /**
     * Inflates menuRes with two items hidden. When the action mode is destroyed, it resets the
     * owning screen: clears the selection, resets the title, hides the selection button and drops
     * the actionMode reference.
     */
    class ActionModeCallback(var activity: CallLogBlockFragment, var menuRes: Int) : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(menuRes, menu)
            menu.findItem(R.id.C3).isVisible = false
            menu.findItem(R.id.y0).isVisible = false
            return true
        }

        /**
         * Returns false because the menu is never changed after creation.
         */
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        /**
         * No action item is handled here, so every click returns false.
         */
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            val fragment = this.activity
            fragment.reloadList()
            fragment.updateSelectionTitle(0)
            fragment.selectionLayout?.visibility = View.GONE
            fragment.actionMode?.finish()
            fragment.actionMode = null
        }
    }

    private fun updateSelectionTitle(size: Int) {
        actionMode?.title = "Selection ($size)"
    }

    /**
     * Clears the adapter's checked rows and makes the options menu rebuild.
     */
    private fun reloadList() {
        adapter?.clearSelection()
        invalidateOptionsMenu()
    }

    /**
     * Placeholders go at the adapter's ad positions, index 2 and 18, 27, 36 and so on, checked over
     * the growing list, and each insert shifts later rows. Example: 18 calls give inserts at 2 and
     * 18, and 20 rows. With 2 calls no placeholder is added.
     */
    fun addPlaceholders(listRule: ArrayList<RecentCall>): ArrayList<RecentCall> {
        val list = ArrayList<RecentCall>()
        list.clear()
        list.addAll(listRule)
        // When the user is ads-free or ads cannot be shown, no placeholders are added and an
        // unchanged copy of listRule is returned.
        if (!Slave.isAdsFree(appContext) && engine.app.serviceprovider.Utils.canShowAds(appContext)){
            var i = 0
            while (i < list.size) {
                // Inserting at i moves the old row i to i+1, and i++ then steps onto it, so each
                // index gets at most one placeholder. For example, 3 calls become 4 rows with the
                // placeholder in third place.
                if (i == 2 || (i % 9 == 0 && i > 9)) {
                    list.add(i, createPlaceholderCall(i))
                }
                i++
            }
        }
        return list
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow is routed to onBackPressed.
        if (item.itemId == android.R.id.home) {
            this.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
