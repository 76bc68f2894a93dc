/*
 * Shows a list of RecentCall entries as blocked-call rows in a RecyclerView, with native ad rows
 * mixed in at fixed positions unless Slave reports the app as ad-free. getItemViewType decides
 * each row's kind, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the
 * row and wires its listeners. Long-pressing a row enters a selection mode, and clearSelection
 * leaves it; in this mode checkboxes replace the contact image. The row listeners keep
 * checkedStates, selectedItems and selectionMode in step and push each new count to the
 * CounterSelection set via setCounterSelection.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments.CallLogBlockFragment
import com.app.autocallrecorder.interfaces.RecyclerViewClickListener
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.RecentCall
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.AppUtils
import com.q4u.autodelete.utils.CircleImageView
import com.galrifen.callerid.R
import engine.app.adshandler.AHandler
import engine.app.analytics.EngineAnalyticsConstant
import engine.app.server.v2.Slave

class BlockCallLogListAdapter(
    private var context: Context,
    var blockList: ArrayList<RecentCall>?,
    var clickListener: RecyclerViewClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives the selection count after each checkbox change or long press; while it is null,
     * counts are simply not reported.
     */
    private var counterSelection: CounterSelection? = null
    /**
     * Row type codes: 0 for an ad row and 1 for a call row, compared in onCreateViewHolder and
     * onBindViewHolder.
     */
    private var adViewType = 0
    private val callViewType = 1

    /**
     * Implemented by the host to show how many rows are selected; count is the size of
     * selectedItems.
     */
    interface CounterSelection {
        fun onSelectionChanged(count: Int)
    }

    /**
     * One flag per list position, sized once from blockList when the adapter is built; bind, the
     * click listeners and clearSelection all index it by adapter position.
     */
    var checkedStates: BooleanArray = BooleanArray(blockList!!.size) // to track checkbox states
    var selectionMode = false
    /**
     * Entries checked in selection mode, in the order they were checked; its size is the count
     * sent to CounterSelection.
     */
    var selectedItems = ArrayList<Any>()
    override fun getItemCount(): Int {
        return blockList!!.size
    }


    /**
     * When ads are shown, position 2 and every multiple of 9 above 9 (18, 27, 36 and so on) become
     * ad rows. Position 9 stays a call row because it fails the position > 9 test, and ad-free
     * users get only call rows.
     */
    @SuppressLint("SuspiciousIndentation")
    override fun getItemViewType(position: Int): Int {


        if (Slave.isAdFree(context)) {
            return callViewType
        } else

            return if (position == 2 || (position % 9 == 0 && position > 9)) {
                adViewType
            } else {
                callViewType
            }


    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is recomputed rather than read from the holder, so it must match the type used
        // when the holder was created.
        val viewType = getItemViewType(position)


        if (viewType == callViewType) {
            val call = getItem(position)
            val customViewHolder = holder as CustomViewHolder

            // Falls back to the number when the contact has no name.
            if (call.name.isNotEmpty()) {
                customViewHolder.contactName.text = call.name
            } else {
                customViewHolder.contactName.text = call.number
            }

            // Restores this position's flag, since a recycled holder still carries the checkbox
            // state of the row it showed before.
            customViewHolder.getCheckBox().isChecked = checkedStates[position]
            if (selectionMode) {
                customViewHolder.imageLayout.visibility = View.GONE
                customViewHolder.getCheckBox().visibility = View.VISIBLE
            } else {
                selectionMode = false
                customViewHolder.imageLayout.visibility = View.VISIBLE
                customViewHolder.getCheckBox().visibility = View.GONE
            }
            customViewHolder.imageLayout.setOnClickListener {

                val activity = context as CallLogBlockFragment

                activity.showBlockTimePrompt(blockList!![position] as RecentCall)

            }

            customViewHolder.blockButton.setOnClickListener {
                clickListener.onItemClick(it, position)
            }
            // Keeps checkedStates and selectedItems in step with the box and reports the new count
            // either way.
            customViewHolder.getCheckBox().setOnClickListener {
                checkedStates[position] = (it as CheckBox).isChecked
                if (it.isChecked == true) {
                    selectedItems.add(blockList!!.get(position))
                    counterSelection?.onSelectionChanged(selectedItems.size)
                } else {

                    selectedItems.remove(blockList!!.get(position))
                    counterSelection?.onSelectionChanged(selectedItems.size)
                }

            }

            // Outside selection mode a plain tap on the row does nothing here; inside it, the tap
            // goes through the checkbox click so the same bookkeeping runs.
            customViewHolder.rootLayout.setOnClickListener {
                if (selectionMode) {
                    customViewHolder.getCheckBox().performClick()
                }

            }



            // Enters selection mode and checks this row, adding it to selectedItems only if it was
            // unchecked so it is never counted twice. It then rebinds all rows so their checkboxes
            // appear, and the listener's return value decides whether the long press is consumed.
            customViewHolder.rootLayout.setOnLongClickListener {

                selectionMode = true
                if (!checkedStates[position]) selectedItems.add(blockList!!.get(position))
                checkedStates[position] = true
                counterSelection?.onSelectionChanged(selectedItems.size)
                notifyDataSetChanged()
                return@setOnLongClickListener clickListener.onItemLongClick(it, position)
            }

            // A stored photo URI is loaded directly, a name without a plus sign goes to
            // AppUtils.loadContactImageWithBorder with the border view, and anything else gets the
            // default user drawable.
            if (call.photoUri.isNotEmpty()) {
                Glide.with(context).load(call.photoUri).into((customViewHolder as CustomViewHolder).contactImage)
            } else if (call.name.isNotEmpty() && !call.name.contains("+")) {
                AppUtils.loadContactImageWithBorder(
                    context,
                    call.photoUri,
                    (customViewHolder as CustomViewHolder).contactImage,
                    customViewHolder.userBorderImage,
                    call.name
                )
            } else {
                Glide.with(context).load(R.drawable.ic_default_user)
                    .into((customViewHolder as CustomViewHolder).contactImage)
            }
        } else if (viewType == adViewType) {
            // Rechecks ad-free status at bind time; the container is emptied before a new native
            // medium ad view from AHandler is added, so a recycled ad holder never holds more than
            // one ad.
            if (!Slave.isAdFree(context)) {


                println("AdapterRule logs checking for recycler native medium grid")

                (holder as MyAdsHolder).adsContainer.removeAllViews()
                holder.adsContainer.addView(
                    AHandler.getInstance().getNativeMedium(
                        context as Activity,
                        EngineAnalyticsConstant.nativeMediumPlacement
                    )
                )
            }

        }


    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Ad-free mode inflates only call rows whatever type is requested; otherwise the type
        // picks the layout, and an unknown type also falls back to a call row.
        if (Slave.isAdFree(context)) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_block_list, parent, false)
            return CustomViewHolder(view)

        } else

            if (viewType == callViewType) {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_block_list, parent, false)
                return CustomViewHolder(view)
            } else if (viewType == adViewType) {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_ads_test, parent, false)
                return MyAdsHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_block_list, parent, false)
                return CustomViewHolder(view)
            }


    }

    fun setCounterSelection(listenerSelection: CounterSelection) {
        this.counterSelection = listenerSelection
    }

    /**
     * Leaves selection mode, unchecks every position and empties selectedItems, then rebinds all
     * rows so the checkboxes hide; the counter listener is not notified here.
     */
    fun clearSelection() {
        selectionMode = false
        for (i in blockList!!.indices) {
            checkedStates[i] = false
        }
        selectedItems.clear()
        notifyDataSetChanged()

    }


    /**
     * Throws if blockList is null.
     */
    fun getItem(position: Int): RecentCall {
        return blockList!!.get(position) as RecentCall
    }

    /**
     * Looks up the row's views once per holder; the checkbox is private and reached through
     * getCheckBox.
     */
    class CustomViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        var imageLayout: LinearLayout
        val blockButton: TextView
        var contactImage: CircleImageView
        var userBorderImage: CircleImageView
        var contactName: TextView
        private val blockCheckBox: CheckBox
        var rootLayout: LinearLayout
        fun getCheckBox(): CheckBox {
            return blockCheckBox
        }

        init {
            imageLayout = item.findViewById(R.id.img)
            blockButton = item.findViewById(R.id.blockBtn)
            contactName = item.findViewById(R.id.contactName)
            contactImage = item.findViewById(R.id.contactImg)
            userBorderImage = item.findViewById(R.id.imgUserBorder)
            blockCheckBox = item.findViewById(R.id.chBlock)
            rootLayout = item.findViewById(R.id.rl)
        }
    }

    /**
     * Holds the container that receives the native ad view during binding.
     */
    class MyAdsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adsContainer: LinearLayout = itemView.findViewById(R.id.relative_ads_background)
    }

}
