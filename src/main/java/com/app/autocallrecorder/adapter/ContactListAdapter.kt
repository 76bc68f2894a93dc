/*
 * Binds a list of SimpleContact entries to rows of the contact_list layout and tracks which
 * contacts the user has ticked. Each row shows the name, and either the contact photo through
 * Glide or a placeholder from SimpleContactsHelper. Inside DialpadActivity the row also shows the
 * number and hides the checkbox. Tick state is kept twice: checkedStates, indexed by position,
 * restores checkboxes on rebind, while selectedIds collects contact ids through updateSelection.
 */
package com.app.autocallrecorder.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.autocallrecorder.activities.DialpadActivity
import com.app.autocallrecorder.interfaces.RecyclerViewClickListener
import com.app.autocallrecorder.views.CircleImageView
import com.appnext.R
import com.bumptech.glide.Glide
import com.smarttool.commons.helpers.SimpleContactsHelper
import com.smarttool.commons.models.SimpleContact

class ContactListAdapter(var context: Context, var contacts: ArrayList<SimpleContact>, var listener: RecyclerViewClickListener):
    RecyclerView.Adapter<ContactListAdapter.CustomViewHolder>() {
    /**
     * One flag per contact, sized from the list given to the constructor; index i holds the tick
     * state of position i.
     */
    var checkedStates = BooleanArray(contacts.size)
    /**
     * Ids of ticked contacts in ticking order; updateSelection keeps each id at most once.
     */
    var selectedIds = ArrayList<Int>()
    class CustomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootLayout: RelativeLayout = itemView.findViewById(R.id.rl)
        val nameView: TextView = itemView.findViewById(R.id.contactName)
        val numberView: TextView = itemView.findViewById(R.id.contactNumber)
        val imageView: CircleImageView = itemView.findViewById(R.id.contactImg)
        val view: View = itemView.findViewById(R.id.view)
        val checkBox: CheckBox = itemView.findViewById(R.id.checkbox)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val contactView = inflater.inflate(R.layout.contact_list, parent, false)
        return CustomViewHolder(contactView)
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        // True when the adapter is hosted by DialpadActivity, where rows show numbers instead of a
        // checkbox.
        val IM = context is DialpadActivity
        if (IM == true){
            holder.view.visibility = View.INVISIBLE
            holder.checkBox.visibility = View.GONE
            holder.numberView.visibility = View.VISIBLE
            holder.numberView.text = contacts[position].phoneNumbers.d0()
        }
        // Rows are recycled, so the checkbox is reset from checkedStates on every bind or it would
        // keep the previous row's tick.
        holder.checkBox.isChecked = checkedStates[position]
        holder.checkBox.setOnClickListener {
            checkedStates[position] = (it as CheckBox).isChecked
            updateSelection(it.isChecked,contacts[position].contactId)
        }
        holder.nameView.text = contacts[position].name
        if (contacts[position].photoUri.isNotEmpty()) {
            Glide.u(context).t(contacts[position].photoUri).y0(holder.imageView)
        } else {
            // No photo: let the helper draw a placeholder from the contact's name
            SimpleContactsHelper(context)
                .loadContactImage(
                    contacts[position].photoUri,
                    holder.imageView,
                    contacts[position].name,
                )
        }
        holder.rootLayout.setOnClickListener {
            // performClick runs the checkbox listener above, so a row tap flips the tick and
            // updates selectedIds before the listener hears of the click.
            holder.checkBox.performClick()
            listener.onItemClick(it,position)
        }
        holder.rootLayout.setOnLongClickListener {
            listener.onItemLongClick(it,position)
        }


    }
    /**
     * Adds id when ticked unless already present and removes it by value when unticked; ticking id
     * 7 twice leaves one 7, and unticking an absent id changes nothing.
     */
    fun updateSelection(isChecked: Boolean, id: Int) {
        if (isChecked){
            if(!selectedIds.contains(id)){
                selectedIds.add(id)
            }
        }else{
            if (selectedIds.contains(id)){
                selectedIds.remove(id)
            }
        }
    }

    override fun getItemCount(): Int {
        return contacts.size
    }

}
