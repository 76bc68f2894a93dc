/*
 * Shows contacts in a RecyclerView and mixes in native ad rows where the caller placed placeholder
 * contacts that have no numbers, unless the user has purchased. Each contact row shows its name,
 * first number and photo, and sends taps to a RecyclerViewClickListener; in a BlockNumberActivity
 * host the row's button blocks the contact directly. In a BlockContactActivity host, a long press
 * starts a selection mode in which rows show checkboxes. Checks are kept by position in
 * checkedStates and as a list in selectedContacts, and the count goes to the listener set through
 * setCounterSelection. filterContacts swaps the list and rebuilds the checks, and clearSelection
 * ends the mode.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.BlockContactActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.BlockNumberActivity
import com.app.autocallrecorder.interfaces.RecyclerViewClickListener
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.AppUtils
import com.q4u.autodelete.utils.CircleImageView
import com.galrifen.callerid.R
import com.smarttool.commons.models.SimpleContact
import engine.app.adshandler.AHandler
import engine.app.analytics.EngineAnalyticsConstant
import engine.app.server.v2.Slave

/**
 * The ad placeholders are ordinary entries of contacts, so an adapter position indexes contacts
 * directly, with no offset for ads.
 */
class ContactListAdapter(
    private var context: Context,
    contacts: ArrayList<SimpleContact>,
    private var clickListener: RecyclerViewClickListener,
    private val counterListener: CounterSelection,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only filterContacts replaces this list, and it resizes checkedStates at the same time.
     */
    var contacts: ArrayList<SimpleContact> = contacts
        private set
    private var selectedNumbers: ArrayList<Any> = arrayListOf()
    /**
     * Kept across filterContacts, so it can hold contacts that the current list does not show; its
     * size is the count that is reported.
     */
    var selectedContacts: ArrayList<SimpleContact> = arrayListOf()
        private set
    private var adViewType: Int = 0
    private val contactViewType = 1
    /**
     * Holds one flag per entry of contacts, by position; it must stay the same size as contacts,
     * or indexing a later row throws.
     */
    var checkedStates: BooleanArray = BooleanArray(contacts.size)
        private set
    /**
     * Set by a long press and reset by clearSelection; while true, a row tap toggles that row's
     * checkbox instead of reporting a click.
     */
    private var selectionMode = false
    /**
     * Stays null until setCounterSelection is called, and no count is reported while it is null.
     */
    private var selectionCounter: CounterSelection? = null

    // An ad slot goes at position 1 and at every tenth position after it, unless ads are off.
    override fun getItemViewType(position: Int): Int {
        // After a purchase, every row is a contact row whatever the list holds.
        return if (!Slave.hasPurchased(context)) {
            // Ad rows sit at positions 1, 11, 21, and so on, where the caller put a placeholder (a
            // contact without numbers); a list without placeholders shows every contact.
            if ((position == 1 || (position > 1 && (position - 1) % 10 == 0)) && contacts[position].phoneNumbers.isEmpty()) {
                // For example, position 21 gives (21 - 1) % 10 == 0 and is an ad row if
                // contacts[21] has no numbers, while position 10 gives 9 and is always a contact
                // row.
                adViewType
            } else {
                contactViewType
            }
        } else {
            contactViewType
        }
    }

    /**
     * The list is swapped for the filtered one. A row starts checked when a selected contact has
     * its contactId.
     */
    fun filterContacts(filtered: ArrayList<SimpleContact>) {
        contacts = filtered
        checkedStates = BooleanArray(filtered.size)
        // Matching is by contactId and not by position: if contact 7 was selected and lands at
        // index 2 of the filtered list, checkedStates[2] becomes true.
        for (i in contacts.indices) {
            checkedStates[i] = selectedContacts.any { it.contactId == contacts[i].contactId }
        }
        notifyDataSetChanged()
    }

    class CustomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rootLayout: LinearLayout = itemView.findViewById(R.id.rl)
        var imageLayout: LinearLayout = itemView.findViewById(R.id.img)
        var blockButton: TextView = itemView.findViewById(R.id.blockBtn)
        var nameView: TextView = itemView.findViewById(R.id.contactName)
        var numberView: TextView = itemView.findViewById(R.id.contactNumber)
        var contactImage: CircleImageView = itemView.findViewById(R.id.contactImg)
        var userBorderImage: CircleImageView = itemView.findViewById(R.id.imgUserBorder)
        var checkBox: CheckBox = itemView.findViewById(R.id.checkbox)

    }

    class MyAdsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adContainer: LinearLayout = itemView.findViewById(R.id.relative_ads_background)

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is computed again here, so the casts below depend on it matching the type that
        // onCreateViewHolder got for this position.
        if (getItemViewType(position) == contactViewType) {
            val contactHolder = holder as CustomViewHolder
            val numberView = contactHolder.numberView
            val contactImage = contactHolder.contactImage
            val userBorderImage = contactHolder.userBorderImage
            val nameView = contactHolder.nameView
            val checkBox = contactHolder.checkBox
            val imageLayout = contactHolder.imageLayout
            val rootLayout = contactHolder.rootLayout
            val blockButton = contactHolder.blockButton

            numberView.visibility = View.VISIBLE
            numberView.text = contacts[position].phoneNumbers.firstOrNull() ?: ""

            // Only a BlockContactActivity host swaps the image for a checkbox during selection
            // mode.
            if (context is BlockContactActivity) {
                // Setting isChecked does not run the click listener below, so binding a row never
                // changes the selection.
                checkBox.isChecked = checkedStates[position]

                if (selectionMode) {
                    imageLayout.visibility = View.GONE
                    checkBox.visibility = View.VISIBLE
                } else {
                    selectionMode = false
                    imageLayout.visibility = View.VISIBLE
                    checkBox.visibility = View.GONE

                }

            }

            if (context is BlockNumberActivity) {
                imageLayout.visibility = View.VISIBLE
            }

            // The listeners capture this bind's position. In BlockNumberActivity the button blocks
            // the contact; in any other host it reports the tap like a row click.
            blockButton.setOnClickListener {
                if (context is BlockNumberActivity) {
                    (context as BlockNumberActivity).blockNumber(contacts[position])
                } else
                    clickListener.onItemClick(it, position)
            }
            checkBox.setOnClickListener {
                val isChecked = (it as CheckBox).isChecked
                // The position flag and the list change together and the new size is reported, so
                // checking a third contact reports 3.
                checkedStates[position] = isChecked
                if (isChecked) {
                    selectedContacts.add(contacts[position])
                    selectionCounter?.onSelectionChanged(selectedContacts.size)
                } else {
                    selectedContacts.remove(contacts[position])
                    selectionCounter?.onSelectionChanged(selectedContacts.size)

                }
            }

            nameView.text = contacts[position].name

            // A photo URI goes straight to Glide; without one, AppUtils.loadContactImage gets the
            // empty URI together with the name and the border view.
            if (contacts[position].photoUri.isNotEmpty()) {
                Glide.with(context).load(contacts[position].photoUri).into(contactImage)
            } else {
                AppUtils.loadContactImage(
                    context,
                    contacts[position].photoUri,
                    contactImage,
                    userBorderImage,
                    contacts[position].name
                )
            }

            // performClick toggles the checkbox and runs its listener, so a row tap and a checkbox
            // tap select a contact in the same way.
            rootLayout.setOnClickListener {
                if (selectionMode) {
                    checkBox.performClick()
                } else {
                    clickListener.onItemClick(it, position)
                }
            }

            // A long press checks the row but never unchecks an already checked one, then rebinds
            // every row so that all of them show a checkbox.
            rootLayout.setOnLongClickListener {
                selectionMode = true
                if (!checkedStates[position]) {
                    checkedStates[position] = true
                    selectedContacts.add(contacts[position])
                }
                selectionCounter?.onSelectionChanged(selectedContacts.size)
                notifyDataSetChanged() // Update to show checkboxes for all items
                // The Boolean it returns tells the view whether the long press was consumed.
                clickListener.onItemLongClick(it, position)
            }
        } else if (getItemViewType(position) == adViewType && !Slave.hasPurchased(context)) {

            println("AdapterRule logs checking for recycler native medium grid")

            // The native ad is requested with context, so the host must be an Activity.
            val myAdsHolder = holder as MyAdsHolder
            // A recycled ad holder still holds its previous ad view, so it is emptied before the
            // new one is added.
            myAdsHolder.adContainer.removeAllViews()
            myAdsHolder.adContainer.addView(
                AHandler.getInstance()
                    .getNativeMedium(context as Activity, EngineAnalyticsConstant.nativeMediumGridSource)
            )
        }
    }


    /**
     * Unknown view types, and every type after a purchase, get a contact row; the ad layout is
     * inflated only for the ad type before a purchase.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return if (!Slave.hasPurchased(context)) {
            if (viewType == contactViewType) {
                CustomViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_contact_list, null))
            } else if (viewType == adViewType  ) {
                MyAdsHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_native_ads, parent, false))
            } else {
                CustomViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_contact_list,null))
            }
        } else {
            CustomViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_contact_list, null))
        }


    }

    /**
     * Only the listener set here receives the counts from checkbox changes and long presses.
     */
    fun setCounterSelection(listenerSelection: CounterSelection) {
        selectionCounter = listenerSelection
    }

    /**
     * Unchecks every row and empties selectedContacts, then rebinds so that the checkboxes hide
     * again.
     */
    fun clearSelection() {
        selectionMode = false
        for (i in contacts.indices) {
            checkedStates[i] = false
        }
        selectedContacts.clear()

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return contacts.size
    }

    /**
     * At an ad position this returns the placeholder contact, which has no numbers.
     */
    fun getContact(position: Int): SimpleContact {
        return contacts[position]
    }

    /**
     * Receives the number of selected contacts after each change.
     */
    interface CounterSelection {
        fun onSelectionChanged(counter: Int)
    }

    /**
     * The auto-delete contacts tab's form (q4u ContactFragment): taps go to the listener and
     * nothing counts selections. Rows always show their button, which is what showClickIcon true
     * asks for.
     */
    constructor(
        context: Context,
        contacts: ArrayList<SimpleContact>,
        showClickIcon: Boolean,
        clickListener: RecyclerViewClickListener,
    ) : this(context, contacts, clickListener, object : CounterSelection {
        override fun onSelectionChanged(counter: Int) {}
    })

}
