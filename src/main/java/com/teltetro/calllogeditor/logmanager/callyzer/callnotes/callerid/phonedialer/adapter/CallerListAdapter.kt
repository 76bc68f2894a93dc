/*
 * Feeds a RecyclerView with recent-call rows and, unless Slave.isAdFree reports ad-free, native ad
 * rows at positions 2, 18, 27, 36 and so on. initialize or updateData copies the calls and inserts
 * a duplicate entry at every ad position, so list indexes match row positions. markBlockedItems
 * then builds checkedStates and blockedStates, which stay parallel to calls. getItemViewType picks
 * the row kind by the same position rule, and onBindViewHolder fills call rows with avatar, name,
 * date text, type icon and checkbox. Selection is shared state: a long press turns on
 * selectionMode for all rows, and checkbox clicks keep checkedStates, selectedPositions and
 * selectedCalls in step and report the count through CounterSelection.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.provider.CallLog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.app.autocallrecorder.interfaces.RecyclerViewClickListener
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.BlockContact
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.RecentCall
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.AppUtils
import com.q4u.autodelete.utils.CircleImageView
import com.smarttool.commons.extensions.hasPermission
import com.galrifen.callerid.R

import engine.app.adshandler.AHandler
import engine.app.analytics.EngineAnalyticsConstant
import engine.app.openads.AppOpenAdsHandler
import engine.app.server.v2.Slave

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Random

/**
 * initialize must run before the first bind, because onBindViewHolder dereferences activity, calls
 * and checkedStates with !!.
 */
class CallerListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Passed to every Slave.isAdFree check and used at bind for Glide, strings and colours.
     */
    var activity: Activity? = null
    /**
     * The adapter's own copy; insertItem reads it again to recompute blocked rows.
     */
    var blockContacts: ArrayList<BlockContact>? = null
    private var calls: ArrayList<RecentCall>? = null
    /**
     * One flag per entry in calls, ad duplicates included; markBlockedItems rebuilds it as all
     * false.
     */
    private var checkedStates: BooleanArray? = null
    /**
     * Holds row positions as values; removeItem and insertItem do not shift them.
     */
    private var selectedPositions: ArrayList<Int> = ArrayList()
    /**
     * Kept in step with selectedPositions; its size is the count sent to CounterSelection.
     */
    private var selectedCalls: ArrayList<RecentCall> = ArrayList()

    /**
     * Same indexing as checkedStates; true switches the row's avatar to the blocked drawable.
     */
    private var blockedStates: BooleanArray? = null
    private val callViewType = 1
    /**
     * Must differ from callViewType, because the when branches test callViewType first; a value of
     * 1 would send ad rows down the call path.
     */
    var adViewType = 0

    /**
     * initialize resets it to an empty list, and addItemToPendingList does not add to it.
     */
    var pendingCalls: ArrayList<RecentCall>? = null
    var clickListener: RecyclerViewClickListener? = null

    /**
     * Shared by every row: a long press sets it, and each bind reads it to choose between the call
     * and arrow buttons or the checkbox.
     */
    var selectionMode = false

    /**
     * Built with the default locale, so month names and the AM/PM marker follow the device
     * language.
     */
    val dateTimeFormat = SimpleDateFormat("dd MMM · hh:mm aa")
    val timeFormat = SimpleDateFormat("· hh:mm aa")

    /**
     * While null, selection counts are not reported.
     */
    private var counterSelection: CounterSelection? = null

    /**
     * Passes the item's number to AppUtils.deleteCallLogsByNumber; neither pendingCalls nor calls
     * is changed here.
     */
    fun addItemToPendingList(context: Context, item: RecentCall) {
        AppUtils.deleteCallLogsByNumber(context, item.number)
    }

    /**
     * checkedStates and blockedStates shift with the rows. Nothing is notified, so the caller must
     * send notifyItemRemoved.
     */
    public fun removeItem(position: Int): RecentCall? {
        // removeAt throws IndexOutOfBoundsException for a position outside calls; with calls null
        // the result is null.
        val callLog = calls?.removeAt(position)
        // filterIndexed rebuilds the array without the removed slot, so the flag at n+1 moves to n
        // and stays aligned with calls.
        checkedStates = checkedStates?.filterIndexed { i, _ -> i != position }?.toBooleanArray()
        blockedStates = blockedStates?.filterIndexed { i, _ -> i != position }?.toBooleanArray()
        return callLog
    }

    fun insertItem(item: RecentCall, position: Int) {
        calls?.add(position, item)
        // The check flags are copied with a false inserted first, because markBlockedItems
        // replaces checkedStates with a fresh all-false array.
        val checked = checkedStates?.toMutableList()?.apply { add(position, false) }
        markBlockedItems(blockContacts)
        // Written after markBlockedItems so the shifted copy overrides its reset; swapping these
        // two lines would drop every existing check.
        checkedStates = checked?.toBooleanArray()
        //notify insert in recycle list
        notifyItemInserted(position)
    }

    fun updateData(listRule: ArrayList<RecentCall>, blocklist: ArrayList<BlockContact>) {
        // Copies of the arguments, so the ad duplicates inserted below never change the caller's
        // lists.
        this.calls = ArrayList(listRule)
        this.blockContacts = ArrayList(blocklist)
        if (!Slave.isAdFree(activity)) {
            // duplicate the entry at each ad position so the native ad gets its own slot
            var i = 0
            while (i < this.calls!!.size) {
                if (i==2||i % 9 == 0 && i > 9) {
                    // Inserting at i pushes the original entry to i+1, so the copy fills the ad
                    // slot. For 20 calls, index 2 gets a copy of call 2 and index 18 gets a copy
                    // of original call 17. The loop runs to the growing size, so every ad slot
                    // inside the final list gets its copy.
                    this.calls!!.add(i, getItem(i))
                }
                i++
            }
        }
        // Rebuilds both arrays for the new size, which also leaves checkedStates all false.
        markBlockedItems(this.blockContacts)
        // A full refresh, since the row count and every index may have changed.
        notifyDataSetChanged()
    }

    fun markBlockedItems(blockContacts: ArrayList<BlockContact>?) {
        // With calls null, both arrays keep their previous values.
        if (calls != null) {
            checkedStates = BooleanArray(calls!!.size)
            blockedStates = BooleanArray(calls!!.size)
            for (i in 0 until calls!!.size) {
                // A null list leaves every row unblocked.
                if (blockContacts != null) {
                    for (j in 0 until blockContacts.size) {
                        // A suffix match without the leading "0": a blocked "+15551234" marks
                        // a call to "05551234" as blocked.
                        val callNumber = calls!![i].number.removePrefix("0")
                        // Each call is tested against every contact, so the work grows with calls
                        // times contacts; one match is enough.
                        if (callNumber.isNotEmpty() && blockContacts.get(j).number.endsWith(callNumber)) {
                            blockedStates!![i] = true
                        }
                    }
                }
            }
        }
    }

    /**
     * Only one listener is kept; a later call replaces it.
     */
    fun setCounterSelection(listenerSelection: CounterSelection) {
        this.counterSelection = listenerSelection

    }

    /**
     * The same test as the duplication loops. && binds tighter than ||, so position 2 is an ad on
     * its own, 9 is a call because it is not above 9, and 18, 27 and 36 are ads. Slave.isAdFree is
     * read again here, so it must answer as it did when the list was built, or ad rows would cover
     * real calls.
     */
    override fun getItemViewType(position: Int): Int {
        return if (!Slave.isAdFree(activity)) {
            if (position==2||position % 9 == 0 && position > 9) {
                adViewType
            } else {
                callViewType
            }
        } else {
            callViewType
        }
    }

    /**
     * Nothing is notified here; the rows appear once the RecyclerView first binds.
     */
    fun initialize(
        context: Activity, calls: ArrayList<RecentCall>, list: ArrayList<BlockContact>?, recyclerViewClickListener: RecyclerViewClickListener
    ) {
        // Assigned first because the ad check below passes activity to Slave.isAdFree.
        activity = context
        pendingCalls = ArrayList()
        this.calls = ArrayList(calls)
        this.blockContacts = list?.let { ArrayList(it) }
        clickListener = recyclerViewClickListener
        if (!Slave.isAdFree(activity)) {
            // duplicate the entry at each ad position so the native ad gets its own slot
            var i = 0
            while (i < this.calls!!.size) {
                if (i==2||i % 9 == 0 && i > 9) {
                    // The same shift as in updateData: the copy fills the ad slot and the original
                    // call still appears once.
                    this.calls!!.add(i, getItem(i))
                }
                i++
            }
        }
        // The parameter holds the same contents as this.blockContacts, so either gives the same
        // result.
        markBlockedItems(list)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            callViewType -> {
                // For call rows this is the real call; the duplicates at ad positions are never
                // read by this branch.
                var item = calls!![position]
                var colors = AppUtils.letterBackgroundColors
                // A new colour is drawn on every bind, so a row's tint can change when it scrolls
                // back into view.
                val randomColor: Long = colors[Random().nextInt(colors.size)]
                val customView = holder as CustomViewHolder
                // Avatar order: blocked rows first, then a stored photo, then
                // AppUtils.loadContactImage for names without '+', else the default drawable with
                // the random tint.
                if (blockedStates?.get(position) == true) {
                    Glide.with(activity!!).load(R.drawable.d)
                        .into(customView.imageView)
                        .also {
                            // also runs as soon as into() returns, not when the image has loaded;
                            // toInt keeps the low 32 bits, which form the ARGB colour.
                            customView.borderView.backgroundTintList = ColorStateList.valueOf(randomColor.toInt())
                        }
                } else if (item.photoUri.length > 0) {
                    Glide.with(activity!!).load(item.photoUri).placeholder(R.drawable.h).into(customView.imageView)
                } else if (item.name.length > 0 && !item.name.contains("+")) {
                    // A name containing '+' gets the default drawable, the same as an empty name.
                    AppUtils.loadContactImage(
                        activity!!,
                        item.photoUri,
                        customView.imageView,
                        customView.borderView,
                        item.name
                    )
                } else {
                    Glide.with(activity!!).load(R.drawable.h)
                        .into(customView.imageView)
                        .also {
                            customView.borderView.backgroundTintList = ColorStateList.valueOf(randomColor.toInt())
                        }
                }

                var displayName = item.name

                if (item.groupedCalls.size > 0) {
                    // The count includes this row's own call, so two grouped calls give "Name
                    // (3)".
                    displayName = displayName + " (" + (item.groupedCalls.size + 1) + ")"
                }

                // The Calendar uses the device's default time zone, so the today and yesterday
                // checks compare local days.
                var itemCal = Calendar.getInstance().also {
                    it.timeInMillis = item.timestamp
                }

                // Today and yesterday show a label plus "· hh:mm aa". Other recent dates show the
                // day name. Older ones show the full "dd MMM · hh:mm aa".
                customView.dateTimeView.text = if (AppUtils().isSameDay(itemCal, AppUtils.today)) {
                    activity?.getString(R.string.o0) + timeFormat.format(itemCal.time)
                } else if (AppUtils().isSameDay(itemCal, AppUtils.yesterday)) {
                    activity?.getString(R.string.w0) + timeFormat.format(itemCal.time)
                } else if (AppUtils().isRecentDate(itemCal)) {
                    AppUtils.dayNameFormat.format(itemCal.time) + " " + timeFormat.format(itemCal.time)
                } else {
                    dateTimeFormat.format(itemCal.time)
                }
                customView.nameView.text = displayName

                customView.directCallView.setOnClickListener {
                    AppOpenAdsHandler.canShowAppOpenAd = false
                    // ACTION_CALL places the call at once; when hasPermission(9) is false,
                    // ACTION_DIAL only opens the dialer with the number filled in.
                    val action = if (activity!!.hasPermission(9)) Intent.ACTION_CALL else Intent.ACTION_DIAL
                    // Uri.fromParts encodes the number, so characters such as '#' reach the dialer
                    // intact.
                    activity!!.startActivity(Intent(action, Uri.fromParts("tel", item.number, null)))
                }
                customView.arrowView.setOnClickListener {
                    // This listener reads the position at the moment of the click.
                    val clickPosition = holder.adapterPosition
                    if (clickPosition != RecyclerView.NO_POSITION) {
                        clickListener?.onItemClick(it, clickPosition)
                    }
                }
                customView.directMessageView.setOnClickListener {
                    // An empty body is passed, so the message opens with no text.
                    AppUtils.sendSms(activity!!, item.number, "")
                }

                // Only missed calls use colour a for the date text; rejected and unknown types
                // share icon A.
                when (item.type) {
                    CallLog.Calls.OUTGOING_TYPE -> {
                        customView.typeView.setImageDrawable(ContextCompat.getDrawable(activity!!, R.drawable.x))
                        customView.dateTimeView.setTextColor(ContextCompat.getColor(activity!!, R.color.c))
                    }
                    CallLog.Calls.INCOMING_TYPE -> {
                        customView.typeView.setImageDrawable(ContextCompat.getDrawable(activity!!, R.drawable.r))
                        customView.dateTimeView.setTextColor(ContextCompat.getColor(activity!!, R.color.c))
                    }
                    CallLog.Calls.MISSED_TYPE -> {
                        customView.typeView.setImageDrawable(ContextCompat.getDrawable(activity!!, R.drawable.v))
                        customView.dateTimeView.setTextColor(ContextCompat.getColor(activity!!, R.color.a))
                    }
                    CallLog.Calls.REJECTED_TYPE -> {
                        customView.typeView.setImageDrawable(ContextCompat.getDrawable(activity!!, R.drawable.A))
                        customView.dateTimeView.setTextColor(ContextCompat.getColor(activity!!, R.color.c))
                    }
                    else -> {
                        customView.typeView.setImageDrawable(ContextCompat.getDrawable(activity!!, R.drawable.A))
                        customView.dateTimeView.setTextColor(ContextCompat.getColor(activity!!, R.color.c))
                    }
                }

                // Setting isChecked does not fire an OnClickListener, so restoring the state on a
                // recycled row adds no stray selection.
                customView.checkBox.isChecked = checkedStates!![position]
                // Checked at every bind, so notifyDataSetChanged is what switches all rows between
                // the two layouts.
                if (selectionMode) {
                    customView.directCallView.visibility = View.GONE
                    customView.arrowView.visibility = View.GONE
                    customView.checkBox.visibility = View.VISIBLE
                } else {
                    selectionMode = false
                    customView.directCallView.visibility = View.VISIBLE
                    customView.arrowView.visibility = View.VISIBLE
                    customView.checkBox.visibility = View.GONE
                }


                // This listener keeps the position and item captured at this bind, which match the
                // row only until rows shift without a rebind.
                customView.checkBox.setOnClickListener {
                    val isChecked = (it as CheckBox).isChecked
                    checkedStates!![position] = isChecked
                    if (isChecked) {
                        selectedPositions.add(position)
                        selectedCalls.add(item)
                    } else {
                        // On ArrayList<Int>, remove with an Int removes that value, not the
                        // element at that index.
                        selectedPositions.remove(position)
                        // Removes the first entry equal to item.
                        selectedCalls.remove(item)
                    }
                    counterSelection?.onSelectionCountChanged(selectedCalls.size)
                }
                holder.frameLayout.setOnClickListener {
                    // performClick toggles the checkbox and runs its listener, so a row tap
                    // updates the selection the same way a checkbox tap does.
                    if (selectionMode) {
                        (holder as CustomViewHolder).checkBox.performClick()
                    } else
                        AppOpenAdsHandler.canShowAppOpenAd = false
                }
                // Enters selection mode and checks this row if it is unchecked; counterSelection
                // is not called here.
                holder.frameLayout.setOnLongClickListener {
                    selectionMode = true
                    if (!checkedStates!![position]) {
                        checkedStates!![position] = true
                        selectedPositions.add(position)
                        selectedCalls.add(item)
                    }
                    // Rebinds every row so all of them swap their buttons for checkboxes.
                    notifyDataSetChanged()
                    // Without a listener the result is false, so the long press is not consumed.
                    clickListener?.onItemLongClick(it, position) ?: false
                }
            }
            adViewType -> {
                // When ad-free at bind time, the row is left as it is.
                if (!Slave.isAdFree(activity)) {
                    println("AdapterRule logs checking for recycler native medium grid")
                    val customView = holder as MyAdsHolder
                    // Emptied first because a recycled holder still holds the previous ad view;
                    // each bind fetches a new native view.
                    customView.adsContainer.removeAllViews()
                    customView.adsContainer.addView(
                        AHandler.getInstance().getNativeMedium(
                            activity!!,
                            EngineAnalyticsConstant.nativeMediumLabel
                        )
                    )
                }
            }
        }
    }

    /**
     * Ad-free mode and unknown view types get the call layout, so onBindViewHolder's cast to
     * CustomViewHolder holds for every non-ad row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
         var view: View?

        if (!Slave.isAdFree(activity)) {
            when (viewType) {
                callViewType -> {
                    view = LayoutInflater.from(parent.context).inflate(R.layout.r, parent, false)
                    return CustomViewHolder(view)
                }
                adViewType -> {
                    view = LayoutInflater.from(parent.context).inflate(R.layout.E, parent, false)
                    return MyAdsHolder(view)
                }
                else -> {
                    view = LayoutInflater.from(parent.context).inflate(R.layout.r, parent, false)
                    return CustomViewHolder(view)
                }
            }
        } else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.r, parent, false)
            return CustomViewHolder(view)
        }

    }

    /**
     * Looks up the row's views once at inflation, so each bind reuses them.
     */
    class CustomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nameView: TextView = itemView.findViewById(R.id.H1)
        var imageView: CircleImageView = itemView.findViewById(R.id.G1)
        var borderView: CircleImageView = itemView.findViewById(R.id.u1)
        var typeView: ImageView = itemView.findViewById(R.id.I1)
        var dateTimeView: TextView = itemView.findViewById(R.id.D1)
        var durationView: TextView = itemView.findViewById(R.id.E1)
        var directCallView: ImageView = itemView.findViewById(R.id.W0)
        var directMessageView: ImageView = itemView.findViewById(R.id.X0)
        var checkBox: CheckBox = itemView.findViewById(R.id.h0)
        var arrowView: ImageView = itemView.findViewById(R.id.K1)
        var frameLayout : RelativeLayout = itemView.findViewById(R.id.F1)
    }

    /**
     * Holds the container that receives a native ad view on each bind.
     */
    class MyAdsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var adsContainer: LinearLayout = itemView.findViewById(R.id.d3)
    }

    /**
     * Counts ad duplicates too, so it equals the number of rows, ads included.
     */
    override fun getItemCount(): Int {
        return calls?.size ?: 0
    }

    /**
     * Returns the adapter's own list, not a copy; changes to it also need a notify call.
     */
    fun getCalls(): ArrayList<RecentCall>? = calls

    /**
     * A live list, so edits by the caller change the adapter's selection state.
     */
    fun getSelectedPositions(): ArrayList<Int> = selectedPositions

    fun getSelectedCalls(): ArrayList<RecentCall> = selectedCalls

    /**
     * Throws when calls is null. The duplication loops call it while building the list, so it
     * reads indexes that are already shifted.
     */
    fun getItem(position: Int): RecentCall {
        return calls!![position]
    }

    /**
     * The same lookup as getItem.
     */
    fun getCallAt(position: Int): RecentCall {
        return calls!![position]
    }


    /**
     * The array itself, indexed like calls including ad duplicates; null before initialize.
     */
    fun getCheckedStates(): BooleanArray? {
        return checkedStates
    }

    /**
     * Receives selectedCalls.size after every checkbox change.
     */
    interface CounterSelection {
        fun onSelectionCountChanged(count: Int)
    }

}
