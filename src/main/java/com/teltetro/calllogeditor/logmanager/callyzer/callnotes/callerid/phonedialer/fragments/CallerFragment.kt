/*
 * Shows the phone's call log as a newest-first list with a row of frequent calls. The user can
 * filter the list by call type, search it, swipe single rows away with undo, or select several
 * rows and delete them. refreshCallLog fetches the log, splits it into type buckets, fills in
 * contact names and photos, then stores the list in the shared SingleTonList, whose registered
 * listener calls showRecentCalls to rebuild the adapter. Blocked contacts arrive through LiveData
 * and are pushed into the adapter together with the calls. Deletion and search run in nested
 * AsyncTasks that reach the fragment through a WeakReference and update its views when they
 * finish.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.galrifen.callerid.R
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.DialpadActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.EditCallsActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.FrequentCallActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.SuccessfullyDeletedCall
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.adapter.CallerListAdapter
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.adapter.FrequentHorizontalAdapter
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.callback.SwipeToDeleteCallback
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.helpers.RecentsHelper
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.helpers.SingleTonList
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.listener.AddCallLogsListener
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.listener.RecentCallListener
import com.app.autocallrecorder.interfaces.RecyclerViewClickListener
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.BlockContact
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.RecentCall
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.repository.BlockRepository
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.AppUtils
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.Prefs
import com.shakibaenur.keyboardstate.keyBoardState.KeyboardStateEvent
import com.smarttool.commons.extensions.getMyContactsCursor
import com.smarttool.commons.helpers.MyContactsContentProvider
import com.smarttool.commons.helpers.SimpleContactsHelper
import engine.app.adshandler.AHandler
import engine.app.analytics.EngineAnalyticsConstant
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Serves as the row click listener for both of its adapters and as the pull-to-refresh listener.
 * Most view fields are nullable because they are bound only inside onCreateView, and every later
 * use goes through a safe call.
 */
class CallerFragment : BaseFragment(), RecyclerViewClickListener,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set to an empty list in onCreateView before the first load, then replaced by each non-empty
     * LiveData emission. filterCalls and SearchAsyncTask pass it with !!, so it must not be null
     * by the time those run.
     */
    private var blockedContacts: ArrayList<BlockContact>? = null
    /**
     * Set by onItemLongClick. It is finished by the delete dialog's close view and after a
     * successful delete. While it is null, updateSelectionTitle has no effect.
     */
    var actionMode: ActionMode? = null
        private set
    /**
     * Recreated on every long press, so each selection session gets its own callback bound to this
     * fragment and to the selection menu.
     */
    private lateinit var actionModeCallback: ActionModeCallback
    /**
     * Set to true in onCreateActionMode and to false in onDestroyActionMode.
     */
    private var isInActionMode = false
    private var frequentCallButton: TextView? = null
    private var frequentCallsContainer: RelativeLayout? = null
    private var searchIcon: ImageView? = null
    private var dialpadButton: ImageView? = null
    private var cancelSearchContainer: RelativeLayout? = null
    private var headerLayout: ConstraintLayout? = null
    private var headerActions: LinearLayout? = null
    private var searchLayout: ConstraintLayout? = null
    private var searchTrigger: RelativeLayout? = null
    private var toolbarLayout: ConstraintLayout? = null
    private var searchInput: EditText? = null
    private var addCallLogsListener: AddCallLogsListener? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var callsRecyclerView: RecyclerView? = null
    private var frequentRecyclerView: RecyclerView? = null
    private var emptyStateText: TextView? = null
    private var callCountView: TextView? = null
    private var callListHolder: SingleTonList? = null
    private var callerAdapter: CallerListAdapter? = null
    private var progressLayout: LinearLayout? = null
    /**
     * Read together with clickValue in showRecentCalls. When both are set, the newest row's
     * details open once and this flag is reset so later redraws do not open them again.
     */
    private var shouldOpenClickedCall = false
    /**
     * Taken from the host activity's intent extra "click_value" when the view is created.
     */
    private var clickValue: String? = null
    private var sortButton: AppCompatButton? = null
    private var sortIconView: ImageView? = null
    private var noRecentsLayout: LinearLayout? = null
    /**
     * The last list delivered by fetchCallLog. categorizeCalls dereferences it with !!, so it is
     * assigned just before that call.
     */
    private var recentCalls: ArrayList<RecentCall>? = null
    /**
     * Turned on by a long press and off again in ActionModeCallback.onDestroyActionMode.
     */
    private var isSelectionMode = false
    private var topBar: RelativeLayout? = null
    private lateinit var prefs: Prefs
    private var blockRepository: BlockRepository? = null
    /**
     * Type buckets filled by categorizeCalls: type 1 goes to incoming, 2 to outgoing, 3 to missed,
     * and any other type to otherCalls. The first three are cleared at the start of each pass and
     * are what filterCalls shows.
     */
    private val incomingCalls = ArrayList<RecentCall>()
    private val outgoingCalls = ArrayList<RecentCall>()
    private val missedCalls = ArrayList<RecentCall>()
    private val otherCalls = ArrayList<RecentCall>()
    /**
     * Runs the delayed swipe-deletion runnables on the main thread so they can touch the adapter.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Maps the row position at swipe time to its pending deletion runnable. An entry is removed
     * when its runnable runs or when Undo cancels it.
     */
    val pendingDeletes = mutableMapOf<Int, Runnable>()


    companion object {
        // The action that onCreate registers refreshReceiver for. A sender must also put the
        // boolean extra "listRefresh" set to true, or the broadcast is ignored.
        private val REFRESH_ACTION = "REFRESH_LIST"
        fun getRefreshAction(): String {return REFRESH_ACTION}
        fun newInstance(): CallerFragment {
            return CallerFragment()
        }
    }

    /**
     * Handles the local refresh broadcast. It shows the progress layout and reloads the log only
     * when "listRefresh" is true. Exceptions are printed and not rethrown, so a bad broadcast
     * cannot crash the fragment.
     */
    private val refreshReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                try {
                    val shouldReload = intent.getBooleanExtra("listRefresh", false)
                    if (shouldReload) {
                        progressLayout?.visibility = View.VISIBLE
                        refreshCallLog()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }


    /**
     * Builds the delete confirmation dialog with a banner ad and a checkbox. On confirm, the
     * checkbox state goes to DeleteAsyncTask: when checked, every log entry for each selected
     * number is deleted; when unchecked, only entries matching both number and time are deleted.
     * With nothing selected, the confirm button shows a toast and closes the dialog.
     */
    private fun showDeleteDialog() {
        val dialog = Dialog(requireContext(), R.style.b)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.G)
        val ll_AdView = dialog.findViewById<LinearLayout>(R.id.c)
        val adView: View = getBannerView(EngineAnalyticsConstant.getDeleteDialogBanner())
        ll_AdView.addView(adView)
        val checkBox1 = dialog.findViewById<CheckBox>(R.id.e0)
        val checkBoxTitle = dialog.findViewById<TextView>(R.id.z0)

        val dialogTitle = dialog.findViewById<TextView>(R.id.n4)
        dialogTitle.text = getString(R.string.G)
        checkBoxTitle.text = getString(R.string.s)

        // This close view ends the whole selection session, not just the dialog.
        dialog.findViewById<View>(R.id.b0).setOnClickListener {
            actionMode?.finish()
            dialog.cancel()
        }

        val button = dialog.findViewById<Button>(R.id.v4)
        // Appends the selection size to the button label; for example, three selected rows give
        // the label text followed by "(3)". With no selection the label is left as defined in the
        // layout.
        if (callerAdapter!!.getSelectedCalls().size > 0) {
            button.text = getString(R.string.B) + "(" + callerAdapter!!.getSelectedCalls().size + ")"
        }
        button.setOnClickListener {
            if (callerAdapter!!.getSelectedCalls().size > 0) {
                // Runs the task before cancelling the dialog. The checkbox value is read at click
                // time, not when the dialog is built.
                DeleteAsyncTask(this, checkBox1.isChecked).execute()
                dialog.cancel()
            } else {
                Toast.makeText(activity, getString(R.string.k0), Toast.LENGTH_SHORT).show()
                dialog.cancel()
            }
        }

        dialog.show()
    }

    @SuppressLint("ClickableViewAccessibility", "UseCompatLoadingForDrawables")
    private fun showSortPopup(anchor: View, title: (title: String) -> Unit) {
        val inflater =
            LayoutInflater.from(activity).inflate(R.layout.J, null)
        val popupWindow = PopupWindow(inflater, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popupWindow.showAsDropDown(anchor, 0, 0)
        val iv_back = inflater.findViewById<View>(R.id.H2)
        iv_back.setOnClickListener { popupWindow.dismiss() }
        val dueDate = inflater.findViewById<TextView>(R.id.T3)
        val dateAdded = inflater.findViewById<TextView>(R.id.Z3)
        val prioritizedFirst = inflater.findViewById<TextView>(R.id.f4)
        val alphabaticalAtoZ = inflater.findViewById<TextView>(R.id.b4)
        val dueDateBoxCheck = inflater.findViewById<CheckBox>(R.id.W2)
        val dateAddedBoxCheck = inflater.findViewById<CheckBox>(R.id.Y2)
        val prioritizedFirstCheck = inflater.findViewById<CheckBox>(R.id.a3)
        val atoZCheck = inflater.findViewById<CheckBox>(R.id.X2)
        val dueDateLayout = inflater.findViewById<RelativeLayout>(R.id.i3)
        val prioritizedFirstLayout = inflater.findViewById<RelativeLayout>(R.id.o3)
        val dateAddedLayout = inflater.findViewById<RelativeLayout>(R.id.q3)
        val alphabaticalAtoZLayout = inflater.findViewById<RelativeLayout>(R.id.n3)
        val deleteLayout = inflater.findViewById<RelativeLayout>(R.id.k3)

        deleteLayout.setOnClickListener { popupWindow.dismiss() }
        // The tag compared here is written by the option handlers below, by onCreateView, and by
        // onItemClick.
        when (sortButton?.tag) {
            resources.getString(R.string.e) -> {
                dueDate.setTextColor(Color.parseColor("#000000"))
                dueDate.setTypeface(null, Typeface.BOLD)
            }

            resources.getString(R.string.U) -> {
                alphabaticalAtoZ.setTextColor(Color.parseColor("#000000"))
                alphabaticalAtoZ.setTypeface(null, Typeface.BOLD)
            }

            resources.getString(R.string.Q) -> {
                dateAdded.setTextColor(Color.parseColor("#000000"))
                dateAdded.setTypeface(null, Typeface.BOLD)
            }

            resources.getString(R.string.c0) -> {
                prioritizedFirst.setTextColor(Color.parseColor("#000000"))
                prioritizedFirst.setTypeface(null, Typeface.BOLD)
            }
        }
        // Code 0 goes to filterCalls' default branch, which shows the whole cached list. This
        // restores the tag that onCreateView sets at startup.
        dueDateLayout.setOnClickListener {
            filterCalls(0) //due_date_selected
            atoZCheck.visibility = View.GONE
            dateAddedBoxCheck.visibility = View.GONE
            prioritizedFirstCheck.visibility = View.GONE
            popupWindow.dismiss()
            sortButton?.tag = resources.getString(R.string.e)
            title.invoke(sortButton?.tag.toString())
        }
        // Code 3 shows only missed calls. It also stops any pull-to-refresh spinner that is still
        // showing.
        prioritizedFirstLayout.setOnClickListener {
            filterCalls(3) //prioriritized
            swipeRefreshLayout?.isRefreshing = false
            dueDateBoxCheck.visibility = View.GONE
            atoZCheck.visibility = View.GONE
            prioritizedFirstCheck.visibility = View.GONE
            popupWindow.dismiss()
            sortButton?.tag = resources.getString(R.string.U)
            title.invoke(sortButton?.tag.toString())
        }

        // Code 1 shows only incoming calls.
        alphabaticalAtoZLayout.setOnClickListener {
            filterCalls(1)
            swipeRefreshLayout?.isRefreshing = false
            dueDateBoxCheck.visibility = View.GONE
            dateAddedBoxCheck.visibility = View.GONE
            prioritizedFirstCheck.visibility = View.GONE
            popupWindow.dismiss()
            sortButton?.tag = resources.getString(R.string.Q)
            title.invoke(sortButton?.tag.toString())
        }

        // Code 2 shows only outgoing calls.
        dateAddedLayout.setOnClickListener {
            filterCalls(2)
            swipeRefreshLayout?.isRefreshing = false
            dueDateBoxCheck.visibility = View.GONE
            dateAddedBoxCheck.visibility = View.GONE
            atoZCheck.visibility = View.GONE
            popupWindow.dismiss()
            sortButton?.tag = resources.getString(R.string.c0)
            title.invoke(sortButton?.tag.toString())
        }

    }

    /**
     * Observes the blocked-contacts table, tied to the view's lifecycle, so the observer stops
     * when the view is destroyed. Each emission with at least one entry replaces blockedContacts.
     * The held list is then reversed in place and pushed to the adapter along with the holder's
     * calls. An empty or null emission keeps the previous list.
     */
    private fun observeBlockedContacts() {
        blockedContacts?.clear()
        // When the fragment is detached, it returns before creating the repository or observing
        // anything.
        val ctx = context ?: return
        val owner = viewLifecycleOwner
        blockRepository = BlockRepository(ctx)
        val blockList: LiveData<List<BlockContact>>? = blockRepository?.getAllBlockedLiveData()
        blockList?.observe(owner) { local: List<BlockContact>? ->
            try {
                if (local != null && !local.isEmpty()) {
                    // If the emitted list is not an ArrayList, the cast throws; the catch prints
                    // the error and the previous list is kept.
                    blockedContacts = local as ArrayList<BlockContact>?
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            blockedContacts?.reverse()
            callListHolder?.calls?.let {
                callerAdapter?.updateData(
                    it,
                    blockedContacts!!
                )
            }
        }
    }


    /**
     * Does nothing without a context. The contacts cursor is opened before the fetch and used
     * inside the callback. For each fetched call, the name and photo come from the first contact
     * whose first phone number equals the call's number; the cursor's contacts are searched first,
     * then those from getAvailableContacts. Calls with no match keep their existing values. The
     * finished list goes to applyCallLogs on the UI thread.
     */
    fun refreshCallLog() {
        if (context != null) {
            val cursor: Cursor? = context?.getMyContactsCursor()?.loadInBackground()
            RecentsHelper(context).fetchCallLog { list ->
                recentCalls = list
                // Runs before the null check below, so categorizeCalls also sees a null list if
                // fetchCallLog delivers one.
                categorizeCalls()
                val ctx = context
                if (list != null && ctx != null) {
                    SimpleContactsHelper(ctx).getAvailableContacts(false) { contacts ->
                        val contactList = MyContactsContentProvider.getSimpleContacts(ctx, cursor)
                        for (call in list) {
                            // Only the first phone number of each contact is compared. A contact
                            // stored with numbers [A, B] never matches a call from B.
                            var contact = contactList.find {
                                it.getPhoneNumbers().firstOrNull() == call.getNumber()
                            }
                            if (contact != null) {
                                call.setName(contact.getName())
                                call.setPhotoUri(contact.getPhotoUri())
                            } else if (contacts.find {
                                    it.getPhoneNumbers().firstOrNull() == call.getNumber()
                                }.also { contact = it } != null) {
                                call.setName(contact!!.getName())
                                call.setPhotoUri(contact!!.getPhotoUri())
                            }
                        }

                        // applyCallLogs changes views, so it is posted to the UI thread. It is
                        // skipped if the activity is gone.
                        activity?.runOnUiThread {
                            applyCallLogs(list)
                        }
                    }
                }
            }
        }
    }

    /**
     * For a non-empty list, it shows the frequent row, stores a copy of the list as the holder's
     * calls, and registers a listener that forwards the holder's onCallsChanged to
     * showRecentCalls. That listener is the path by which the main list is drawn. A null or empty
     * list hides the list, progress, frequent row and search-empty text, and shows the no-recents
     * layout.
     */
    private fun applyCallLogs(list: ArrayList<RecentCall>?) {
        if (list != null && list.size > 0) {
            if (callListHolder?.frequentCalls?.isNullOrEmpty() == false) {
                setupFrequentCalls(callListHolder?.frequentCalls)
            }
            noRecentsLayout?.visibility = View.GONE
            // A new ArrayList, so later in-place changes to the holder's list do not change the
            // list held in recentCalls.
            callListHolder?.calls = ArrayList(list)
            callListHolder?.setListener(object : RecentCallListener {
                override fun onCallsChanged(list: ArrayList<RecentCall>?) {
                    showRecentCalls(list)
                }
            })
        } else {
            noRecentsLayout?.visibility = View.VISIBLE
            progressLayout?.visibility = View.GONE
            callsRecyclerView?.visibility = View.GONE
            frequentCallsContainer?.visibility = View.GONE
            emptyStateText?.visibility = View.GONE
        }
    }

    /**
     * getTotalLabel renders HTML with the count inside a colored font tag. For example, 12 gives
     * "Total : 12 Call Logs" with "12 Call Logs" in the accent color.
     */
    @SuppressLint("InflateParams")

    private fun getTotalLabel(count: Int): CharSequence {
        return Html.fromHtml(
            "Total : <font color=\"#0D97F5\">$count Call Logs </font>"
        )
    }

    /**
     * Redraws the list, and returns early if the fragment is detached. A non-empty list is sorted
     * in place newest first. A fresh CallerListAdapter is then built, which resets any selection,
     * and the selection counter, swipe-to-delete, and blocked-contacts observer are wired to it. A
     * null or empty list shows the no-recents state instead.
     */
    private fun showRecentCalls(list: ArrayList<RecentCall>?) {
        if (activity == null) {
            return
        }
        progressLayout?.visibility = View.GONE
        if (list != null && list.size > 0) {
            // Compares o2 to o1, so dates are ordered descending. For example, dates 100, 300 and
            // 200 become 300, 200 and 100.
            list.sortWith { o1: RecentCall, o2: RecentCall ->
                java.lang.Long.valueOf(
                    o2.getDate()
                ).compareTo(o1.getDate())
            }
            setupFrequentCalls(callListHolder?.frequentCalls)
            noRecentsLayout?.visibility = View.GONE
            emptyStateText?.visibility = View.GONE
            callsRecyclerView?.visibility = View.VISIBLE
            callerAdapter = CallerListAdapter()
            // blockedContacts may still be empty here; observeBlockedContacts below pushes the
            // real list once it arrives.
            callerAdapter!!.initialize(requireActivity(), list, blockedContacts, this)
            callsRecyclerView?.adapter = callerAdapter
            // Set up the selection counter
            callerAdapter?.setCounterSelection(object : CallerListAdapter.CounterSelection {
                override fun onSelectionCountChanged(selectedCount: Int) {
                    updateSelectionTitle(selectedCount)
                }
            })
            // Swiping removes the row at once and schedules the real deletion 3000 ms later. The
            // Snackbar's Undo cancels that runnable and puts the backed-up call back at the same
            // position.
            val swipeHandler = object : SwipeToDeleteCallback(context) {
                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    // The row's position at swipe time. It is used as the pendingDeletes key and
                    // as the Undo insertion index.
                    val position = viewHolder.adapterPosition
                    val deletedItem = callerAdapter?.getCallAt(position) // backup

                    // Remove from adapter immediately
                    callerAdapter?.removeItem(position)
                    callerAdapter?.notifyItemRemoved(position)

                    // Schedule the deletion after 3 seconds
                    val runnable = Runnable {
                        // After the delay, the backed-up call goes to the adapter's
                        // addItemToPendingList. This is skipped if the fragment has no context by
                        // then.
                        context?.let { ctx ->
                            deletedItem?.let {
                                callerAdapter?.addItemToPendingList(ctx, it)
                            }
                        }
                        pendingDeletes.remove(position)
                    }

                    // Recorded so the runnable can be found by position. Undo uses the runnable
                    // reference it captured directly.
                    pendingDeletes[position] = runnable
                    // The 3000 ms delay is shorter than Snackbar.LENGTH_LONG, so Undo stays on
                    // screen briefly after the deletion has already run, and at that point it can
                    // only re-insert the row.
                    mainHandler.postDelayed(runnable, 3000)

                    // Show Snackbar with Undo
                    Snackbar.make(
                        callsRecyclerView!!,
                        "Item deleted",
                        Snackbar.LENGTH_LONG
                    ).setAction("Undo") {
                        // Cancel scheduled delete
                        mainHandler.removeCallbacks(runnable)
                        pendingDeletes.remove(position)

                        // Restore item in adapter
                        deletedItem?.let {
                            // Re-inserts at the original index and scrolls to it.
                            callerAdapter?.insertItem(it, position)
                        }
                        callsRecyclerView?.scrollToPosition(position)
                    }.show()
                }
            }
            // Attaches swipe handling to the list; this happens each time the list is redrawn.
            ItemTouchHelper(swipeHandler).attachToRecyclerView(callsRecyclerView)

            // observing blockContacts

            observeBlockedContacts()

            // getCallAt(0) is the newest call, because of the sort above.
            if (shouldOpenClickedCall && clickValue != null) {
                shouldOpenClickedCall = false
                val helper = RecentsHelper(requireContext())
                val calls = helper.getCallsForNumber(callerAdapter!!.getCallAt(0).getNumber())
                if (calls.size > 0 && activity != null) {
                    openCallDetails(calls, callerAdapter!!.getCallAt(0).getDisplayLabel())
                    activity?.invalidateOptionsMenu()
                }
            }
        } else {
            // The frequent row is still set up, so frequent calls can show even when the main list
            // is empty.
            val frequent = callListHolder?.frequentCalls
            setupFrequentCalls(frequent)
            noRecentsLayout?.visibility = View.VISIBLE
            progressLayout?.visibility = View.GONE
            callsRecyclerView?.visibility = View.GONE
            emptyStateText?.visibility = View.GONE
        }
    }


    /**
     * Looks up every log entry for the tapped row's number and passes them, with the row's display
     * label, to openCallDetails. It also resets the sort tag so the popup highlights the full-list
     * option next time. If no entries are found, nothing happens.
     */
    override fun onItemClick(view: View?, position: Int) {
        val helper = RecentsHelper(context)
        val calls = helper.getCallsForNumber(callerAdapter!!.getCallAt(position).getNumber())
        if (calls.size > 0 && activity != null) {
            hideKeyboard()
            openCallDetails(calls, callerAdapter!!.getCallAt(position).getDisplayLabel())
            sortButton?.tag = resources.getString(R.string.e)
            activity?.invalidateOptionsMenu()
        }
    }

    /**
     * Starts multi-select. Pull-to-refresh is disabled so a drag cannot reload the list during
     * selection. An action mode with the selection menu is started, the host is asked to hide its
     * banner, and the title is set to "Selected :1" for the pressed row. Returns true to consume
     * the press.
     */
    override fun onItemLongClick(view: View?, position: Int): Boolean {
        activity?.invalidateOptionsMenu()
        isSelectionMode = true
        swipeRefreshLayout?.isEnabled = false
        actionModeCallback = ActionModeCallback(this, R.menu.b)
        // set action mode
        actionMode = activity?.startActionMode(actionModeCallback)
        // make ads disable
        addCallLogsListener?.setBannerVisible(false)
        updateSelectionTitle(1)
        return true
    }

    /**
     * The spinner stops at once; the reload continues in the background and redraws when it
     * finishes.
     */
    override fun onRefresh() {
        refreshCallLog()
        swipeRefreshLayout?.isRefreshing = false
    }

    /**
     * The host's listener controls banner and toggle visibility. Until it is set, those calls are
     * skipped.
     */
    fun setCallLogsListener(listener: AddCallLogsListener) {
        addCallLogsListener = listener
    }

    /** Leaving for the dialpad closes the search field's keyboard. */
    private fun onDialpadOpened() {
        hideKeyboard()
    }

    /**
     * Drives the selection action bar and holds the fragment for the bar's lifetime. Only the
     * delete item does anything; it opens the confirmation dialog. The checkbox item's action view
     * is captured when the bar is created.
     */
    class ActionModeCallback(callerFragment: CallerFragment, menuRes: Int) :
        ActionMode.Callback {
        private val fragment: CallerFragment = callerFragment
        private val menuRes: Int
        private var checkBox: CheckBox? = null

        init {
            this.menuRes = menuRes
        }

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(menuRes, menu)
            // Marks the fragment as being in an action mode until onDestroyActionMode clears it.
            fragment.isInActionMode = true
            // Find the CheckBox in the menu
            val checkboxItem = menu.findItem(R.id.g0)
            val actionView = checkboxItem.actionView
            // Stays null when the item's action view is not a CheckBox.
            checkBox = if (actionView is CheckBox) {
                actionView
            } else {
                null
            }
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Returning false tells the framework the menu did not change.
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            // handle action delete
            return if (item.itemId == R.id.y0) {
                fragment.showDeleteDialog()
                true
            } else {
                when (item.itemId) {
                    R.id.g0 -> {
                    }
                }
                false
            }
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // Undoes what the long press set up when the selection began.
            fragment.isInActionMode = false
            fragment.isSelectionMode = false
            fragment.swipeRefreshLayout?.isEnabled = true
            fragment.addCallLogsListener?.setBannerVisible(true)
        }
    }

    /**
     * Deletes the checked rows' log entries on a background thread, then refreshes the list in
     * onPostExecute. Rows with no duplicate ids are deleted by number (checkbox on) or by number
     * and time (checkbox off), and are also recorded in deletedCalls. Rows with duplicate ids are
     * handled by matching log entries against their duplicate ids and are not recorded. Returns
     * false without deleting anything when the fragment, adapter or context is missing.
     */
    class DeleteAsyncTask(callerFragment: CallerFragment, isCheckBoxChecked: Boolean) :
        AsyncTask<Void?, Void?, Boolean>() {
        private var progressDialog: ProgressDialog? = null
        private var weakReference: WeakReference<CallerFragment>? = null
        private val deletedCalls: ArrayList<RecentCall> =
            ArrayList<RecentCall>()
        /**
         * true means every log entry for each number is removed; false means only entries matching
         * both number and time.
         */
        private var isCheckBoxChecked = false

        init {
            weakReference = WeakReference<CallerFragment>(callerFragment)
            this.isCheckBoxChecked = isCheckBoxChecked
        }

        override fun doInBackground(vararg voids: Void?): Boolean {
            if (weakReference!!.get() != null && weakReference!!.get()!!
                    .callerAdapter != null &&
                weakReference!!.get()!!.context != null
            ) {
                // The loop walks adapter rows by index, checks the parallel checked-state list,
                // and reads the call at the same index.
                for (i in 0 until weakReference!!.get()!!.callerAdapter!!.getItemCount()) {
                    val status = weakReference!!.get()!!.callerAdapter!!.getCheckedStates()!![i]
                    if (i <= weakReference!!.get()!!.callerAdapter!!.getCheckedStates()!!.size - 1 &&
                        weakReference!!.get()!!.callerAdapter!!.getCheckedStates()!![i]
                    ) {
                        if (!weakReference!!.get()!!.callerAdapter!!.getCalls()!![i]
                                ?.getDuplicateIds()!!.isEmpty()
                        ) {
                            val calls = RecentsHelper(weakReference!!.get()!!.requireContext())
                                .getCallsForNumber(
                                    weakReference!!.get()!!.callerAdapter!!.getCalls()!![i]
                                        ?.getNumber()
                                )
                            // Each log entry is compared with the current first duplicate id. With
                            // the checkbox off, a matched id is removed, so the next id becomes
                            // the target. For example, duplicate ids [5, 7] against entries
                            // ordered [3, 5, 7] delete 5 and then 7; against [7, 5], only 5 is
                            // deleted.
                            for (j in 0 until calls.size) {
                                if (weakReference!!.get()!!.callerAdapter!!.getCalls()!![i]
                                        ?.getDuplicateIds()?.isEmpty() == false &&
                                    calls[j].getId() == weakReference!!.get()!!.callerAdapter!!.getCalls()!![i]
                                        ?.getDuplicateIds()?.get(0)
                                ) {
                                    if (this.isCheckBoxChecked) {
                                        // With the checkbox on, the first match deletes every
                                        // entry for the number. The duplicate id is not removed,
                                        // so later matches repeat the same delete.
                                        AppUtils.deleteCallLogsByNumber(
                                            weakReference!!.get()!!
                                                .requireContext(), calls[j].getNumber()
                                        )
                                    } else {
                                        AppUtils.deleteCallLogByNumberAndTime(
                                            weakReference!!.get()!!
                                                .requireContext(), calls[j].getNumber(), calls[j].getDate().toString()
                                        )
                                        weakReference!!.get()!!.callerAdapter!!.getCalls()!![i]!!
                                            .getDuplicateIds().removeAt(0)
                                    }
                                }
                            }
                        } else {
                            // Recorded so onPostExecute can drop these calls from the holder by
                            // id.
                            deletedCalls.add(weakReference!!.get()!!.callerAdapter!!.getCalls()!![i])
                            if (this.isCheckBoxChecked) {
                                AppUtils.deleteCallLogsByNumber(
                                    weakReference!!.get()!!
                                        .requireContext(),
                                    weakReference!!.get()!!.callerAdapter!!.getCalls()!![i]
                                        ?.getNumber()!!
                                )
                            } else {
                                AppUtils.deleteCallLogByNumberAndTime(
                                    weakReference!!.get()!!
                                        .requireContext(),
                                    weakReference!!.get()!!.callerAdapter!!.getCalls()!![i]
                                        ?.getNumber()!!,
                                    weakReference!!.get()!!.callerAdapter!!.getCalls()!![i]
                                        ?.getDate().toString()
                                )
                            }
                        }
                    }
                }
                return true
            }
            return false
        }

        /**
         * Shows a blocking progress dialog and the fragment's progress layout before the
         * background work starts. If either fails, the error is printed and the task still runs.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            if (weakReference!!.get() != null) {
                try {
                    progressDialog = ProgressDialog.show(
                        weakReference!!.get()!!.requireContext(),
                        null,
                        weakReference!!.get()!!.getString(R.string.g0)
                    )
                    weakReference!!.get()?.progressLayout?.visibility = View.VISIBLE
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Dismisses the progress dialog. On success, it opens SuccessfullyDeletedCall with the
         * first selected number, the selection count and the checkbox flag, then shows a toast.
         * Next it removes each holder call whose id matches a recorded deletion, rebuilds the
         * frequent list, redraws, and finishes the action mode.
         */
        override fun onPostExecute(b: Boolean) {
            super.onPostExecute(b)
            if (progressDialog != null) {
                try {
                    progressDialog!!.dismiss()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            if (b) {
                SuccessfullyDeletedCall.start(
                    weakReference!!.get()!!.requireContext(),
                    weakReference!!.get()?.callerAdapter!!.getSelectedCalls()[0].getNumber(),
                    weakReference!!.get()?.callerAdapter!!.getSelectedPositions().size,
                    isCheckBoxChecked
                )
                Toast.makeText(
                    weakReference!!.get()!!.context,
                    weakReference!!.get()!!.getString(R.string.H),
                    Toast.LENGTH_SHORT
                ).show()
                val listIt: MutableListIterator<RecentCall>? =
                    weakReference!!.get()?.callListHolder?.calls?.listIterator()
                // Removing through the iterator allows entries to be dropped during the walk.
                while (listIt != null && listIt.hasNext()) {
                    val id: Int = listIt.next().getId()
                    for (j in deletedCalls.indices) {
                        if (id == deletedCalls[j].getId()) {
                            listIt.remove()
                        }
                    }
                }
                deletedCalls.clear()
                if (weakReference!!.get()?.callListHolder?.calls.isNullOrEmpty() == false) {
                    // Frequent calls are the up to 8 calls with the most duplicate ids. The
                    // lambda's first parameter is named o2, so the comparison is descending; for
                    // example, sizes 2, 5 and 0 order as 5, 2, 0.
                    weakReference!!.get()?.callListHolder?.frequentCalls =
                        weakReference!!.get()?.callListHolder?.calls
                            ?.sortedWith { o2, o1 -> o1.getDuplicateIds().size.compareTo(o2.getDuplicateIds().size) }
                            ?.take(8)
                            ?.let { ArrayList(it) }
                } else {
                    // With no calls left, the frequent list is cleared in place.
                    weakReference!!.get()?.callListHolder?.frequentCalls?.clear()
                }

                weakReference!!.get()?.showRecentCalls(weakReference!!.get()?.callListHolder?.calls)
                weakReference!!.get()?.actionMode?.finish()
            }
        }
    }

    /**
     * Searches the holder's calls in the background. The query is split on single spaces, and a
     * call matches when its number followed by its name, lowercased, contains any one token. For
     * example, "ann 555" matches a call with number "5551234" and name "Bob". An empty token
     * matches every call, so an empty query returns the whole list.
     */
    class SearchAsyncTask(
        callerFragment: CallerFragment,
        query: String
    ) : AsyncTask<Void?, ArrayList<RecentCall>?, ArrayList<RecentCall>?>() {
        private val weakReference: WeakReference<CallerFragment> =
            WeakReference<CallerFragment>(callerFragment)
        /**
         * The property initializer runs before the init block at the end of the class, which then
         * stores the real query.
         */
        private var query: String? = null

        override fun doInBackground(vararg voids: Void?): ArrayList<RecentCall>? {
            val foundLogs = ArrayList<RecentCall>()
            if (weakReference!!.get() != null) {
                val allCallLogs: MutableList<RecentCall> =
                    weakReference!!.get()?.callListHolder?.calls ?: ArrayList()

                for (call: RecentCall in allCallLogs) {
                    val `val` = java.lang.StringBuilder()
                    `val`.append(call.getNumber())
                    `val`.append(call.getName())
                    val split = "[ ]".toRegex().split(query!!, 0)
                    for (i in split.indices) {
                        if (`val`.toString().lowercase(Locale.getDefault()).contains(
                                split[i].lowercase(Locale.getDefault())
                            )
                        ) {
                            foundLogs.add(call)
                            break
                        }
                    }
                }
            }
            return foundLogs
        }

        /**
         * With no matches, it shows the empty-search text and hides the list. Otherwise, it
         * updates the count label and swaps the adapter data to the matches, keeping the current
         * blocked list.
         */
        override fun onPostExecute(logs: ArrayList<RecentCall>?) {
            super.onPostExecute(logs)
            if (weakReference!!.get() != null) {
                if (logs == null || logs.size == 0) {
                    weakReference!!.get()!!.emptyStateText?.visibility = View.VISIBLE
                    weakReference!!.get()!!.callsRecyclerView?.visibility = View.GONE
                } else {
                    println("SearchAsyncTask.onPostExecute " + logs.size)
                    weakReference!!.get()!!.emptyStateText?.visibility = View.GONE
                    weakReference!!.get()!!.callsRecyclerView?.visibility = View.VISIBLE
                    weakReference!!.get()?.callCountView?.text =
                        weakReference!!.get()?.getTotalLabel(logs.size)
                    weakReference!!.get()!!.callerAdapter?.updateData(
                        logs,
                        weakReference!!.get()!!.blockedContacts!!
                    )
                }
            }
        }

        init {
            this.query = query
        }
    }

    /**
     * Builds a new horizontal adapter on every call, with this fragment as its click listener. The
     * container is hidden for a null or empty list.
     */
    private fun setupFrequentCalls(frequentCallList: ArrayList<RecentCall>?) {
        val hasFrequent = !frequentCallList.isNullOrEmpty()
        if (hasFrequent) {
            frequentCallsContainer?.visibility = View.VISIBLE
            val adapter = FrequentHorizontalAdapter(this)
            frequentRecyclerView?.adapter = adapter
            adapter.replaceItems(frequentCallList)
        } else {
            frequentCallsContainer?.visibility = View.GONE
        }
    }

    /**
     * For example, 4 selected rows give "Selected :4".
     */
    private fun updateSelectionTitle(selectedCount: Int) {
        actionMode?.title = "Selected :$selectedCount"
    }

    /**
     * The holder is a singleton that can outlive the fragment. If it already has calls, they are
     * redrawn at once; otherwise a fetch starts.
     */
    private fun loadInitialData() {
        if (callListHolder?.calls == null ||
            (callListHolder?.calls?.size == 0)
        ) {
            refreshCallLog()
        } else {
            showRecentCalls(callListHolder?.calls)
            setupFrequentCalls(callListHolder?.frequentCalls)
        }
    }


    /**
     * Registers refreshReceiver for the refresh action; onDestroy unregisters it. When the
     * keyboard closes, the search text is cleared and focus dropped. That clear starts a search
     * with an empty query, which shows every call again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val filter = IntentFilter().apply {
            addAction(getRefreshAction())
        }
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(refreshReceiver, filter)

        activity?.let {
            KeyboardStateEvent.setKeyboardListener(it) { isOpen ->
                if (!isOpen) {
                    searchInput?.text?.clear()
                    searchInput?.clearFocus()
                }
            }
        } ?: return
    }

    /**
     * Binds the views and wires their listeners, then takes the shared call holder.
     * blockedContacts is created before any load, because the filter and search paths dereference
     * it with !!. Finally it starts a fetch and redraws from the holder.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.O, container, false).apply {

            noRecentsLayout = findViewById(R.id.w2)
            emptyStateText = findViewById(R.id.x2)
            callsRecyclerView = findViewById(R.id.o2)
            frequentRecyclerView = findViewById(R.id.v3)
            frequentCallsContainer = findViewById(R.id.l3)

            // Created inside the inflate block so it exists before any listener can run.
            prefs = Prefs(requireContext())

            callCountView = findViewById(R.id.M)
            callsRecyclerView?.apply {
                layoutManager =
                    LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            }

            callsRecyclerView?.setOnScrollChangeListener { _, _, _, _, _ ->}

            topBar = findViewById(R.id.t3)
            sortIconView = findViewById(R.id.w1)
            sortButton = findViewById(R.id.z)
            sortButton?.setOnClickListener {
                showSortOptions(it)
            }
            sortIconView?.setOnClickListener {
                showSortOptions(it)
            }
            frequentCallButton = findViewById(R.id.s4)
            swipeRefreshLayout = findViewById(R.id.D3)
            swipeRefreshLayout?.setOnRefreshListener(this@CallerFragment)
            progressLayout = findViewById(R.id.J2)
            clickValue = activity?.intent?.getStringExtra("click_value")
            // The default tag. It matches the full-list option in the sort popup.
            sortButton?.tag = resources.getString(R.string.e)
            sortButton?.setTypeface(null, Typeface.NORMAL)

            // While the list scrolls, the host is told to show its toggle; once scrolling is idle,
            // it is told to hide it.
            callsRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        addCallLogsListener?.setToggleVisible(false)
                    } else {
                        addCallLogsListener?.setToggleVisible(true)
                    }
                }
            })


            searchIcon = findViewById(R.id.s0)
            cancelSearchContainer = findViewById(R.id.a)
            headerLayout = findViewById(R.id.C4)
            searchLayout = findViewById(R.id.z4)
            searchTrigger = findViewById(R.id.i0)
            headerActions = findViewById(R.id.Y0)
            dialpadButton = findViewById(R.id.h1)
            toolbarLayout = findViewById(R.id.F4)

            dialpadButton?.setOnClickListener {
                // After launching the dialpad, it hides the keyboard, refreshes the menu and
                // switches the header to the search bar.
                startActivity(Intent(requireContext(), DialpadActivity::class.java))
                onDialpadOpened()
                requireActivity().invalidateOptionsMenu()

                showSearchBar()
            }

            // the call editor's add-a-record mode, which nothing else opens
            findViewById<View>(R.id.add_record).setOnClickListener {
                startActivity(Intent(requireContext(), EditCallsActivity::class.java).putExtra("IS_TYPE_NEW_RECORD", true))
            }

            // search icon click
            searchIcon?.setOnClickListener {
                // Despite the name, this restores the header and hides the search field.
                headerLayout?.visibility = View.VISIBLE
                headerActions?.visibility = View.VISIBLE
                searchLayout?.visibility = View.GONE
            }
            // close icon click
            cancelSearchContainer?.setOnClickListener {
                headerLayout?.visibility = View.VISIBLE
                searchLayout?.visibility = View.GONE
            }

            // Both this trigger and the header actions open the search field.
            searchTrigger?.setOnClickListener {
                showSearchBar()
            }


            headerActions?.setOnClickListener {
                showSearchBar()
            }

            searchInput = findViewById(R.id.w3)
            // Every edit starts its own SearchAsyncTask over the holder's current calls.
            searchInput?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(editable: Editable) {
                    SearchAsyncTask(
                        this@CallerFragment,
                        editable.toString()
                    ).execute()
                }
            })

            // Losing focus clears the text, which triggers an empty-query search and shows every
            // call.
            searchInput?.onFocusChangeListener =
                View.OnFocusChangeListener { _: View?, hasFocus: Boolean ->
                    if (!hasFocus) {
                        searchInput?.text?.clear()
                    }
                }

            // frequent btn click
            frequentCallButton?.setOnClickListener {
                // Opens the frequent calls screen and requests a full-screen ad for that entry
                // point.
                startActivity(Intent(activity, FrequentCallActivity::class.java))
                AHandler.getInstance()
                    .showFullAds(
                        activity,
                        "Call Log",
                        "frequentcall",
                        false
                    )
            }

        }

        // list holder and other stuff initialized here
        callListHolder = SingleTonList.getInstance()
        blockedContacts = ArrayList()

        // Load call logs and frequent calls
        refreshCallLog()
        // Runs after refreshCallLog has started the fetch, so a non-empty holder is drawn at once
        // and redrawn again when the fetch completes.
        loadInitialData()

        return view

    }

    private fun showSortOptions(view: View) {
        // The popup's chosen option name goes to setSortedToolbarTitle.
        showSortPopup(view, this::setSortedToolbarTitle)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(refreshReceiver)
    }


    override fun onResume() {
        super.onResume()
       // Reloads the log each time the fragment resumes, so calls made while away appear.
       refreshCallLog()
    }

    /**
     * Swaps the header for the search field; the close view and the search icon swap them back.
     */
    private fun showSearchBar() {
        headerLayout?.visibility = View.GONE
        headerActions?.visibility = View.GONE
        searchLayout?.visibility = View.VISIBLE
    }


    /**
     * Codes 1, 2 and 3 replace the adapter data with the incoming, outgoing or missed bucket. They
     * update the count and show a toast when the bucket is empty. Any other code shows the sum of
     * those three buckets and redraws the holder's calls, or fetches them when there are none. For
     * example, with 4 incoming, 2 outgoing and 1 missed, code 0 shows 7 and code 1 shows 4.
     */
    private fun filterCalls(position: Int) {
        when (position) {
            1 -> {
                callCountView?.text = getTotalLabel(incomingCalls.size)
                if (incomingCalls.size == 0) Toast.makeText(
                    activity,
                    "No incoming calls found",
                    Toast.LENGTH_SHORT
                ).show()
                callerAdapter?.updateData(incomingCalls, blockedContacts!!)
            }
            2 -> {
                callCountView?.text = getTotalLabel(outgoingCalls.size)
                if (outgoingCalls.size == 0) Toast.makeText(
                    activity,
                    "No outgoing calls found",
                    Toast.LENGTH_SHORT
                ).show()
                callerAdapter?.updateData(outgoingCalls, blockedContacts!!)

            }
            3 -> {
                callCountView?.text = getTotalLabel(missedCalls.size)
                if (missedCalls.size == 0) Toast.makeText(
                    activity,
                    "No missed calls found",
                    Toast.LENGTH_SHORT
                ).show()
                callerAdapter?.updateData(missedCalls, blockedContacts!!)

            }
            else -> {
                // Calls of any other type are not counted in this total.
                updateCountText(incomingCalls.size+outgoingCalls.size+missedCalls.size)
                val size = callListHolder?.calls
                if (size == null || size.size == 0) {
                    refreshCallLog()
                } else {
                    showRecentCalls(callListHolder?.calls)
                }
            }


        }
    }

    /**
     * Runs inside the fetch callback and sorts recentCalls into the type buckets. The count label
     * is posted to the UI thread. For example, types [1, 3, 3, 2, 5] give 1 incoming, 1 outgoing,
     * 2 missed and 1 other, with a total label of 4.
     */
    private fun categorizeCalls() {
        incomingCalls.clear();  outgoingCalls.clear();  missedCalls.clear()
        for (i in recentCalls!!.indices) {
            when (recentCalls!![i].getType()) {
                1 -> incomingCalls.add(recentCalls!![i])
                2 -> outgoingCalls.add(recentCalls!![i])
                3 -> missedCalls.add(recentCalls!![i])
                else -> otherCalls.add(recentCalls!![i])
            }
        }
        activity?.runOnUiThread {
            updateCountText(incomingCalls.size+outgoingCalls.size+missedCalls.size)
        }
    }


    private fun updateCountText(size: Int) {
        // Shares getTotalLabel's format, so the label reads the same whatever path sets it.
        callCountView?.text = getTotalLabel(size)
    }

    private fun setSortedToolbarTitle(title: String) {
    }


    /** The sort popup under anchor, for the host's title bar; title gets the chosen order's name. */
    fun showTitle(anchor: View, title: (title: String) -> Unit) = showSortPopup(anchor, title)
}
