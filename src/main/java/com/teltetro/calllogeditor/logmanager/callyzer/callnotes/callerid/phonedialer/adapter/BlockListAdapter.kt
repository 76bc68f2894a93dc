/*
 * Shows a list of blocked contacts in a RecyclerView, mixes ad rows in when the app is not ad-free
 * and ads may be shown, and supports a multi-select mode. getItemViewType picks ad or content rows
 * by position, and onCreateViewHolder inflates the matching layout. onBindViewHolder fills each
 * contact row, observes that number's block-time LiveData and wires the click handlers. The click
 * handlers share selectionMode, checkedStates and selectedContacts with clearSelection and the
 * getters, and they report count changes through CounterSelection. setBlockList replaces the data,
 * pads the ad positions with placeholder entries and resizes checkedStates.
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
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments.BlockFragment
import com.app.autocallrecorder.interfaces.RecyclerViewClickListener
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.BlockContact
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.repository.BlockTimeRepository
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.AppUtils
import com.q4u.autodelete.utils.CircleImageView
import com.galrifen.callerid.R
import engine.app.adshandler.AHandler
import engine.app.analytics.EngineAnalyticsConstant
import engine.app.server.v2.Slave
import engine.app.serviceprovider.Utils

/**
 * Bind code casts the context to LifecycleOwner for the LiveData observers and to Activity for ad
 * views. The fragment handles block-button taps, and the listener receives row taps and long
 * presses.
 */
class BlockListAdapter(
    blockFragment: BlockFragment,
    private var context: Context,
    blockList: ArrayList<BlockContact>,
    recyclerViewClickListener: RecyclerViewClickListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Indexed directly by adapter position; after setBlockList it also holds the placeholder
     * entries at ad positions, so its size equals itemCount.
     */
    private var blockList: ArrayList<BlockContact>
    private var extraList = ArrayList<BlockContact>()
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private val contentViewType = 1
    private val adViewType = 0
    private var counterSelection: CounterSelection? = null
    /**
     * When true, rows show the checkbox instead of the block button, and a row tap toggles the
     * checkbox. A long press sets it and clearSelection resets it.
     */
    private var selectionMode = false
    /**
     * Contacts in the order they were checked; its size is the count passed to CounterSelection.
     */
    private var selectedContacts: ArrayList<BlockContact?> = ArrayList<BlockContact?>()
    /**
     * One checked flag per adapter position, sized to the list here and again in setBlockList.
     */
    private var checkedStates: BooleanArray
    private var clickListener: RecyclerViewClickListener? = null
    private var blockFragment: BlockFragment? = null

    /**
     * Holder for a blocked contact row
     */
    class CustomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nameView: TextView = itemView.findViewById(R.id.contactName)
        var imageView: CircleImageView = itemView.findViewById(R.id.contactImg)
        var borderView: CircleImageView = itemView.findViewById(R.id.imgUserBorder)
        var blockTimeView: TextView = itemView.findViewById(R.id.blockTime)
        var rowLayout: LinearLayout = itemView.findViewById(R.id.rl)
        var checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
        var blockButton: AppCompatImageView = itemView.findViewById(R.id.block)
        /**
         * Kept so the next bind of this recycled holder can detach the old number's observers
         * before observing the new one.
         */
        var blockTimeLiveData: LiveData<*>? = null

    }

    // Holder for an ad row
    class MyAdsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var adContainer: LinearLayout = itemView.findViewById(R.id.relative_ads_background)
    }

    /**
     * The constructor's list is used as given, with no placeholder rows inserted.
     */
    init {
        this.blockList = blockList
        this.clickListener = recyclerViewClickListener
        this.blockFragment = blockFragment
        this.checkedStates = BooleanArray(blockList.size)
    }

    /**
     * Receives the number of selected contacts after each checkbox change or long press.
     */
    interface CounterSelection {
        fun onCountChanged(selectedCount: Int)
    }

    /**
     * && binds tighter than ||, so with ads allowed the ad positions are 2, 20, 30, 40 and so on.
     * Position 10 is content because it must be greater than 10.
     */
    override fun getItemViewType(position: Int): Int {
        if (!Slave.isAdFree(context) && Utils.canShowAds(context)) {
            if (position == 2 || position % 10 == 0 && position > 10) {
                return adViewType
            }
            return contentViewType
        }
        return contentViewType
    }


    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holderRecyclew: RecyclerView.ViewHolder, position: Int) {
        when (holderRecyclew.getItemViewType()) {
            contentViewType -> {
                // Reads blockList at the raw adapter position, with no offset for the ad rows
                // before it.
                val contact = getContactAt(position)
                val holder = holderRecyclew as CustomViewHolder
                // An empty name falls back to showing the number.
                if (contact.name.length > 0) holder.nameView.text = contact.name
                else {
                    holder.nameView.text = contact.number
                }
                // Uses the stored photo URI first. Otherwise AppUtils builds an image for names
                // that don't start with "+", and every other row gets the default drawable.
                if (contact.photoUri.length > 0) {
                    Glide.with(context).load(contact.photoUri).into(holder.imageView)
                } else {
                    if (contact.name.isNotEmpty() && !contact.name
                            .startsWith("+")
                    ) {
                        AppUtils.loadContactImage(
                            context,
                            contact.photoUri,
                            holder.imageView,
                            holder.borderView,
                            contact.name
                        )
                    } else {
                        Glide.with(context).load(R.drawable.ic_default_contact)
                            .into(holder.imageView)
                    }
                }

                val blockTimeRepository = BlockTimeRepository(context)
                val blockTimeListLiveData =
                    blockTimeRepository.getBlockTimeLiveDataByNumber(contact.number)
                holder.blockTimeLiveData?.removeObservers(context as LifecycleOwner)
                holder.blockTimeLiveData = blockTimeListLiveData
                if (blockTimeListLiveData != null) {
                    // context must be a LifecycleOwner or this cast throws. A new observer is
                    // attached on every bind; the previous bind's observer is removed first.
                    blockTimeListLiveData.observe(context as LifecycleOwner){ listBlock ->
                            if (listBlock.size > 0) {
                                holder.blockTimeView.visibility = View.VISIBLE
                                // For example, three block-time entries give "Calls 3 times"; an
                                // empty list hides the view.
                                holder.blockTimeView.text = "Calls "+listBlock.size+" times"
                            } else holder.blockTimeView.visibility = View.GONE
                        }
                }

                // Set the CheckBox state based on the tracked state
                holder.checkBox.isChecked = checkedStates[position]

                // Both branches set visibility on every bind because recycled holders keep their
                // previous state.
                if (selectionMode) {
                    holder.checkBox.visibility = View.VISIBLE
                    holder.blockButton.visibility = View.GONE
                } else {
                    selectionMode = false
                    holder.checkBox.visibility = View.GONE
                    holder.blockButton.visibility = View.VISIBLE
                }

                // The click lambdas capture the position of this bind, and the fragment receives
                // that index to confirm deletion.
                holder.blockButton.setOnClickListener {
                    blockFragment!!.confirmDeleteContact(
                        position
                    )
                }
                // Keeps checkedStates and selectedContacts in step with the checkbox, then reports
                // the new count.
                holder.checkBox.setOnClickListener { v ->
                    val checkBox = v as CheckBox
                    checkedStates[position] = checkBox.isChecked

                    if (checkBox.isChecked) {
                        selectedContacts.add(contact)
                    } else {
                        selectedContacts.remove(contact)
                    }
                    if (counterSelection != null) counterSelection!!.onCountChanged(
                        selectedContacts.size
                    )
                }
                // In selection mode, performClick runs the checkbox listener above, so a row tap
                // toggles selection the same way a checkbox tap does.
                holder.rowLayout.setOnClickListener{ v ->
                    if (selectionMode) {
                        holder.checkBox.performClick()
                    } else {
                        clickListener!!.onItemClick(v, position)
                    }
                }
                // Enters selection mode and marks this row checked. The contact is added only if
                // it wasn't already checked, so it can't appear twice. notifyDataSetChanged then
                // rebinds every row so all of them show checkboxes.
                holder.rowLayout.setOnLongClickListener{v->
                    selectionMode = true
                    if (!checkedStates[position]) selectedContacts.add(contact)
                    checkedStates[position] = true
                    counterSelection?.onCountChanged(selectedContacts.size)
                    notifyDataSetChanged()
                    clickListener!!.onItemLongClick(v, position)
                }
            }

            // The container is emptied first because a recycled ad holder may still hold an
            // earlier ad view.
            adViewType -> if (!Slave.isAdFree(context)) {
                val holder = holderRecyclew as MyAdsHolder
                holder.adContainer.removeAllViews()
                holder.adContainer.addView(
                    AHandler.getInstance().getAdView(
                        context as Activity,
                        EngineAnalyticsConstant.getBlockListAdTag()
                    )
                )
            }
        }
    }

    /**
     * When ad-free, every view type gets a contact row holder; an unknown view type also falls
     * back to a contact row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (!Slave.isAdFree(context)) {
            if (viewType == contentViewType) {
                val view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_block_list, parent, false)
                return CustomViewHolder(view)
            } else if (viewType == adViewType) {
                val view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_ads_test, parent, false)
                return MyAdsHolder(view)
            } else {
                val view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_block_list, parent, false)
                return CustomViewHolder(view)
            }
        } else {
            val view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_block_list, parent, false)
            return CustomViewHolder(view)
        }
    }

    /**
     * Leaves selection mode, empties the selected list and resets the flags for positions 0 to
     * itemCount-1, then rebinds every row.
     */
    fun clearSelection() {
        selectionMode = false
        selectedContacts.clear()

        // Uncheck all CheckBoxes
        for (i in 0..<itemCount) {
            if (checkedStates[i]) {
                checkedStates[i] = false
            }
        }

        notifyDataSetChanged() // Refresh to reflect changes
    }

    /**
     * Copies the input list, so inserting placeholders never changes the caller's list.
     */
    fun setBlockList(listRule: ArrayList<BlockContact>) {
        blockList = ArrayList<BlockContact>(listRule)

        if (!Slave.isAdFree(context) && Utils.canShowAds(context)) {
            // Insert placeholder rows at the ad positions
            var i = 0
            while (i < blockList.size) {
                // Inserts a copy of the contact at index i as a placeholder, shifting that contact
                // down one. The positions are getItemViewType's, checked over the growing list.
                if (i == 2 || i % 10 == 0 && i > 10) {
                    // Example: 25 contacts become 26 after the insert at index 2 and 27 after the
                    // insert at index 20. Index 30 is never reached, so the ad rows are at
                    // positions 2 and 20.
                    blockList.add(i, getContact(i))
                }
                i++
            }
        }
        // The new array has every position unchecked.
        this.checkedStates = BooleanArray(blockList.size)

        notifyDataSetChanged()
    }

    fun setCounterSelection(listenerSelection: CounterSelection) {
        this.counterSelection = listenerSelection
    }

    override fun getItemCount(): Int {
        return blockList.size
    }

    /**
     * Returns the adapter's own list, so later selection changes show through it.
     */
    fun getSelectedContacts(): ArrayList<BlockContact>{
        return selectedContacts as ArrayList<BlockContact>
    }

    fun getContact(position: Int): BlockContact {
        return blockList.get(position)
    }

    /**
     * Returns the same entry as getContact for a given position.
     */
    fun getContactAt(position: Int): BlockContact {
        return blockList.get(position)
    }

    /**
     * Returns the live array, not a copy, so changes made by the caller alter the adapter's
     * checked states.
     */
    fun getCheckedStates(): BooleanArray{
        return this.checkedStates
    }

}
