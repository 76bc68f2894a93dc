/*
 * Shows the call history of one number with a contact header, and offers call, message, WhatsApp,
 * share, block, unblock, filter, sort and delete actions on it. initViews takes the RecentCall
 * list from the intent, adds saved blocked calls for the same number, sorts it newest first, fills
 * the header, saves the list to Prefs, splits it into per-type lists and hands it to
 * CallHistoryAdapter. Filtering and sorting later swap the adapter's list through setCalls.
 * BlockRepository LiveData keeps notBlocked and blockedContact current, and toggleBlock reads them
 * to choose between blocking and unblocking. A long press starts selection; the delete dialog then
 * runs DeleteAsyncTask, which deletes from the call log and closes the screen.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.AsyncTask
import android.provider.CallLog
import android.provider.ContactsContract
import android.text.Html
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.adapter.CallHistoryAdapter
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.extensions.openWhatsApp
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.extensions.startCallIntent
import com.app.autocallrecorder.interfaces.RecyclerViewClickListener
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.BlockContact
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.RecentCall
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.repository.BlockRepository
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.AppUtils
import com.q4u.autodelete.utils.CircleImageView
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.Prefs
import com.q4u.autodelete.utils.Utils
import com.galrifen.callerid.R
import com.smarttool.commons.extensions.getFormattedDuration

import engine.app.RewardedUtils
import engine.app.adshandler.AHandler
import engine.app.analytics.EngineAnalyticsConstant
import engine.app.analytics.logAnalyticsEvent
import engine.app.openads.AppOpenAdsHandler

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Collections

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The activity is the click handler for its own buttons and is also CallHistoryAdapter's row
 * listener and selection counter. initViews must finish before any click arrives, because the
 * handlers reach adapter, tvBlock and allCheckbox through !! or lateinit.
 */
class CallDetailsActivity : BaseActivity(), View.OnClickListener,
    CallHistoryAdapter.CounterSelection, RecyclerViewClickListener {
    var recyclerView: RecyclerView? = null
    var actionModeCallback: ActionModeCallback? = null
    /**
     * callNumber and callerName come from the first entry in the order the caller passed, before
     * sorting. In the code shown, only SaveContactDialogListener reads them, for contact deletion.
     */
    var callNumber: String? = null
    var callerName: String? = null
    private var callId: String? = null
    private var ivFirstIcon: ImageView? = null
    private var ivSecondIcon: ImageView? = null
    private var ivDelete: ImageView? = null
    private var ivShare: ImageView? = null
    private var ivBack: ImageView? = null
    private var dateView: TextView? = null
    private var sortButton: AppCompatButton? = null
    private var selectionCountView: TextView? = null
    /**
     * Set by onItemLongClick. The delete dialog's cancel button and ActionModeCallback's destroy
     * step both finish it.
     */
    var actionMode: ActionMode? = null
        private set
    private var durationView: TextView? = null
    private var callCountView: TextView? = null
    lateinit var allCheckbox: CheckBox
    private var adapter: CallHistoryAdapter? = null
    /**
     * The number behind every action, block lookup and deletion on this screen. It is set from the
     * newest entry and passed through AppUtils.normalizeNumber twice in initViews.
     */
    private var normalizedNumber = ""
    private var displayName = ""
    private var photoUri = ""
    private var prefs: Prefs? = null
    /**
     * The per-type lists are filled by splitCallsByType. filterCalls hands these same list objects
     * to the adapter, and sortCalls sorts them in place, so a sort stays in effect when that
     * filter is picked again.
     */
    var missedCalls: ArrayList<RecentCall> = ArrayList()
    var incomingCalls: ArrayList<RecentCall> = ArrayList()
    var outgoingCalls: ArrayList<RecentCall> = ArrayList()
    /**
     * The full merged list. initViews sets it from the intent, and the "all" branches of the sort
     * popup replace it with what Prefs returns.
     */
    var recentCalls: ArrayList<RecentCall>? = ArrayList()
    private var bottomLayout: RelativeLayout? = null


    private var appBarLayout: AppBarLayout? = null
    private var collapsedHeader: LinearLayout? = null
    private var collapsedTitle: TextView? = null
    private var collapsedNumber: TextView? = null

    private lateinit var tvBlock: TextView
    private lateinit var imageView: CircleImageView
    private lateinit var imageViewBg: CircleImageView
    private lateinit var blockRepository: BlockRepository
    /**
     * blockedContact is what the unblock step passes to the repository. It is set only when a
     * block observer finds a match for this number.
     */
    private var blockedContact: BlockContact? = null
    /**
     * toggleBlock branches on this flag: true opens the rewarded block flow, false opens the
     * unblock dialog.
     */
    private var notBlocked = false


    /**
     * sortCalls compares against increasingOrder only; any other string, including
     * decreasingOrder, takes the decreasing branch.
     */
    private val increasingOrder = "INCREASING_ORDER"
    private val decreasingOrder = "DECREASING_ORDER"
    /**
     * Half past two in the afternoon prints as "02:30 PM". The default locale is used.
     */
    private val dateFormat = SimpleDateFormat("dd MMM , hh:mm aa")
    private var callTypeIcon: ImageView? = null
    /**
     * The same launcher goes to CallHistoryAdapter and is used by onItemClick to open
     * EditCallsActivity. When that activity returns result code 1009, the keyboard is hidden and
     * this screen closes as well.
     */
    private val activityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result ->
            if (result.resultCode == 1009) {
                hideKeyboardFromFocus()
                finish()
            }
        }

    override fun setContentLayout() {
        setContentView(R.layout.g)
    }

    override fun initViews() {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.d))
        val toolbar: Toolbar = findViewById(R.id.p2)
        setSupportActionBar(toolbar)
        val actionBar = getSupportActionBar()

        // Throws if the theme supplies no action bar after setSupportActionBar.
        actionBar!!.setDisplayHomeAsUpEnabled(true)

        prefs = Prefs(this)
        // Every time the screen opens, the saved sort order is reset to 100. showSortPopup reads
        // 100 as increasing, so the popup always starts with the increasing box checked.
        prefs!!.setSortOrder(100)


        ivBack = findViewById<ImageView>(R.id.k)
        if (ivBack != null) {
            ivBack!!.setOnClickListener { view ->
                onBackClick(view)
            }
        }


        // Initialize collapsing header views
        appBarLayout = findViewById(R.id.i)
        collapsedHeader = findViewById(R.id.q1)
        collapsedTitle = findViewById(R.id.h)
        collapsedNumber = findViewById(R.id.g)

        // The listener reads displayName and normalizedNumber at each offset change, not now. It
        // therefore shows the values that initViews assigns further down.
        setupAppBarListener()

        sortButton = findViewById(R.id.z)
        if (sortButton != null) {
            sortButton!!.setOnClickListener(this)
        }

        selectionCountView = findViewById(R.id.m4)
        ivFirstIcon = findViewById(R.id.u)
        ivSecondIcon = findViewById(R.id.w4)
        dateView = findViewById(R.id.i4)
        durationView = findViewById(R.id.h4)
        imageView = findViewById(R.id.r1)
        imageViewBg = findViewById(R.id.u1)
        allCheckbox = findViewById(R.id.f)
        ivDelete = findViewById<ImageView>(R.id.P1)
        if (ivDelete != null) {
            ivDelete!!.setOnClickListener(this)
        }
        callCountView = findViewById(R.id.M3)
        bottomLayout = findViewById(R.id.t3)


        // The extra must hold at least one RecentCall. Every get(0) below throws on an empty list,
        // and a missing extra makes the cast fail.
        val list =
            intent.getSerializableExtra("CONTACT_PHOTO_LIST") as ArrayList<RecentCall>


        // The count is the intent list's size, taken before saved blocked calls are appended. For
        // example, 4 calls from the intent plus 1 merged blocked call still reads "4 calls".
        if (callCountView != null) callCountView!!.setText(
            Html.fromHtml(
                resources.getString(R.string.p0) + " : <font color=\"#0D97F5\">" + list.size + "  calls</font>"
            )
        )
        // These three values come from the first entry before the sort below. The header fields
        // further down read list[0] after sorting, which is the newest call, so the two can
        // differ.
        callNumber = list.get(0).number
        callerName = list.get(0).name
        callId = list.get(0).id.toString()


        // Saved blocked calls are merged in only when their number equals the first entry's number
        // exactly. Plain string equality is used, with no normalization.
        val blockList = prefs?.getBlockedCalls()
        // Debug output of the list size before the merge; the matching line after it shows the
        // size once the blocked calls are added.
        println("hi my block list is hereee aaa " + " " + list.size)
        if (blockList != null && blockList.size > 0) {
            for (call in blockList) {
                if (call.number == list.get(0).number) {
                    list.add(call)
                }
            }
        }
        println("hi my block list is hereee bbb " + " " + list.size)

        // Sort newest -> oldest
        Collections.sort(list, Comparator { a, b ->
            compareCallsNewestFirst(a, b)
        })


        // From here list[0] is the newest call. The header picture falls back in order: the passed
        // photo URI through Glide; then AppUtils.loadContactImage, when the name is non-empty and
        // does not start with "+"; then a fixed drawable.
        photoUri = intent.getStringExtra("CONTACT_PHOTO_URI") ?: ""
        if (photoUri.isNotEmpty() && photoUri != "") {
            Glide.with(this).load(photoUri).into(imageView)
        } else if (list.get(0).name.length > 0 && !list.get(0).name.startsWith("+")) {
            val letter = list.get(0).photoUri
            AppUtils.loadContactImage(this, letter, imageView, imageViewBg, list.get(0).name)
        } else {
            Glide.with(this).load(R.drawable.h).into(imageView)
        }



        ivShare = findViewById<ImageView>(R.id.B3)
        if (ivShare != null) {
            ivShare!!.setOnClickListener(this)
        }

        callTypeIcon = findViewById<ImageView>(R.id.U)

        // Only the incoming, outgoing and missed types set an icon; any other type leaves
        // callTypeIcon as laid out. The !! assumes the view exists in the layout.
        when (list.get(0).type) {
            CallLog.Calls.INCOMING_TYPE -> {
                Glide.with(this).load(R.drawable.r).into(callTypeIcon!!)
            }

            CallLog.Calls.OUTGOING_TYPE -> {
                Glide.with(this).load(R.drawable.x).into(callTypeIcon!!)
            }

            CallLog.Calls.MISSED_TYPE -> {
                Glide.with(this).load(R.drawable.v).into(callTypeIcon!!)
            }
        }


        normalizedNumber = AppUtils.normalizeNumber(list.get(0).number, this)
        displayName = list.get(0).name
        tvBlock = findViewById(R.id.N3)

        val tvName = findViewById<TextView>(R.id.c4)
        tvName.setText(displayName)


        val phone = findViewById<TextView>(R.id.e4)

        // When the name is just the number, the number row is hidden because the name row already
        // shows it.
        if (list.get(0).name == list.get(0).number) {
            phone.visibility = View.GONE
        } else {
            phone.text = normalizedNumber
        }


        // The date and duration are those of the newest call; the duration gets an "s" appended
        // after getFormattedDuration.
        if (dateView != null) dateView!!.setText(dateFormat.format(list.get(0).date).toString())
        if (durationView != null) durationView!!.setText(list.get(0).duration.getFormattedDuration() + "s")
        recyclerView = findViewById(R.id.o2)
        recentCalls = list
        // The full merged list is saved to Prefs. filterCalls(0) and the "all" branches of the
        // sort popup read it back from Prefs rather than from recentCalls.
        prefs?.setCallList(list)


        // The per-type lists are built once here from the merged list, while the adapter starts on
        // the full list.
        splitCallsByType(recentCalls!!)
        fetchCallLogList(recentCalls!!)


        val ivShareContact = findViewById<ImageView>(R.id.f2)
        ivShareContact.setOnClickListener(this)
        val llCall = findViewById<LinearLayoutCompat>(R.id.g2)
        llCall.setOnClickListener(this)
        val llSendMessage = findViewById<LinearLayoutCompat>(R.id.h2)
        llSendMessage.setOnClickListener(this)
        val llVideoCall = findViewById<LinearLayoutCompat>(R.id.n2)
        llVideoCall.setOnClickListener(this)
        val clWhatsApp = findViewById<ConstraintLayout>(R.id.i2)
        clWhatsApp.setOnClickListener(this)
        val llBlock = findViewById<LinearLayout>(R.id.j2)
        llBlock.setOnClickListener(this)

        blockRepository = BlockRepository(this)



        // normalizedNumber is normalized a second time before the block lookup. A leading "+"
        // selects the exact lookup by number. Any other number observes every blocked entry, and
        // onBlockListLoaded matches it by substring.
        normalizedNumber = AppUtils.normalizeNumber(normalizedNumber, this)

        if (normalizedNumber.startsWith("+")) {
            val liveData = blockRepository.getBlockLiveDataByNumber(normalizedNumber)
            liveData!!.observe(this) { blockList ->
                onBlockNumberLoaded(blockList)
            }
        } else {
            val liveData = blockRepository.getAllBlockedLiveData()
            liveData?.observe(this) { blockList ->
                onBlockListLoaded(blockList)
            }
        }


        // Relies on the adapter that fetchCallLogList created above. The checkbox state after the
        // click decides whether every row is selected or the selection is cleared.
        allCheckbox.setOnClickListener {
            if (allCheckbox.isChecked) {
                adapter!!.selectAll()
            } else {
                adapter!!.deselectAll()
            }
        }
        val adContainer = findViewById<LinearLayout>(R.id.e)
        // The ad view goes into the page container under the call details placement, and the page
        // view is logged once per initViews.
        adContainer.addView(this.createPageView(EngineAnalyticsConstant.callDetailsPagePlacement))
        logAnalyticsEvent(
            this,
            "FIREBASE_CALL_DETAILS_PAGE"
        )
        // Created last; onItemLongClick passes it to startActionMode.
        actionModeCallback = ActionModeCallback(this, R.menu.b)
    }

    /** Shows/hides the collapsed header based on the scroll position */
    private fun setupAppBarListener() {
        // Runs on every offset change. The bar counts as fully collapsed once the absolute offset
        // reaches the total scroll range, for example range 400 and offset -400. Then the
        // collapsed header is set invisible and its texts are filled. Any smaller offset makes it
        // visible again with empty texts.
        appBarLayout?.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            val totalScrollRange = appBarLayout.getTotalScrollRange()

            if (Math.abs(verticalOffset) >= totalScrollRange) {
                // Collapsed - show toolbar title and number
                collapsedHeader?.setVisibility(View.INVISIBLE)
                collapsedTitle?.setText(displayName)
                collapsedNumber?.setText(normalizedNumber)
            } else {
                // Expanded - clear toolbar title and number
                collapsedHeader?.setVisibility(View.VISIBLE)
                collapsedTitle?.setText("")
                collapsedNumber?.setText("")
            }
        }
    }

    // Blocked state for a number in international format
    private fun onBlockNumberLoaded(blockList: List<BlockContact>?) {
        // Runs each time the LiveData for this number emits. For a non-empty emission, the
        // repository is queried again on the IO dispatcher. If that query returns an empty list,
        // the first emitted entry is inserted and the unblocked label shows. Otherwise that entry
        // becomes blockedContact and the blocked label shows. Views are touched only after
        // switching to Main, and an empty emission shows the unblocked state.
        if (blockList!!.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                val contacts = blockRepository.getBlockForNumber(normalizedNumber)
                if (contacts != null && contacts.isEmpty()) {
                    blockRepository.insert(blockList[0])
                }
                withContext(Dispatchers.Main) {
                    if (contacts != null && contacts.isEmpty()) {
                        notBlocked = true
                        tvBlock.setText(resources.getString(R.string.n))
                    } else {
                        blockedContact = blockList[0]
                        notBlocked = false
                        tvBlock.setText(resources.getString(R.string.r0))
                    }
                }
            }
        } else {
            notBlocked = true
            tvBlock.setText(resources.getString(R.string.n))
        }
    }

    // Blocked state looked up in the list of all blocked contacts
    private fun onBlockListLoaded(blockList: List<BlockContact?>?) {
        // Scans in order and stops at the first entry whose number contains normalizedNumber as a
        // substring. Earlier non-matching entries set the unblocked state, and the match then
        // overrides it. The end state is therefore blocked if any entry matches, including a
        // longer stored number that merely contains this one.
        if (blockList != null && blockList.isNotEmpty()) {
            for (i in blockList.indices) {
                val contact = blockList[i]
                if (contact?.number?.contains(normalizedNumber) == true) {
                    blockedContact = blockList[i]
                    notBlocked = false
                    tvBlock.setText(resources.getString(R.string.r0))
                    break
                } else {
                    notBlocked = true
                    tvBlock.setText(resources.getString(R.string.n))
                }
            }
        } else {
            notBlocked = true
            tvBlock.setText(resources.getString(R.string.n))
        }
    }


    /**
     * The sort button's tag holds the current filter: 1 means incoming, 2 outgoing, 3 missed, and
     * any other value, including no tag, means all. Sorting acts on the list for that filter.
     * Choosing a filter saves order 100 but does not sort that list again.
     */
    fun showSortPopup(anchorView: View) {
        val popupWindow = PopupWindow(this)

        // Inflate the custom layout
        val inflater = LayoutInflater.from(this)
        val popupView = inflater.inflate(R.layout.v, null)


        // Set popup size
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.setBackgroundDrawable(null)

        // Set content view
        popupWindow.contentView = popupView

        // Dismiss on touch outside
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true

        // Show the popup below the anchor view
        popupWindow.showAsDropDown(anchorView)

        val btnClose = popupView.findViewById<View>(R.id.H2)
        btnClose.setOnClickListener {
            popupWindow.dismiss()
        }

        val rlIncoming = popupView.findViewById<RelativeLayout>(R.id.n3)
        val rlOutgoing = popupView.findViewById<RelativeLayout>(R.id.q3)
        val rlMissed = popupView.findViewById<RelativeLayout>(R.id.o3)
        val rlAll = popupView.findViewById<RelativeLayout>(R.id.i3)

        val rlIncreasingSort = popupView.findViewById<RelativeLayout>(R.id.r3)
        val rlDecreasingSort = popupView.findViewById<RelativeLayout>(R.id.p3)

        val tvSortByCallType = popupView.findViewById<TextView>(R.id.j0)
        val checkIncoming = popupView.findViewById<CheckBox>(R.id.X2)
        val checkOutgoing = popupView.findViewById<CheckBox>(R.id.a3)
        val checkMissed = popupView.findViewById<CheckBox>(R.id.Y2)
        val checkAll = popupView.findViewById<CheckBox>(R.id.W2)


        val increasingAssending = popupView.findViewById<CheckBox>(R.id.b3)
        val decreasingAssending = popupView.findViewById<CheckBox>(R.id.Z2)

        // Only a saved order of exactly 100 checks the increasing box; 99, or any other value,
        // checks decreasing.
        var isIncreasing = false
        if (prefs != null) {
            val order: Int? = prefs!!.getSortOrder()
            if (order != null) isIncreasing = order == 100
        }

        // Reflect the saved sort order
        if (isIncreasing) {
            increasingAssending.isChecked = true
        } else {
            decreasingAssending.isChecked = true
        }


        // Sorting the incoming, outgoing or missed list changes that shared list in place, so the
        // order holds on later visits. The fallback first reloads the full list from Prefs, so
        // sorting "all" starts from the saved merged list. Every branch saves 100.
        rlIncreasingSort.setOnClickListener {

            if (sortButton?.tag == 1) {
                checkIncoming.isChecked = true

                sortCalls(increasingOrder, incomingCalls)
                prefs?.setSortOrder(100)
                popupWindow.dismiss()
            } else if (sortButton?.tag == 2) {
                checkOutgoing.isChecked = true
                sortCalls(increasingOrder, outgoingCalls)
                prefs?.setSortOrder(100)
                popupWindow.dismiss()
            } else if (sortButton?.tag == 3) {
                checkMissed.isChecked = true
                sortCalls(increasingOrder, missedCalls)
                prefs?.setSortOrder(100)
                popupWindow.dismiss()
            } else {
                checkAll?.isChecked = true
                recentCalls = prefs?.getCallList()
                sortCalls(increasingOrder, recentCalls)
                prefs?.setSortOrder(100)
                popupWindow.dismiss()
            }
        }

        // This handler mirrors the increasing one with compareCallsDecreasing and saves 99, so the
        // next popup checks the decreasing box.
        rlDecreasingSort.setOnClickListener {

            if (sortButton?.tag == 1) {
                checkIncoming.isChecked = true

                sortCalls(decreasingOrder, incomingCalls)
                prefs?.setSortOrder(99)
                popupWindow.dismiss()
            } else if (sortButton?.tag == 2) {
                checkOutgoing.isChecked = true
                sortCalls(decreasingOrder, outgoingCalls)
                prefs?.setSortOrder(99)
                popupWindow.dismiss()
            } else if (sortButton?.tag == 3) {
                checkMissed.isChecked = true
                sortCalls(decreasingOrder, missedCalls)
                prefs?.setSortOrder(99)
                popupWindow.dismiss()
            } else {
                checkAll.isChecked = true
                recentCalls = prefs?.getCallList()
                sortCalls(decreasingOrder, recentCalls)
                prefs?.setSortOrder(99)
                popupWindow.dismiss()
            }
        }



        // The filter boxes are set from the tag each time the popup opens, so the current filter
        // is shown checked.
        if (sortButton?.tag == 1) {
            checkIncoming.isChecked = true
        } else if (sortButton?.tag == 2) {
            checkOutgoing.isChecked = true
        } else if (sortButton?.tag == 3) {
            checkMissed.isChecked = true
        } else {
            checkAll.isChecked = true

        }


        // Each filter choice swaps the adapter to that list, records the choice in the tag and
        // saves 100, so the popup next shows increasing whatever the list's current order.
        rlIncoming.setOnClickListener {
            filterCalls(1)
            sortButton?.tag = 1
            prefs?.setSortOrder(100)
            popupWindow.dismiss()
        }

        rlOutgoing.setOnClickListener {
            filterCalls(2)
            sortButton?.tag = 2
            prefs?.setSortOrder(100)
            popupWindow.dismiss()
        }

        rlMissed.setOnClickListener {
            filterCalls(3)
            sortButton?.tag = 3
            prefs?.setSortOrder(100)
            popupWindow.dismiss()
        }

        rlAll.setOnClickListener {
            filterCalls(0)
            sortButton?.tag = 0
            prefs?.setSortOrder(100)
            popupWindow.dismiss()
        }
    }


    /**
     * The view is assumed non-null. canShowAppOpenAd is set false before the share, call, message,
     * WhatsApp and video actions; block, delete, sort and share-selected leave it unchanged.
     */
    override fun onClick(view: View?) {
        when (view!!.getId()) {
            R.id.f2 -> {
                AppOpenAdsHandler.canShowAppOpenAd = false
                logAnalyticsEvent(
                    this,
                    "FIREBASE_CALL_DETAILS_SHARE"
                )
                // When no name is known, displayName equals the number, so the fixed label
                // "Contact Number" is shared with it instead.
                if (displayName != normalizedNumber) {
                    AppUtils.shareContact(this, displayName, normalizedNumber)
                } else {
                    AppUtils.shareContact(
                        this, "Contact Number",
                        normalizedNumber
                    )
                }
            }

            R.id.g2 -> {
                AppOpenAdsHandler.canShowAppOpenAd = false
                logAnalyticsEvent(
                    this,
                    "FIREBASE_CALL_DETAILS_CALL"
                )

                startCallIntent(normalizedNumber)
            }

            R.id.h2 -> {
                AppOpenAdsHandler.canShowAppOpenAd = false
                logAnalyticsEvent(
                    this,
                    "FIREBASE_CALL_DETAILS_MESSAGE"
                )
                AppUtils.sendSms(
                    this, normalizedNumber,
                    ""
                )
            }

            R.id.i2 -> {
                AppOpenAdsHandler.canShowAppOpenAd = false
                logAnalyticsEvent(
                    this,
                    "FIREBASE_CALL_DETAILS_WHATSAPP"
                )
                AppUtils.openWhatsApp(this, normalizedNumber)
            }

            R.id.j2 -> {
                toggleBlock()
            }

            R.id.n2 -> {
                AppOpenAdsHandler.canShowAppOpenAd = false
                logAnalyticsEvent(
                    this,
                    "FIREBASE_CALL_DETAILS_VIDEO"
                )
                // The video entry also goes through the openWhatsApp extension, passing the
                // number.
                openWhatsApp(normalizedNumber)
            }

            R.id.P1 -> showDeleteDialog()

            R.id.z -> showSortPopup(view)

            R.id.B3 -> shareSelectedCalls()
        }
    }


    /**
     * Block path: a rewarded step, then a duration dialog, then showBlockDialog with the current
     * time as the start and the chosen end time. Cancelling the rewarded step, or a false
     * durationGranted, stops the flow with nothing stored. The unblock path goes straight to
     * showUnblockDialog.
     */
    fun toggleBlock() {
        if (notBlocked) {
            logAnalyticsEvent(
                this,
                "FIREBASE_CALL_DETAILS_BLOCK"
            )
            RewardedUtils(this).showRewardedAndContinue(
                "REWARDED_FEATURE_5",
                com.q4u.autodelete.R.drawable.m,
                object : RewardedUtils.RewardedContinueCallback {
                    override fun onContinued() {
                        AppUtils().showBlockDurationDialog(
                            this@CallDetailsActivity
                        ) { durationGranted, endTs ->
                            if (durationGranted) {
                                hideKeyboardFromFocus()
                                showBlockDialog(System.currentTimeMillis(), endTs)
                            }
                        }
                    }

                    override fun onCancelled() {
                    }
                }
            )

        } else {
            logAnalyticsEvent(
                this,
                "FIREBASE_CALL_DETAILS_UNBLOCK"
            )
            showUnblockDialog()
        }
    }

    /**
     * Needs selection mode and a non-zero selectedCount, which updateSelectionCount keeps current;
     * otherwise only a toast shows. The dialog checkbox decides whether DeleteAsyncTask removes
     * every call log entry for the number or only the checked rows.
     */
    fun showDeleteDialog() {
        logAnalyticsEvent(
            this,
            "FIREBASE_CALL_DETAILS_DELETE"
        )
        if (adapter != null && adapter!!.selectionMode && selectedCount != 0) {
            val dialog = Dialog(this, R.style.b)
            if (dialog.getWindow() != null) dialog.getWindow()!!
                .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.G)
            val adContainer = dialog.findViewById<LinearLayout>(R.id.c)
            adContainer.addView(this.createNativeView(EngineAnalyticsConstant.deleteDialogPlacement))
            val checkBox = dialog.findViewById<CheckBox>(R.id.e0)
            val message = dialog.findViewById<TextView>(R.id.n4)
            message.setText(resources.getString(R.string.G))

            // Cancelling finishes action mode as well, which through ActionModeCallback leaves
            // selection mode.
            dialog.findViewById<View>(R.id.b0).setOnClickListener { v ->
                if (actionMode != null) {
                    actionMode!!.finish()
                }
                dialog.cancel()
            }
            val btnDelete = dialog.findViewById<Button>(R.id.v4)
            if (adapter!!.selectionMode) {
                if (adapter!!.selectedPositions.size > 0) {
                    // The label carries the number selected, for example 3 rows give "Delete(3)".
                    btnDelete.setText("Delete(" + adapter!!.selectedPositions.size + ")")
                }
            }
            btnDelete.setOnClickListener { v ->
                if (adapter!!.selectedPositions.size > 0) {
                    val deleteAsyncTask =
                        Companion.DeleteAsyncTask(this, checkBox.isChecked())
                    // execute returns at once, so the REFRESH_LIST broadcast goes out before the
                    // background deletion ends. DeleteAsyncTask sends another list refresh when it
                    // finishes.
                    deleteAsyncTask.execute()


                    val broadcast = Intent("REFRESH_LIST")
                    broadcast.putExtra("listRefresh", true)
                    LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(broadcast)
                } else {
                    Toast.makeText(
                        this,
                        this.getString(R.string.k0),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                dialog.cancel()
            }
            dialog.show()
        } else Toast.makeText(
            this,
            this.getString(R.string.k0),
            Toast.LENGTH_SHORT
        ).show()
    }


    /**
     * selectedCount is the guard that showDeleteDialog checks. The count also shows in the
     * selection view and, while action mode is active, in its title: 2 gives "Selection (2)".
     */
    private fun updateSelectionCount(count: Int) {
        selectedCount = count
        if (selectionCountView != null) {
            selectionCountView!!.setText(
                resources.getString(R.string.m0) +
                        "(" + selectedCount + ")"
            )
        }
        if (actionMode != null) {
            actionMode!!.setTitle("Selection (" + selectedCount + ")")
        }
    }


    /**
     * Only shows the menu, with item y0 hidden. Prepare and item clicks return false, so deleting
     * and sharing go through the activity's P1 and B3 views handled in onClick.
     */
    class ActionModeCallback(var activity: CallDetailsActivity, var menuResId: Int) :
        ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Inflate menu
            mode.getMenuInflater().inflate(menuResId, menu)
            // Hide unwanted item
            val item = menu.findItem(R.id.y0)
            item.setVisible(false)


            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return false
        }

        /**
         * Ending action mode calls the activity's onBackPressed. In selection mode that restores
         * the hidden rows and clears the selection; outside it, the default back handling runs.
         * The count is then reset to 0.
         */
        override fun onDestroyActionMode(mode: ActionMode) {
            activity.onBackPressed()
            activity.updateSelectionCount(0)

            activity.actionMode?.finish()

        }
    }

    /**
     * Walks every adapter position and collects the rows whose checkedStates entry is true. Rows
     * are taken from adapter.calls, so the indexes match the list on screen, including a filtered
     * one. Nothing is shared when no row is checked.
     */
    fun shareSelectedCalls() {
        if (adapter != null) {
            if (adapter!!.getItemCount() > 0) {
                var i = 0
                val n = adapter!!.getItemCount()
                val selected = ArrayList<RecentCall>()
                while (i < n) {
                    if (adapter!!.checkedStates.get(i)) {
                        if (recentCalls != null) selected.add(adapter!!.calls[i])
                    }
                    i++
                }
                if (selected.size > 0) AppUtils.shareMultiple(this, selected)
            }
        }
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    /**
     * Passes the adapter's current list, which may be filtered or sorted, so EDIT_CALL_POSITION
     * indexes that list and not recentCalls.
     */
    override fun onItemClick(view: View?, position: Int) {
        activityLauncher.launch(
            Intent(this, EditCallsActivity::class.java).putExtra("CONTACT_PHOTO_LIST", adapter!!.calls)
                .putExtra("EDIT_CALL_POSITION", position).putExtra("CONTACT_PHOTO_URI", photoUri)
        )
    }

    /**
     * The pressed row counts as 1 selected. The block row and view N stay hidden until
     * onBackPressed restores them.
     */
    override fun onItemLongClick(view: View?, position: Int): Boolean {
        actionMode = startActionMode(actionModeCallback)
        updateSelectionCount(1)
        findViewById<LinearLayout>(R.id.j2).setVisibility(View.INVISIBLE)
        findViewById<ConstraintLayout>(R.id.N).setVisibility(View.GONE)
        return false
    }


    override fun onResume() {
        super.onResume()
        hideKeyboardFromFocus()
    }


    override fun onCountChanged(count: Int) {
        updateSelectionCount(count)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @SuppressLint("Range")
    fun deleteContactFromPhone(ctx: Context, number: String?, name: String?): Boolean {
        val uri =
            Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number))
        val c = ctx.getContentResolver().query(uri, null, null, null, null)
        try {
            if (c != null && c.moveToFirst()) {
                do {
                    if (c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                            .equals(name)
                    ) {
                        val lookup =
                            c.getString(c.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY))
                        val deleteUri = Uri.withAppendedPath(
                            ContactsContract.Contacts.CONTENT_LOOKUP_URI,
                            lookup
                        )
                        ctx.getContentResolver().delete(deleteUri, null, null)
                        return true

                    }
                } while (c.moveToNext())
            }
        } catch (e: Exception) {
            println(e.getStackTrace())
        } finally {
            c?.close()
        }
        return false
    }


    /**
     * In selection mode, back only restores the block row and view N and clears the selection. The
     * screen closes only on a back press outside selection mode.
     */
    override fun onBackPressed() {
        if (adapter != null && adapter!!.selectionMode) {
            findViewById<LinearLayout>(R.id.j2).setVisibility(View.VISIBLE)
            findViewById<ConstraintLayout>(R.id.N).setVisibility(View.VISIBLE)
            adapter!!.clearSelection()
        } else {
            super.onBackPressed()
        }
    }


    /**
     * Builds the adapter on the given list and registers the activity with setCounterSelection, so
     * selection changes reach onCountChanged. filterCalls and sortCalls later swap the list with
     * setCalls.
     */
    private fun fetchCallLogList(recentCalls: ArrayList<RecentCall>) {
        if (recyclerView != null) recyclerView!!.setLayoutManager(
            LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL,
                false
            )
        )
        adapter =
            CallHistoryAdapter(this, recentCalls, this, activityLauncher, prefs)
        if (recyclerView != null) recyclerView!!.setAdapter(adapter)
        adapter!!.notifyDataSetChanged()
        adapter!!.setCounterSelection(this)

    }

    /**
     * For request code 1005, blocking resumes only if the app is now the default dialer; other
     * request codes are ignored here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1005) {
            if (this.isDefaultDialer()) {
                toggleBlock()
            }
        }
    }

    /**
     * Numbers starting with "+" get a confirm dialog that stores a block for normalizedNumber.
     * Other numbers get a number input dialog, and the entered number, once normalized, is stored
     * instead. Both paths store the same start and end times and broadcast refreshes to other
     * screens.
     */
    private fun showBlockDialog(startTimeInMillis: Long, endTimeInMillis: Long) {
        if (normalizedNumber.startsWith("+")) {
            showConfirmDialog(
                object : Utils.ADialogClicked {
                    override fun onConfirm() {}
                    // showConfirmDialog wires its confirm button to onCancel, so the blocking
                    // steps live here. The other button calls the empty onConfirm and just
                    // dismisses. Only this "+" path enables blocking in Prefs and starts the
                    // running service.
                    override fun onCancel(alertDialog: Dialog?) {
                        prefs?.setBlockingEnabled(true)
                        notBlocked = false
                        tvBlock.text = resources.getString(R.string.r0)
                        blockRepository.insert(
                            BlockContact(
                                displayName,
                                photoUri,
                                normalizedNumber,
                                startTimeInMillis,
                                endTimeInMillis
                            )
                        )

                        AppUtils.sendListRefreshBroadcast(this@CallDetailsActivity)
                        AppUtils.sendRefreshBroadcast(this@CallDetailsActivity)
                        AppUtils.startRunningService(this@CallDetailsActivity)

                        Toast.makeText(
                            this@CallDetailsActivity,
                            displayName + " " + this@CallDetailsActivity.getString(R.string.p),
                            Toast.LENGTH_SHORT
                        ).show()
                        if (alertDialog != null) {
                            alertDialog.cancel()
                        }
                    }
                },
                resources.getString(R.string.h) + " " + displayName + " ?",
                "",
                resources.getString(R.string.l),
                resources.getString(R.string.z)
            )
        } else {
            Utils.showNumberInputDialog(this, object : Utils.ADialogClickedNo {
                override fun onNumberEntered(alertDialog: Dialog?, phoneNumber: String) {
                    notBlocked = false
                    tvBlock.setText(resources.getString(R.string.r0))
                    // This local shadows the field. The stored BlockContact carries the entered
                    // number, while the normalizedNumber used by the rest of the screen stays
                    // unchanged.
                    val normalizedNumber = AppUtils.normalizeNumber(phoneNumber, this@CallDetailsActivity)
                    blockRepository.insert(
                        BlockContact(
                            displayName,
                            photoUri,
                            normalizedNumber,
                            startTimeInMillis,
                            endTimeInMillis
                        )
                    )
                    AppUtils.sendListRefreshBroadcast(this@CallDetailsActivity)
                    AppUtils.sendRefreshBroadcast(this@CallDetailsActivity)
                    Toast.makeText(
                        this@CallDetailsActivity, displayName + " " + this@CallDetailsActivity.getString(R.string.p),
                        Toast.LENGTH_SHORT
                    ).show()
                    hideKeyboardFromFocus()
                    if (alertDialog != null) {
                        alertDialog.cancel()
                    }
                }


                override fun onNo(alertDialog: Dialog?) {
                    hideKeyboardFromFocus()

                    if (alertDialog != null) {
                        alertDialog.cancel()
                    }
                }
            }, resources.getString(R.string.m) + " " + displayName + " ?", normalizedNumber, resources.getString(R.string.l), resources.getString(R.string.z), EngineAnalyticsConstant.numberDialogPlacement)
        }
    }

    /**
     * The confirm button does not dismiss the dialog, so the listener must close it from onCancel
     * using the dialog it receives. The cancel button calls onConfirm and then dismisses.
     */
    fun showConfirmDialog(
        clickListener: Utils.ADialogClicked,
        title: String,
        msg: String,
        confirmMsg: String,
        cancelMsg: String
    ) {
        val dialog = Dialog(this, R.style.d)
        if (dialog.getWindow() != null) {
            dialog.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Dialog takes 90% of the screen width
        dialog.setOnShowListener {
            // The width is applied once the dialog is shown: a 1080 px wide display gives 972 px.
            val width = (resources.displayMetrics.widthPixels * 0.9).toInt()
            dialog.getWindow()?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.D)

        val adContainer = dialog.findViewById<LinearLayout>(R.id.e)
        // The container is emptied before the native ad view is added, so it holds one ad view.
        adContainer.removeAllViews()
        adContainer.setVisibility(View.VISIBLE)
        adContainer.addView(AHandler.getInstance().getNativeAdView(this, EngineAnalyticsConstant.blockDialogPlacement))

        dialog.findViewById<TextView>(R.id.r4).setText(title)
        dialog.findViewById<TextView>(R.id.n4).setText(msg)

        val cancel = dialog.findViewById<TextView>(R.id.b0)
        cancel.setText(cancelMsg)
        cancel.setOnClickListener { v ->
            clickListener.onConfirm()
            dialog.dismiss()
        }

        val confirm = dialog.findViewById<TextView>(R.id.v4)
        confirm.setText(confirmMsg)
        confirm.setOnClickListener { v ->
            clickListener.onCancel(dialog)
        }

        dialog.findViewById<ImageView>(R.id.l1)
            .setBackground(resources.getDrawable(R.drawable.e))
        dialog.show()
    }

    /**
     * onCancel carries the unblock: the label and notBlocked flip back, and other screens are told
     * to refresh. blockedContact goes to insertContactInBackground only when an observer found
     * one.
     */
    fun showUnblockDialog() {
        Utils.showCustomDialog(
            this,
            object : Utils.ADialogClicked {
                override fun onCancel(alertDialog: Dialog?) {
                    notBlocked = true
                    tvBlock.text = resources.getString(R.string.n)

                    if (blockedContact != null) blockRepository.insertContactInBackground(
                        blockedContact
                    )
                    AppUtils.sendListRefreshBroadcast(this@CallDetailsActivity)
                    AppUtils.sendRefreshBroadcast(this@CallDetailsActivity)

                    if (alertDialog != null) {
                        alertDialog.cancel()
                    }
                }

                override fun onConfirm() {}
            },
            resources.getString(R.string.i) + " " + displayName + " ?",
            resources.getString(R.string.q),
            resources.getString(R.string.q0),
            resources.getString(R.string.z),
            null,
            "CallDetailsActivity"
        )
    }


    companion object {

        /**
         * Holds the activity weakly. onPreExecute shows a progress dialog and doInBackground
         * performs the deletes. onPostExecute dismisses the dialog, starts
         * SuccessfullyDeletedCall, shows a toast, broadcasts a list refresh and finishes the
         * activity.
         */
        class DeleteAsyncTask(callDetailsActivity: CallDetailsActivity, private val deleteFromContacts: Boolean) :
            AsyncTask<Void?, Void?, Boolean?>() {
            private var progressDialog: ProgressDialog? = null
            private val activityRef: WeakReference<CallDetailsActivity?>

            protected override fun onPreExecute() {
                super.onPreExecute()
                // The progress dialog is shown only while the activity is still reachable. A
                // failure to show it is printed, and the deletion still runs.
                if (activityRef.get() != null) {
                    try {
                        val activity = activityRef.get()!!
                        progressDialog = ProgressDialog.show(
                            activity,
                            null,
                            activity.getString(R.string.g0)
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            protected override fun doInBackground(vararg params: Void?): Boolean? {
                val activity = activityRef.get()!!
                if (activity.adapter != null) {
                    if (activity.adapter!!.getItemCount() > 0) {
                        val sizeOfCallLog = activity.adapter!!.getItemCount()
                        // For each checked row: with deleteFromContacts set, every call log entry
                        // for the number is deleted, once per checked row. Otherwise only the
                        // entry matching the number and that row's date string is deleted. Returns
                        // true whenever the adapter had rows, even if none was checked.
                        for (i in 0 until sizeOfCallLog) {
                            if (activity.adapter!!.checkedStates
                                    .get(i)
                            ) {
                                if (deleteFromContacts) {
                                    AppUtils.deleteCallLogsByNumber(activity, activity.normalizedNumber)
                                } else {
                                    AppUtils.deleteCallLogByNumberAndTime(
                                        activity,
                                        activity.normalizedNumber,
                                        activity.adapter!!.calls.get(i).date.toString()
                                    )
                                }
                            }
                        }
                        return true
                    }
                }
                return false
            }

            protected override fun onPostExecute(result: Boolean?) {
                super.onPostExecute(result)
                // Dismissal errors are printed so the follow-up steps below still run.
                if (progressDialog != null) {
                    try {
                        progressDialog!!.dismiss()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                val activity = activityRef.get()!!
                SuccessfullyDeletedCall.start(
                    activity,
                    activity.normalizedNumber, 0, this.deleteFromContacts
                )

                Toast.makeText(
                    activity, activity.displayName + " " + activity.getString(R.string.H),
                    Toast.LENGTH_SHORT
                ).show()

                AppUtils.sendListRefreshBroadcast(activity)

                // The screen closes in both delete modes once the result screen has been started.
                activity.finish()
            }

            init {
                activityRef = WeakReference(callDetailsActivity)
            }
        }
    }

    /**
     * Starts at 0, so showDeleteDialog refuses until a selection callback raises it.
     */
    private var selectedCount = 0

    // Split the list into call lists by type
    private fun splitCallsByType(recentCalls: ArrayList<RecentCall>) {
        //clear lists and update based on recent calls list
        incomingCalls.clear()
        outgoingCalls.clear()
        missedCalls.clear()

        // Calls of any other type stay only in the full list.
        val size = recentCalls.size
        // Each call lands in at most one list, because the three CallLog types are distinct
        // values. Order follows recentCalls, which is newest first after the sort in initViews.
        for (i in 0 until size) {
            if (recentCalls[i].type == CallLog.Calls.INCOMING_TYPE) incomingCalls.add(
                recentCalls[i]
            )
            if (recentCalls[i].type == CallLog.Calls.OUTGOING_TYPE) outgoingCalls.add(
                recentCalls[i]
            )
            if (recentCalls[i].type == CallLog.Calls.MISSED_TYPE) missedCalls.add(
                recentCalls[i]
            )
        }
    }

    // Sorting according to call types (incoming, outgoing, missed)
    fun sortCalls(order: String, calls: ArrayList<RecentCall>?) {
        // Sorts the given list in place, then hands that same list to the adapter, so the per-type
        // lists keep the new order.
        if (order == increasingOrder) {
            if (calls != null) calls.sortWith(Comparator { a, b ->
                compareCallsIncreasing(
                    a,
                    b
                )
            })
            if (adapter != null) adapter!!.setCalls(calls!!)
        } else {
            if (calls != null) calls.sortWith(Comparator { a, b ->
                compareCallsDecreasing(
                    a, b
                )
            })
            if (adapter != null) adapter!!.setCalls(calls!!)
        }
    }

    // Comparison for Increasing order
    fun compareCallsIncreasing(a: RecentCall?, b: RecentCall?): Int {
        // Puts later dates first. For dates 5 and 9, b=9 compared to a=5 is positive, so 9 is
        // placed before 5.
        return b?.date?.compareTo(a?.date!!)!!
    }

    // Comparison for Decreasing order
    fun compareCallsDecreasing(a: RecentCall?, b: RecentCall?): Int {
        // Puts earlier dates first. For dates 5 and 9, a=5 compared to b=9 is negative, so 5 is
        // placed first.
        return a!!.date.compareTo(b?.date!!)
    }

    /**
     * Gives the same ordering as compareCallsIncreasing; initViews uses it to make list[0] the
     * newest call.
     */
    fun compareCallsNewestFirst(a: RecentCall?, b: RecentCall?): Int {
        return b?.date?.compareTo(a?.date!!)!!
    }

    // Filter table by call type
    fun filterCalls(sortingItem: Int) {
        // 1, 2 and 3 pass the shared per-type lists, so an earlier sort on them still shows. 0
        // reloads the full list from Prefs. Any other value changes nothing.
        when (sortingItem) {
            1 -> if (adapter != null) adapter!!.setCalls(incomingCalls)
            2 -> if (adapter != null) adapter!!.setCalls(outgoingCalls)
            3 -> if (adapter != null) adapter!!.setCalls(missedCalls)
            0 -> {
                if (prefs != null) {
                    val calls = prefs!!.getCallList()
                    if (calls != null) {
                        if (adapter != null) adapter!!.setCalls(calls)
                    }
                }
            }
        }
    }
}
