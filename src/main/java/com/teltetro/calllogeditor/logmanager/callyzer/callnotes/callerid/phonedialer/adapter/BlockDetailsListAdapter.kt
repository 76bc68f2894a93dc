/*
 * Lists the times recorded for a blocked contact, each a BlockContactTime whose timestamp is shown
 * as a relative day or a full date. onCreateViewHolder inflates a single row layout, and
 * onBindViewHolder formats the time and wires taps. Long-pressing a row enters a selection mode
 * that shows checkboxes, and checkedStates, selectedItems and selectionMode are updated together.
 * The selected count goes to the CounterSelection set through setCounterSelection, and
 * clearSelection resets all three.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.autocallrecorder.interfaces.RecyclerViewClickListener
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.BlockContactTime
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.AppUtils
import com.galrifen.callerid.R
import java.text.SimpleDateFormat
import java.util.Calendar

class BlockDetailsListAdapter(
    private var context: Context,
    private var blockList: ArrayList<Any>,
    var clickListener: RecyclerViewClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One flag per position, sized from blockList at construction and indexed by adapter position.
     */
    var checkedStates: BooleanArray = BooleanArray(blockList.size) // to track checkbox states
    var selectedItems = ArrayList<Any>()
    private var counterSelection: CounterSelection? = null
    var selectionMode = false

    override fun getItemCount(): Int {
        return blockList.size
    }


    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val time = getItem(position)

        val customViewHolder = holder as CustomViewHolder
        customViewHolder.rootLayout.setOnClickListener {
            clickListener.onItemClick(it, position)
        }
        val dateCal = Calendar.getInstance()
        dateCal.timeInMillis = time.timestamp


        // The first matching branch wins: the today or yesterday string followed by the time, then
        // a day name and time for dates AppUtils counts as recent, otherwise the full date-time
        // format.
        customViewHolder.timeText.text = when {
            AppUtils().isSameDay(dateCal, AppUtils.today) -> "${context.getString(R.string.today)}${
                AppUtils.timeFormat.format(
                    dateCal.time
                )
            }"

            AppUtils().isSameDay(dateCal, AppUtils.yesterday) -> "${context.getString(R.string.yesterday)}${
                AppUtils.timeFormat.format(
                    dateCal.time
                )
            }"

            AppUtils().isRecentDate(dateCal) -> "${AppUtils.dayNameFormat.format(dateCal.time)} ${
                AppUtils.timeFormat.format(
                    dateCal.time
                )
            }"

            else -> AppUtils.dateTimeFormat.format(dateCal.time)
        }

        // Restores this position's flag, because recycled holders keep the previous row's checkbox
        // state.
        customViewHolder.getCheckBox().isChecked = checkedStates[position]
        if (selectionMode) {
            customViewHolder.getCheckBox().visibility = View.VISIBLE
        } else {
            selectionMode = false
            customViewHolder.getCheckBox().visibility = View.GONE
        }

        // Adds or removes this row's BlockContactTime in selectedItems to match the box, then
        // reports the new count.
        customViewHolder.getCheckBox().setOnClickListener {
            checkedStates[position] = (it as CheckBox).isChecked
            if (it.isChecked) {
                selectedItems.add(time)
            } else {
                selectedItems.remove(time)
            }
            counterSelection?.onSelectionChanged(selectedItems.size)

        }


        (holder as CustomViewHolder).rootLayout.setOnClickListener {
            // This listener replaces the one set earlier in this method. In selection mode a tap
            // toggles the checkbox through its listener; otherwise it is forwarded as an item
            // click.
            if (selectionMode) {
                customViewHolder.getCheckBox().performClick()
            } else {
                clickListener.onItemClick(it, position)
            }
        }

        // Enters selection mode and checks the row, adding it only if it was unchecked so it is
        // never counted twice. It then rebinds every row so their checkboxes show, and the
        // listener's result decides whether the long press is consumed.
        customViewHolder.rootLayout.setOnLongClickListener {
            selectionMode = true
            if (!checkedStates[position]) selectedItems.add(time)
            checkedStates[position] = true
            counterSelection?.onSelectionChanged(selectedItems.size)
            notifyDataSetChanged()
            return@setOnLongClickListener clickListener.onItemLongClick(it, position)
        }


    }


    class CustomViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val timeText: TextView = item.findViewById(R.id.contactTime)
        private val checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
        fun getCheckBox(): CheckBox {
            return checkBox
        }

        var rootLayout: RelativeLayout = item.findViewById(R.id.rl)


    }

    val dateFormat = SimpleDateFormat("dd MMM yyyy, HH:mm aa")

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_block_details_list, parent, false)
        return CustomViewHolder(view)

    }

    /**
     * Clears the mode, the selected list and every position flag, then rebinds so the checkboxes
     * hide; the counter is not notified.
     */
    fun clearSelection() {
        selectionMode = false
        selectedItems.clear()
        for (i in 0 until itemCount) {
            if (checkedStates[i]) {
                checkedStates[i] = false
            }
        }
        notifyDataSetChanged()

    }

    fun setCounterSelection(listenerSelection: CounterSelection) {
        this.counterSelection = listenerSelection
    }

    /**
     * The list is typed as Any, so an entry that is not a BlockContactTime throws
     * ClassCastException here.
     */
    fun getItem(position: Int): BlockContactTime {
        return blockList[position] as BlockContactTime
    }

    interface CounterSelection {
        fun onSelectionChanged(count: Int)
    }

}
