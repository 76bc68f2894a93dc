/*
 * RecyclerView adapter that shows selectable contact rows and, when the app is not ad-free, native
 * ad rows in spaces the caller reserved. getItemViewType decides each row: a contact with no phone
 * numbers at position 1, 11, 21 and so on becomes an ad slot. onCreateViewHolder and
 * onBindViewHolder follow that choice. Checkbox state lives in checkedStates, indexed by position,
 * not in the views, so it survives row recycling. Taps update that state before clickListener is
 * told.
 */
package com.q4u.autodelete.adapters

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.q4u.autodelete.R
import com.q4u.autodelete.listener.RecyclerViewClickListener
import com.q4u.autodelete.utils.AppUtils
import com.q4u.autodelete.utils.CircleImageView
import com.smarttool.commons.models.SimpleContact

import engine.app.adshandler.AHandler
import engine.app.analytics.EngineAnalyticsConstant
import engine.app.server.v2.Slave

import java.util.ArrayList

class ContactListAdapter(context: Context,  contacts: ArrayList<SimpleContact>, showClickIcon: Boolean, recyclerViewClickListener: RecyclerViewClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var context: Context = context
    private var contacts = ArrayList<SimpleContact>()
    private var clickListener: RecyclerViewClickListener = recyclerViewClickListener
    private var showClickIcon = false

    /**
     * Sized once from the list given to the constructor, so it holds one flag per contact at that
     * time.
     */
    private lateinit var checkedStates: BooleanArray

    private var adViewType = 0
    private val contactViewType = 1

    init {
        this.contacts = contacts
        checkedStates = BooleanArray(contacts.size)
        this.showClickIcon = showClickIcon
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == contactViewType) {
            //  code for contact rows
            if (showClickIcon)
                (viewHolder as CustomViewHolder).clickIcon.visibility = View.VISIBLE
            else
                (viewHolder as CustomViewHolder).clickIcon.visibility = View.GONE


            (viewHolder as CustomViewHolder).checkbox.setChecked(checkedStates[position])
            // The lambda captures position at bind time. Rebinding a recycled holder replaces the
            // listener, so the flag written always belongs to the row now shown.
            viewHolder.checkbox.setOnClickListener { v ->
                checkedStates[position] = (v as CheckBox).isChecked
            }
            viewHolder.nameText.setText(contacts[position].name)

            // An empty photoUri, meaning no photo, falls back to AppUtils.loadContactImage, which
            // also receives the name and the border view.
            if (contacts[position].photoUri.length > 0) {
                Glide.with(context).load(contacts[position].photoUri).into(viewHolder.contactImage)
            } else {
                AppUtils.loadContactImage(
                    context,
                    contacts[position].photoUri,
                    viewHolder.contactImage,
                    viewHolder.userBorder,
                    contacts[position].name
                )

            }
            viewHolder.rootLayout.setOnClickListener { v ->
                viewHolder.checkbox.performClick()
                clickListener.onItemClick(v, position)
            }
            viewHolder.rootLayout.setOnLongClickListener { v -> clickListener.onItemLongClick(v, position) }
        }
        // code related to showing ads
        else if (viewType == adViewType) {
            // This check is repeated in getItemViewType, so once the app turns ad-free no new row
            // is given the ad type.
            if (!Slave.isAdFree(context)) {
                println("AdapterRule logs checking for recycler native medium grid")
                (viewHolder as MyAdsHolder).adsContainer.removeAllViews()
                viewHolder.adsContainer.addView(
                    AHandler.getInstance().getNativeMedium(
                        context as Activity,
                        EngineAnalyticsConstant.nativeMediumPageId()
                    )
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var mContext = parent.context
        if (!Slave.isAdFree(context)) { //inflating recycler view item layout
            if (viewType == contactViewType) { //inflating recycler view item layout
                val itemLayoutView: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_contact, null)
                return CustomViewHolder(itemLayoutView)
            } else if (viewType == adViewType) { //inflating recycler view item layout
                val itemLayoutView: View = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_ads_to_delete, parent, false)

                return MyAdsHolder(itemLayoutView)
            }
        } else { // show simple contact view
            val itemLayoutView: View =
                LayoutInflater.from(parent.context).inflate(R.layout.item_contact, null)
            return CustomViewHolder(itemLayoutView)
        }


        // Reached only for a view type other than the two known ones, and it falls back to a
        // contact row.
        val itemLayoutView: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_contact, null)
        return CustomViewHolder(itemLayoutView)
    }

    override fun getItemViewType(position: Int): Int {

        // Worked cases for a placeholder: position 21 gives (21 - 1) % 10 == 0, so it is an ad.
        // Position 5 gives 4, so it is a contact row. Position 0 fails both tests and is a contact
        // row. A contact that has numbers is never an ad.
        if (!Slave.isAdFree(context) && contacts[position].phoneNumbers.isEmpty()) {
            // Ads go at positions 1, 11, 21, … where the caller put a placeholder (a contact
            // without numbers). For 11, (11 - 1) % 10 == 0.
            return if (position == 1) {
                adViewType
            } else if (position > 1 && (position - 1) % 10 == 0) {
                adViewType
            } else {
                contactViewType
            }
        } else { // show simple contact rows only
            return contactViewType
        }

    }

    override fun getItemCount(): Int {
        return contacts.size
    }


    class CustomViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var rootLayout: RelativeLayout = itemView.findViewById<View>(R.id.rl) as RelativeLayout
        var nameText: TextView = itemView.findViewById<View>(R.id.contactName) as TextView
        var contactImage: CircleImageView = itemView.findViewById<View>(R.id.contactImg) as CircleImageView
        var userBorder: CircleImageView = itemView.findViewById<View>(R.id.imgUserBorder) as CircleImageView
        var checkbox: CheckBox =
            itemView.findViewById<View>(R.id.checkbox) as CheckBox
        var clickIcon: ImageView = itemView.findViewById<View>(R.id.click_icon) as ImageView
    }

    class MyAdsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adsContainer = itemView.findViewById<View>(R.id.relative_ads_background) as LinearLayout
    }

}
