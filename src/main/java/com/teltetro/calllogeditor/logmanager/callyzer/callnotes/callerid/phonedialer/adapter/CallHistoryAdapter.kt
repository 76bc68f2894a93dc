/*
 * Binds a list of RecentCall records to recents rows, each with a date label, number, duration,
 * call-type icon and text, and a selection checkbox. The adapter keeps the multi-select state in
 * three structures that move together: checkedStates by position, plus the selectedCalls and
 * selectedPositions lists. Row taps and long presses, and the bulk methods selectAll, deselectAll
 * and clearSelection, all change these structures. After a change they report the selected count
 * through the optional CounterSelection callback. A long press turns on selectionMode and
 * refreshes every row, so all checkboxes appear at once.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.autocallrecorder.interfaces.RecyclerViewClickListener
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.RecentCall
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.AppUtils
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.Prefs
import com.galrifen.callerid.R
import java.util.Calendar

class CallHistoryAdapter(var context: Context, val calls: ArrayList<RecentCall>, var recyclerViewClickListener: RecyclerViewClickListener, var startActivityForResult: ActivityResultLauncher<Intent>, var prefs: Prefs?) : RecyclerView.Adapter<CallHistoryAdapter.CustomViewHolder>() {

    var selectionMode = false
    /**
     * Parallel to selectedPositions: every path that adds or removes a call here does the same
     * with its position, so both lists normally have the same size.
     */
    var selectedCalls = ArrayList<RecentCall>()
    /**
     * Sized from calls.size when the adapter is created and when setCalls replaces the list; index i holds the checkbox state of
     * the row at adapter position i.
     */
    var checkedStates = BooleanArray(calls.size)
    var selectedPositions = ArrayList<Int>()
    /**
     * Optional. Each use is null-checked, so selection changes are simply not reported until
     * setCounterSelection is called.
     */
    private var counterSelection: CounterSelection? = null

    interface CounterSelection {
        fun onCountChanged(count: Int)
    }

    override fun getItemCount(): Int {
        return calls.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        return CustomViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_recents, parent, false))
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        val call = calls[position]

        val c = Calendar.getInstance()
        // call.date is read as epoch milliseconds, so the today and yesterday checks below compare
        // calendar days rather than raw timestamps.
        c.setTimeInMillis(call.date)

        // Determine the date label based on the date of the call
        val dateLabel = when {
            // Branch order matters: the today and yesterday checks come before isRecentDate, so a
            // call from earlier today gets the today label rather than a day name.
            AppUtils().isSameDay(c, AppUtils.today) -> {
                context.getString(R.string.today) + AppUtils.timeFormat.format(c.time) // Time format for today
            }
            AppUtils().isSameDay(c, AppUtils.yesterday) -> {
                context.getString(R.string.yesterday) + AppUtils.timeFormat.format(c.time) // Time format for yesterday
            }
            AppUtils().isRecentDate(c) -> {
                AppUtils.dayNameFormat.format(c.time) + " " + AppUtils.timeFormat.format(c.time) // Day name + time
            }
            else -> {
                AppUtils.dateTimeFormat.format(c.time) // Full date format
            }
        }

        holder.dateTimeText.text = dateLabel

        // Set phone number
        holder.numberText.text = call.number

        // Format and set call duration
        holder.durationText.text = formatDuration(holder.durationText, call.duration)
        // Restored on every bind because rows are recycled; without this a reused view would show
        // the previous row's checkbox state.
        holder.checkBox.isChecked = checkedStates[position]

        // Set selection mode visibility
        if (selectionMode) {
            holder.checkBox.visibility = View.VISIBLE
        } else {
            selectionMode = false
            holder.checkBox.visibility = View.GONE
        }

        // Handle checkbox click events
        holder.checkBox.setOnClickListener { v ->
            val checked = (v as CheckBox).isChecked
            // By the time this listener runs, the click has already toggled the box, so isChecked
            // is the new state.
            checkedStates[position] = checked
            if (checked) {
                selectedCalls.add(call)
                selectedPositions.add(position)
            } else {
                selectedCalls.remove(call)
                // On an ArrayList<Int>, Kotlin's remove(Int) removes the element equal to
                // position, not the item at that index.
                selectedPositions.remove(position)
            }
            // Reports selectedCalls.size; selectAll reports selectedPositions.size, which should
            // be the same count while the two lists stay in step.
            if (counterSelection != null) {
                counterSelection!!.onCountChanged(selectedCalls.size)
            }
        }

        // Handle item click events
        holder.frameLayout.setOnClickListener { v ->
            if (selectionMode) {
                // Routes the tap through the checkbox listener above. performClick toggles the box
                // and then runs that listener, so a row tap and a box tap update selection the
                // same way.
                holder.checkBox.performClick()
            } else {
                recyclerViewClickListener.onItemClick(v, position)
            }
        }
        holder.frameLayout.setOnLongClickListener { v ->
            selectionMode = true
            // This guard stops a second long press on a row that is already selected from adding a
            // duplicate entry to either list.
            if (!checkedStates[position]) {
                checkedStates[position] = true
                selectedCalls.add(call)
                selectedPositions.add(position)
            }
            counterSelection?.onCountChanged(selectedCalls.size)
            // A full refresh, rather than notifying one item, is needed because selectionMode
            // changes checkbox visibility on every bound row.
            notifyDataSetChanged()
            // This is the lambda's last expression, so its Boolean result tells the view whether
            // the long press was consumed.
            recyclerViewClickListener.onItemLongClick(v, position)
        }

        // Determine and set the call type icon and text
        if (call.isBlocked) {
            holder.typeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_blocked_call))
            holder.callTypeText.setTextColor(ContextCompat.getColor(context, R.color.call_type_text))
            holder.callTypeText.text = context.getString(R.string.rejected)
            holder.durationText.visibility = View.VISIBLE
            holder.dotIcon.visibility = View.VISIBLE
        } else {
                when (call.type) {
                    1 -> {
                        holder.typeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_incoming_call))
                        holder.callTypeText.setTextColor(ContextCompat.getColor(context, R.color.call_type_text))
                        holder.callTypeText.text = context.getString(R.string.incoming)
                        holder.durationText.visibility = View.VISIBLE
                        holder.dotIcon.visibility = View.VISIBLE
                    }

                    2 -> {
                        holder.typeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_outgoing_call))
                        holder.callTypeText.setTextColor(ContextCompat.getColor(context, R.color.call_type_text))
                        holder.callTypeText.text = context.getString(R.string.outgoing)
                        // Only type 2 hides the duration and dot. Every other listed branch sets
                        // them back to VISIBLE, which a recycled row needs after it showed a type
                        // 2 call.
                        holder.durationText.visibility = View.GONE
                        holder.dotIcon.visibility = View.GONE
                    }

                    3 -> {
                        holder.typeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_missed_call))
                        holder.callTypeText.setTextColor(ContextCompat.getColor(context, R.color.missed_call_text))
                        holder.callTypeText.text = context.getString(R.string.missed)
                        holder.durationText.visibility = View.VISIBLE
                        holder.dotIcon.visibility = View.VISIBLE
                    }

                    5 -> {
                        holder.typeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_blocked_call))
                        holder.callTypeText.setTextColor(ContextCompat.getColor(context, R.color.call_type_text))
                        holder.callTypeText.text = context.getString(R.string.rejected)
                        holder.durationText.visibility = View.VISIBLE
                        holder.dotIcon.visibility = View.VISIBLE
                    }

                    6 -> {
                        holder.typeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_blocked_call))
                        holder.callTypeText.setTextColor(ContextCompat.getColor(context, R.color.call_type_text))
                        holder.callTypeText.text = context.getString(R.string.rejected)
                        holder.durationText.visibility = View.VISIBLE
                        holder.dotIcon.visibility = View.VISIBLE
                    }
                }
        }
    }

    // ViewHolder class for RecyclerView items
    class CustomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var frameLayout: RelativeLayout
        var dateTimeText: TextView
        var typeIcon: ImageView
        var durationText: TextView
        var dotIcon: AppCompatImageView
        var numberText: TextView
        var checkBox: CheckBox
        var callTypeText: TextView

        init {
            frameLayout = itemView.findViewById(R.id.item_recents_frame) // Initialize the RelativeLayout
            typeIcon = itemView.findViewById(R.id.item_recents_type) // Initialize the call type icon
            dateTimeText = itemView.findViewById(R.id.item_recents_date_time) // Initialize the date and time text
            durationText = itemView.findViewById(R.id.item_recents_duration) // Initialize the duration text
            dotIcon = itemView.findViewById(R.id.iv_dot) // Initialize the dot icon
            numberText = itemView.findViewById(R.id.number) // Initialize the phone number text
            checkBox = itemView.findViewById(R.id.check_box) // Initialize the checkbox for selection
            callTypeText =
                itemView.findViewById(R.id.tv_call_type) // Initialize the text for call type label
        }
    }

    // Format call duration for display
    fun formatDuration(view: TextView, duration: Int): String {
        // Splits a count of seconds into parts. For example, 3725 gives 1 hour, (3725 % 3600) / 60
        // = 2 minutes and 3725 % 60 = 5 seconds.
        val hours = duration / 3600
        val minutes = (duration % 3600) / 60
        val seconds = duration % 60

        // Format duration in hours, minutes, and seconds
        return if (hours > 0) {
            String.format("%02dh:%02dm:%02ds", hours, minutes, seconds)
        } else if (minutes > 0) {
            String.format("%02dm:%02ds", minutes, seconds)
        } else {
            String.format("%02ds", seconds)
        }
    }

    // Clear all selections and reset the adapter
    fun clearSelection() {
        // Unlike deselectAll, this also leaves selection mode, so the refresh below hides every
        // checkbox. It does not call onCountChanged.
        selectionMode = false
        selectedCalls.clear()
        selectedPositions.clear()
        // itemCount is calls.size, and setCalls keeps checkedStates the same size as calls, so
        // indices here stay in range.
        for (i in 0 until itemCount) {
            if (checkedStates[i]) {
                checkedStates[i] = false
            }
        }
        notifyDataSetChanged()
    }

    // Select all items in the adapter
    fun selectAll() {
        selectedPositions.clear()
        selectedCalls.clear()
        // Every call in the list is added, in list order, so selectedCalls and selectedPositions
        // line up index for index after this method.
        selectedCalls.addAll(calls)
        for (i in checkedStates.indices) {
            checkedStates[i] = true
            selectedPositions.add(i)
        }
        counterSelection?.onCountChanged(selectedPositions.size)
        notifyDataSetChanged()
    }

    // Update the adapter's call list and notify changes
    fun setCalls(listRule: java.util.ArrayList<RecentCall>) {
        calls.clear()
        calls.addAll(listRule)
        // copyOf keeps the existing values for indices below the new size and fills any added
        // slots with false, so the array matches the new list length.
        checkedStates = checkedStates.copyOf(calls.size)
        notifyDataSetChanged()
    }

    // Set a callback to notify when the selection count changes
    fun setCounterSelection(listenerSelection: CounterSelection) {
        counterSelection = listenerSelection
    }

    // Deselect all items in the adapter
    fun deselectAll() {
        // Clears every checked state but leaves selectionMode unchanged, so the checkboxes stay
        // visible while the count is reported as 0.
        selectedPositions.clear()
        selectedCalls.clear()
        for (i in checkedStates.indices) {
            checkedStates[i] = false
        }
        if (counterSelection != null) {
            counterSelection!!.onCountChanged(0)
        }
        notifyDataSetChanged()
    }
}
