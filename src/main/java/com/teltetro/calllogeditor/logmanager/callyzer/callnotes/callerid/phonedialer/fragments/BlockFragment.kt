/*
 * Shows the blocked-contact list in a swipe-to-refresh RecyclerView, lets the user add entries
 * through a slide-in panel, and lets them remove checked rows through a contextual action mode.
 * Data comes from a BlockRepository LiveData observed in loadBlockList. Each emission is checked
 * on an IO coroutine, then copied newest-first into allContacts and pushed to the adapter by
 * showBlockList on the main thread. Search runs SearchAsyncTask over allContacts and sends its
 * result back through the same showBlockList. itemCount and listSize carry row counts between
 * loads, so a refresh that leaves the count unchanged raises a duplicate warning. onCreateView
 * must run first, because it binds the views and creates the adapter that the other methods use.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.AsyncTask
import android.os.Bundle
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.BlockContactActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.BlockNumberActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.BlockedDetailsActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.adapter.BlockListAdapter
import com.app.autocallrecorder.interfaces.RecyclerViewClickListener
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.BlockContact
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.repository.BlockRepository
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.repository.BlockTimeRepository
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.AppUtils
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.Prefs
import com.q4u.autodelete.utils.Utils
import com.galrifen.callerid.R

import engine.app.RewardedUtils
import engine.app.adshandler.AHandler
import engine.app.analytics.EngineAnalyticsConstant
import engine.app.analytics.logAnalyticsEvent

import java.lang.ref.WeakReference
import java.util.Locale


import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as its own refresh listener and as the click listener handed to BlockListAdapter, so row
 * taps and long presses arrive in onItemClick and onItemLongClick.
 */
class BlockFragment :
    BaseFragment(), SwipeRefreshLayout.OnRefreshListener, RecyclerViewClickListener {
    private var blockList: ArrayList<BlockContact> = ArrayList()
    lateinit var recyclerView: RecyclerView
    private var adapter: BlockListAdapter? = null
    var clickedPosition: Int? = null
    var actionMode: ActionMode? = null
    var actionModeCallback: ActionModeCallback? = null
    /**
     * Baseline row count for the duplicate check in loadBlockList. A non-refresh load sets it, and
     * so does the page becoming visible. A removal zeroes it so the next refresh skips the
     * warning.
     */
    var itemCount: Int = 0
    private lateinit var swipeLayout: SwipeRefreshLayout
    lateinit var noContactFound: LinearLayout
    lateinit var contentLayout: LinearLayout
    private lateinit var fabUnblock: LinearLayout
    private lateinit var fabBlock: LinearLayout
    var backdrop: RelativeLayout? = null
    lateinit var llBtn: RelativeLayout
    var addLayout: RelativeLayout? = null
    var numberOption: ConstraintLayout? = null
    var contactOption: ConstraintLayout? = null
    var callLogOption: LinearLayout? = null
    var loadingView: LinearLayout? = null
    var backIcon: ImageView? = null
    var adContainer: LinearLayout? = null
    var addNumberIcon: ImageView? = null
    private lateinit var prefs: Prefs
    private var listContainer: RelativeLayout? = null
    private lateinit var blockRepository: BlockRepository


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs the rewarded flow before the screen can be used. If the user cancels it, the host
        // activity is backed out of; continuing needs no extra work.
        RewardedUtils(activity).showRewardedAndContinue("REWARDED_FEATURE_1", R.drawable.w, object :
            RewardedUtils.RewardedContinueCallback {
            override fun onCancelled() {
                activity?.onBackPressed()
            }

            override fun onContinued() {
            }
        })
    }





    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.L, container, false
        )

        backdrop = view.findViewById(R.id.t)
        addLayout = view.findViewById(R.id.t0)
        numberOption = view.findViewById(R.id.i1)
        callLogOption = view.findViewById(R.id.j1)
        contactOption = view.findViewById(R.id.f1)
        backIcon = view.findViewById(R.id.g1)

        contactOption = view.findViewById(R.id.f1)
        adContainer = view.findViewById(R.id.m)
        backIcon = view.findViewById(R.id.g1)

        noContactFound = view.findViewById(R.id.x2)
        recyclerView = view.findViewById(R.id.o2)
        listContainer = view.findViewById(R.id.d1)

        prefs = Prefs(requireActivity())
        swipeLayout = view.findViewById(R.id.D3)
        swipeLayout.setOnRefreshListener(this)
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // When the caller passes blocker_dialog = true, the add-block panel is opened at the end
        // of this method. A missing argument or bundle leaves the panel closed.
        val isBlocker = arguments?.getBoolean("blocker_dialog", false)
        "onCreateView: >>> isBlocker >> $isBlocker"

        loadingView = view.findViewById(R.id.J2)
        contentLayout = view.findViewById(R.id.e2)
        llBtn = view.findViewById(R.id.k2)
        fabBlock = view.findViewById(R.id.e1)
        fabUnblock = view.findViewById(R.id.k1)


        // The adapter is given displayedContacts itself, and showBlockList refills that same list
        // in place rather than replacing it.
        adapter = BlockListAdapter(
            this,
            requireContext(),
            displayedContacts,
            this
        )
        recyclerView.adapter = adapter
        // Keeps the action mode title in step with the number of checked rows.
        adapter?.setCounterSelection(object : BlockListAdapter.CounterSelection {
            override fun onCountChanged(size: Int) {
                updateSelectionTitle(size)
            }

        })

        // contentLayout stays hidden; showBlockList hides the loading view once the first emission
        // arrives.
        contentLayout.visibility = View.GONE
        fabBlock.visibility = View.VISIBLE

        // The initial load passes refresh=false, so its size becomes the itemCount baseline
        // instead of being compared to it.
        loadBlockList(false)
        logAnalyticsEvent(this,"CALL_BLOCKER")
        fabBlock.setOnClickListener {
            showAddBlockView()
        }
        listContainer?.setOnClickListener {
            showAddBlockView()
        }
        addNumberIcon = view.findViewById(R.id.A0)
        addNumberIcon?.setOnClickListener {
            requireContext(). startActivity(Intent(requireContext(), BlockNumberActivity::class.java))
        }
        fabUnblock.setOnClickListener {
            deleteSelectedContacts(requireContext())
        }
        // Local broadcasts with the ACTION_REFRESH_RECEIVER action make refreshReceiver reload
        // with refresh=true. The matching unregister happens in onDestroy.
        context?.let {
            LocalBroadcastManager.getInstance(it)
                .registerReceiver(refreshReceiver, IntentFilter("ACTION_REFRESH_RECEIVER"))
        }
        view.findViewById<Button>(R.id.A).setOnClickListener {
            requestDefaultDialerRole(requireContext())
        }

        // Created once here and reused for every action mode that a long press starts.
        actionModeCallback = ActionModeCallback(this, R.menu.a)

        // Open the add-block panel only once all the views it touches are bound
        if (isBlocker == true) {
            showAddBlockView()
        }

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the receiver from onCreateView so it no longer reaches this fragment after
        // destruction.
        context?.let {
            LocalBroadcastManager.getInstance(it)
                .unregisterReceiver(refreshReceiver)
        }
    }


    /**
     * Needs the adapter created in onCreateView. With nothing checked it only shows a toast.
     * Otherwise it opens a dialog whose onCancel callback does the work, while onConfirm does
     * nothing.
     */
    private fun deleteSelectedContacts(context: Context) {
        if (adapter!!.getSelectedContacts().size > 0) {

            Utils.showCustomDialog(activity,
                object : Utils.ADialogClicked {
                    override fun onConfirm() {}
                    override fun onCancel(dialog: Dialog) {
                        // Walks every adapter row and hands each checked contact to
                        // insertContactInBackground. Zeroing itemCount keeps the reload that
                        // follows from raising the duplicate warning.
                        for (i in 0 until adapter!!.itemCount) {
                            if (adapter?.getCheckedStates()!![i]) {
                                val contact = adapter?.getContactAt(i)
                                blockRepository.insertContactInBackground(contact)
                                listSize = -1
                                itemCount = 0
                            }
                        }
                        dialog.cancel()
                        // Finishing the action mode runs onDestroyActionMode, which clears the
                        // selection and restores the buttons.
                        actionMode?.finish()

                        AppUtils.sendListRefreshBroadcast(requireContext())
                        AppUtils.sendRefreshBroadcast(requireContext())

                        adapter?.notifyDataSetChanged()
                        Toast.makeText(context,
                            context.getString(R.string.H),
                            Toast.LENGTH_SHORT)
                            .show()

                    }
                },
                context.resources.getString(R.string.q0),
                context.resources.getString(R.string.s0),
                context.resources.getString(R.string.v0),
                context.resources.getString(R.string.z),
                null,"BlockFragmentDelete")

        } else {
            Toast.makeText(context, getString(R.string.Y), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Filters allContacts on a background thread and reports back through a WeakReference, so a
     * fragment that is gone by the time the search ends is simply not updated.
     */
    class SearchAsyncTask(blockFragment: BlockFragment, query: String) : AsyncTask<Void, ArrayList<BlockContact>, ArrayList<BlockContact>>() {

        private val fragmentRef = WeakReference(blockFragment)
        private var searchQuery: String = query


        override fun doInBackground(vararg voids: Void): ArrayList<BlockContact> {
            val filteredList = ArrayList<BlockContact>()
            val fragment = fragmentRef.get()
            "onQueryTextSubmit111: ${fragment?.allContacts}"
            if (fragment != null && fragment.allContacts != null) {
                "onQueryTextSubmit1111: ${fragment.allContacts.size}"
                for (contact in fragment.allContacts) {
                    if (contact != null) {
                        // The query is split on single spaces, and a contact matches if its name
                        // followed by its number, lowercased, contains any one token. Example: the
                        // query "jo 555" gives tokens "jo" and "555"; a contact named John with
                        // number 5551234 yields "john5551234", which contains "jo".
                        val query = " "
                        val pattern = Regex(query)
                        val tokens = pattern.split(searchQuery)

                        // Build full contact string
                        val sb = StringBuilder()
                        sb.append(contact.name)
                        sb.append(contact.number)

                        // The break stops a contact that matches several tokens from being added
                        // more than once. An empty query, or one with two spaces in a row, yields
                        // an empty token, which every string contains, so every non-null contact
                        // is kept.
                        for (token in tokens) {
                            val contactString = sb.toString().lowercase(Locale.getDefault())
                            if (contactString.contains(token.lowercase(Locale.getDefault()))) {
                                filteredList.add(contact)
                                break
                            }
                        }
                    }
                }
            }
            println("SearchAsyncTask.doInBackground hi log block aaa ${filteredList.size}")
            return filteredList
        }

        override fun onPreExecute() {
            super.onPreExecute()
        }

        /**
         * Runs on the main thread, so showBlockList can touch views directly.
         */
        override fun onPostExecute(filteredList: ArrayList<BlockContact>) {
            super.onPostExecute(filteredList)

            fragmentRef.get()?.showBlockList(filteredList) // Pass the result back to the fragment
        }
    }

    /**
     * Links the platform action mode to the fragment. It swaps the block and unblock buttons and
     * hides listContainer on start, and it reverses those changes on finish.
     */
    class ActionModeCallback(activity: BlockFragment, private var menuRes: Int) :
        ActionMode.Callback {
        private var fragment: BlockFragment = activity
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(menuRes, menu)
            fragment.fabUnblock.visibility = View.VISIBLE
            fragment.fabBlock.visibility = View.GONE
            fragment.listContainer?.visibility = View.GONE
            menu.findItem(R.id.C3).setVisible(false)
            menu.findItem(R.id.y0).setVisible(false)


            return true
        }

        /**
         * Menu clicks are not handled here. Rows are checked through the adapter, and removal goes
         * through fabUnblock.
         */
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            fragment.fabUnblock.visibility = View.GONE
            fragment.fabBlock.visibility = View.VISIBLE
            fragment.listContainer?.visibility = View.VISIBLE

            fragment.clearSelectionAndMenu()
            fragment.updateSelectionTitle(0)
            fragment.actionMode?.finish()
            // Turns back on the pull-to-refresh that onItemLongClick switched off.
            fragment.swipeLayout.setEnabled(true)
        }
    }

    /**
     * Empties the adapter's selection and asks the activity to rebuild its options menu.
     */
    private fun clearSelectionAndMenu() {
        adapter?.clearSelection()
        activity?.invalidateOptionsMenu()
    }


    /**
     * Each call starts a new SearchAsyncTask over the current allContacts. Its result replaces the
     * displayed rows but leaves allContacts unchanged.
     */
    fun searchContacts(query: String) {
        "onQueryTextSubmit11: $query"
        SearchAsyncTask(this, query).execute()
    }

    /**
     * Stops any spinner and blocks pull-to-refresh until enableSwipe or one of the add-panel
     * options turns it back on.
     */
    fun resetSwipeRefresh() {
        swipeLayout.setEnabled(false)
        swipeLayout.isRefreshing = false
    }

    /**
     * When the page becomes visible, the adapter's current row count becomes the baseline for the
     * next refresh's duplicate check.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            adapter?.let {
                itemCount = it.itemCount
            }
        }
    }

    /**
     * Marked volatile because SearchAsyncTask reads this field on a background thread while
     * loadBlockList reassigns it on the main thread.
     */
    @Volatile
    private var allContacts = ArrayList<BlockContact>()
    /**
     * The same list instance the adapter was built with. confirmDeleteContact reads its size to
     * detect the last entry.
     */
    private var displayedContacts: ArrayList<BlockContact> = ArrayList()

    /**
     * With refresh=false the loaded size is stored as itemCount; with refresh=true the new size is
     * compared with it. Example: an itemCount of 4 and a refreshed list of 4 show the duplicate
     * toast and reset listSize to -1, while a list of 5 only leaves listSize at 5.
     */
    private fun loadBlockList(refresh: Boolean) {
        "onCreateView A13 : ><11>>${context}"

        // Returns early when the fragment is detached, since requireContext below would throw.
        context ?: return
        blockRepository = BlockRepository(requireContext())
        val liveData = blockRepository.getAllBlockedLiveData()

        // The observer is tied to the view lifecycle, so it stops when the view is destroyed. Each
        // emission starts its own IO coroutine.
        liveData?.observe(viewLifecycleOwner) { list ->
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // If the cast or a lookup throws, the exception is caught.
                    val contacts = list as ArrayList<BlockContact>
                    "onCreateView A13 : ><22>>${contacts.size}"
                    // These repository lookups and inserts run on Dispatchers.IO, off the main
                    // thread, before the list is shown.
                    for (contact in contacts) {
                        val blockedNumber =  blockRepository.findBlockedNumber(contact.number)
                        "onCreateView A13 : ><33>>${contact.number} $blockedNumber"
                        // Store the contact again when its number lookup comes back empty
                        if (blockedNumber != null && blockedNumber.isEmpty()) {
                            "onCreateView A13 : ><44>>${contact.number}"
                            blockRepository.insertNow(contact)
                        }
                    }
                } catch (e: Exception) {
                    "onCreateView A13 : ><55>>${e.message}"
                    e.printStackTrace()
                }

                // Views and the shared count fields are touched only after switching back to the
                // main thread.
                withContext(Dispatchers.Main) {
                    // Reversed from this emission's own list: every reload adds an observer, and they
                    // share allContacts.
                    allContacts = ArrayList(list.reversed())
                    if (!refresh) {
                        itemCount = allContacts.size
                    } else {
                        listSize = allContacts.size
                        if (itemCount != 0 && itemCount == listSize) {
                            listSize = -1
                            context?.let {
                                Toast.makeText(it, "You may have added Duplicate contact", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                    showBlockList(allContacts)
                }
            }
        }
    }
    /**
     * Hides the loading view first, then returns if the fragment is detached. Otherwise it
     * switches between the list and the empty state depending on whether the given list has rows.
     */
    private fun showBlockList(list: ArrayList<BlockContact>){
        loadingView?.visibility = View.GONE

        context ?: return
        "gotBlock: ${list.size} ${adapter}"
        if (list.isNotEmpty()) {
            contentLayout.visibility = View.GONE
            llBtn.visibility = View.VISIBLE
            fabBlock.visibility = View.VISIBLE
            noContactFound.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            listContainer?.visibility = View.VISIBLE

            // Refills in place so the adapter's list reference stays valid, then hands that same
            // list to setBlockList.
            displayedContacts.clear()
            displayedContacts.addAll(list)
            adapter?.setBlockList(displayedContacts)

            "gotBlock1: ${displayedContacts.size} ${adapter}"
        } else {
            // An empty result shows the no-contacts view and hides the list and listContainer.
            // displayedContacts keeps its previous rows.
            contentLayout.visibility = View.GONE
            llBtn.visibility = View.VISIBLE
            fabBlock.visibility = View.VISIBLE

            noContactFound.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            listContainer?.visibility = View.GONE
        }
    }

    /**
     * Row count from the last refresh load. It is reset to -1 after a duplicate warning or a
     * removal.
     */
    var listSize = -1
    /**
     * Reloads only while the view exists, because loadBlockList observes with viewLifecycleOwner,
     * which cannot be read without a view.
     */
    var refreshReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (view != null) {
                loadBlockList(true)
            }
        }
    }



    /**
     * Opens the add panel. It disables swipe, reloads the banner and hides the add buttons, then
     * sets listeners for the number, contact, call-log and back options. Each option closes the
     * panel and restores fabBlock, llBtn and swipe.
     */
    private fun showAddBlockView() {
        backdrop?.setClickable(false);
        addLayout?.visibility = View.VISIBLE;
        addLayout?.isClickable = true;
        addLayout?.isFocusable = true;
        swipeLayout.setEnabled(false);

        // Clear and load ad view
        adContainer?.removeAllViews();

        adContainer?.addView(
            AHandler.getInstance().getBannerView(
                requireActivity(),"BlockFragmentAddBlockList"
            )
        );

        fabBlock.visibility = View.GONE;
        llBtn.visibility = View.GONE;

        // Taps on the panel background only dismiss the keyboard; the panel stays open.
        addLayout?.setOnClickListener{
            hideKeyboardFrom(requireActivity());

        };

        // setOnClickListener replaces any earlier listener, so reopening the panel does not stack
        // handlers.
        numberOption?.setOnClickListener{
            hideKeyboardFrom(requireActivity());
            addLayout?.visibility = View.GONE;

            swipeLayout.setEnabled(true);

            logAnalyticsEvent(this, "CALL_BLOCKER_NUMBER");

            requireContext().startActivity(Intent(requireContext(), BlockNumberActivity::class.java));

            fabBlock.visibility = View.VISIBLE;
            llBtn.visibility = View.VISIBLE;
            backdrop?.setClickable(false);

            // Each option logs twice: logAnalyticsEvent with a fixed name, and logEvent with the
            // shared callBlockerEvent plus a parameter for that option.
            logEvent(EngineAnalyticsConstant.callBlockerEvent, EngineAnalyticsConstant.blockNumberParam);

        };

        contactOption?.setOnClickListener(View.OnClickListener {
            hideKeyboardFrom(requireActivity());

            fabBlock.visibility = View.VISIBLE;
            llBtn.visibility = View.VISIBLE;
            addLayout?.visibility = View.GONE;
            swipeLayout.setEnabled(true);

            logAnalyticsEvent(this, "CALL_BLOCKER_CONTACT");

            requireContext().startActivity(Intent(context, BlockContactActivity::class.java));

            backdrop?.setClickable(false);

            logEvent(
                EngineAnalyticsConstant.callBlockerEvent, EngineAnalyticsConstant.blockContactParam);
        });


        callLogOption?.setOnClickListener {
            hideKeyboardFrom(requireActivity());
            addLayout?.visibility = View.GONE;
            fabBlock.visibility = View.VISIBLE;
            llBtn.visibility = View.VISIBLE;

            swipeLayout.setEnabled(true);

            logAnalyticsEvent(this, "CALL_BLOCKER_CALL_LOG");
            requireActivity().startActivity(
                Intent(
                    requireActivity(),
                    CallLogBlockFragment::class.java
                )
            );

            logEvent(EngineAnalyticsConstant.callBlockerEvent, EngineAnalyticsConstant.blockCallLogParam);
        };

        backIcon?.setOnClickListener {
            hideKeyboardFrom(requireActivity());
            fabBlock.visibility = View.VISIBLE;
            llBtn.visibility = View.VISIBLE;
            addLayout?.visibility = View.GONE;
            backdrop?.setClickable(false);

            swipeLayout.setEnabled(true);
        };
    }

    /**
     * Handles one row by position after confirmation. As in deleteSelectedContacts, the work runs
     * in the dialog's onCancel callback.
     */
    fun confirmDeleteContact(position: Int) {
        addLayout?.visibility = View.GONE
        Utils.showCustomDialog(activity,
            object : Utils.ADialogClicked {
                override fun onConfirm() {}

                override fun onCancel(dialog: Dialog?) {

                    val contact = adapter?.getContactAt(position)


                    blockRepository.insertContactInBackground(contact)
                    listSize = -1
                    itemCount = 0

                    AppUtils.sendListRefreshBroadcast(requireContext())
                    AppUtils.sendRefreshBroadcast(requireContext())

                    adapter?.notifyDataSetChanged()
                    "blockList: >>> size ${displayedContacts.size} "
                    // displayedContacts is not reloaded yet at this point, so a size of 1 means
                    // the row just handled was the last one. In that case the blocker flag is
                    // turned off and the running service is stopped.
                    if (displayedContacts.size == 1) {
                        prefs.setBlockerActive(false)
                        AppUtils.stopRunningService(requireContext())
                    }

                    dialog?.cancel()
                }
            },
            context?.resources?.getString(R.string.t0),
            context?.resources?.getString(R.string.q),
            context?.resources?.getString(R.string.v0),
            context?.resources?.getString(R.string.z),
            null,"BlockFragment")
    }

    /**
     * Opens the details screen only for numbers that have block-time records. The observer removes
     * itself on its first emission, so the check runs once per click.
     */
    override fun onItemClick(view: View?, position: Int) {
        clickedPosition = position
        val blockTimeRepository = BlockTimeRepository(context)
        val liveData =
            blockTimeRepository.getBlockTimeLiveDataByNumber(
                adapter?.getContactAt(position)!!.number
            )
        liveData?.observe(viewLifecycleOwner) { list ->
            liveData?.removeObservers(viewLifecycleOwner)
            if (list?.size!! > 0) {
                BlockedDetailsActivity.start(
                    requireContext(),
                    adapter?.getContactAt(position)?.number.toString()
                )
            }
        }
    }

    /**
     * Does nothing while no action mode is open, so count changes outside selection are ignored.
     */
    private fun updateSelectionTitle(size: Int) {
        if(actionMode != null){
            actionMode?.title =  "Selected :"+ size
        }

    }

    /**
     * Turns off pull-to-refresh during selection, starts the action mode and sets the title for
     * the one row pressed.
     */
    override fun onItemLongClick(view: View?, position: Int): Boolean {
        swipeLayout.setEnabled(false)
        actionMode = activity?.startActionMode(actionModeCallback)
        updateSelectionTitle(1)
        return false
    }

    /**
     * Reloads with refresh=false, so a manual pull resets the itemCount baseline instead of
     * checking for duplicates. The spinner is stopped at once rather than when the data arrives.
     */
    override fun onRefresh() {
        loadBlockList(false)
        swipeLayout.isRefreshing = false
    }

    /**
     * Counterpart of resetSwipeRefresh; it turns swipe back on without starting a load.
     */
    fun enableSwipe() {
        swipeLayout.setEnabled(true) // Reactivate swipe

    }

}
