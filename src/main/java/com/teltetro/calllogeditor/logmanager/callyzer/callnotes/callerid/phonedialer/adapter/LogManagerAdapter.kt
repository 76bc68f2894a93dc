/*
 * Builds the call-log list: rows from `calls`, with native ad rows mixed in unless
 * `Slave.isAdsFree` is true. `getItemViewType` alone decides where the ad rows go. `getItemCount`
 * and `callIndex` replay that same rule to convert between adapter positions and indexes into
 * `calls`, so the three must change together. On bind, a call row gets its avatar, its name with a
 * group count, the date, the duration and a type icon, and taps report the call index rather than
 * the adapter position. `activity`, `calls` and `dateFormat` must be set before the list binds,
 * and `selectedItems`, when set, is indexed by call index.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.MainActivity
import com.app.autocallrecorder.interfaces.RecyclerViewClickListener
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.RecentCall
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.AppUtils
import com.q4u.autodelete.utils.CircleImageView
import com.galrifen.callerid.R
import com.smarttool.commons.extensions.beVisibleIf

import engine.app.adshandler.AHandler
import engine.app.analytics.EngineAnalyticsConstant
import engine.app.server.v2.Slave

import java.text.SimpleDateFormat

class LogManagerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var activity: MainActivity? = null
    var adType = 0
    var callType = 1
    var calls: ArrayList<RecentCall>? = null
    var clickListener: RecyclerViewClickListener? = null
    lateinit var dateFormat: SimpleDateFormat
    var selectedItems: BooleanArray? = null

    /**
     * The ads-free check runs on every call. With ads on, the ad rows sit at positions 2, 18, 27,
     * 36 and so on, while 9 stays a call row. If the ads-free state changes, the whole layout
     * shifts, so the data set must be refreshed.
     */
    override fun getItemViewType(position: Int): Int {

        if(Slave.isAdsFree(activity)){
            return callType
        }else{

            // an ad is shown at position 2 and at every ninth position after 9
            return if (position == 2 ||(position%9==0&&position>9)) adType else callType


        }


    }

    /**
     * Shows only the units that are needed. For example, 3725 gives 1 hour, 2 minutes and 5
     * seconds, shown as "01h:02m:05s". 65 gives "01m:05s", and 0 gives "00s".
     */
    fun formatDuration(textView: TextView, seconds: Int): String {
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        val remainingSeconds = seconds % 60

        val formattedDuration: String

        if (hours > 0) {
            formattedDuration = String.format("%02dh:%02dm:%02ds", hours, minutes, remainingSeconds)
        } else if (minutes > 0) {
            formattedDuration = String.format("%02dm:%02ds", minutes, remainingSeconds)
        } else {
            formattedDuration = String.format("%02ds", remainingSeconds)
        }



        return formattedDuration
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = holder.itemViewType
        if (viewType == callType) {
            // Subtracts the ad rows before this position. For example, position 4 has one ad (at
            // 2) before it, so it maps to `calls[3]`.
            val index = callIndex(position)
            val callLog = calls!![index]
            // Avatar priority is: the selection drawable, then the stored photo URI, then a
            // contact image for a named entry without "+", and finally a default drawable.
            if (selectedItems != null && selectedItems!![index]) {
                Glide.with(activity!!)
                    .load(R.drawable.d)
                    .into((holder as CustomViewHolder).imageView)
            } else if (callLog.photoUri.length > 0) {
                Glide.with(activity!!).load(callLog.photoUri)
                    .into((holder as CustomViewHolder).imageView)
            } else if (callLog.name.length > 0 && !callLog.name.contains("+")) {
                AppUtils.loadContactImage(
                    activity!!,
                    callLog.photoUri, (holder as CustomViewHolder).imageView, holder.userBorder, callLog.name
                )
            } else {
                Glide.with(activity!!)
                    .load(R.drawable.h)
                    .into((holder as CustomViewHolder).imageView)
            }
            var name = callLog.name
            // The count includes the shown call itself, so two grouped calls produce "Name (3)".
            if (!callLog.groupedCalls.isEmpty()) name += " (" + (callLog.groupedCalls.size + 1) + ")"
            (holder as CustomViewHolder).dateTimeText.setText(
                dateFormat.format(
                    callLog.timestamp
                )
            )
            holder.nameText.setText(name)
            holder.durationText.setText(formatDuration(holder.durationText, callLog.duration))
            // Duration is hidden for types 3 and 5 and whenever the duration is 0.
            holder.durationText.beVisibleIf(
                (callLog.type != 3 && callLog.type != 5 && callLog.duration > 0)
            )

            // Passes `index`, not `position`, so the listener can look up `calls` directly without
            // accounting for ad rows.
            holder.frame.setOnClickListener { clickListener!!.onItemClick(it, index) }

            StringBuilder().append("call log type: ").append(callLog.type)
            // Type 5 and every unlisted type share the same drawable.
            when(callLog.type){
                1 -> holder.typeIcon
                    .setImageDrawable(activity!!.resources.getDrawable(R.drawable.r, null))
                2 -> holder.typeIcon
                    .setImageDrawable(activity!!.resources.getDrawable(R.drawable.x, null))
                3 -> holder.typeIcon
                    .setImageDrawable(activity!!.resources.getDrawable(R.drawable.v, null))
                5 -> holder.typeIcon
                    .setImageDrawable(activity!!.resources.getDrawable(R.drawable.A, null))
                else -> {
                    holder.typeIcon.setImageDrawable(activity!!.resources.getDrawable(R.drawable.A, null))
                }
            }


        } else if (viewType == adType) {
            // The recycled ad holder is emptied before a new native view is added, so each bind
            // leaves exactly one ad view in the container.
            if (!Slave.isAdsFree(activity)) {
                println("AdapterRule logs checking for recycler native medium grid")
                (holder as MyAdsHolder).adContainer.removeAllViews()
                holder.adContainer.addView(
                    AHandler.getInstance().getNativeMedium(
                        activity as Activity,
                        EngineAnalyticsConstant.getNativeMediumPlacement()
                    )
                )


            }
        }
    }

    /**
     * With ads on, call rows inflate layout `t`. When ads-free, every row inflates layout `r`.
     * Both layouts must contain every id that `CustomViewHolder` looks up.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (!Slave.isAdsFree(activity)) {
            if (viewType == callType) {
                return CustomViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.t, parent, false)
                )
            } else if (viewType == adType) {
                return MyAdsHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.E, parent, false)
                )
            } else {
                return CustomViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.r, parent, false)
                )
            }
        } else {
            return CustomViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.r, parent, false)
            )
        }
    }

    interface CounterSelection

    /**
     * Steps through positions until every call has been placed. For example, 3 calls fill
     * positions 0 and 1, an ad at 2 and a call at 3, giving a count of 4. An ad position after the
     * last call is never counted, and an empty or null list gives 0.
     */
    override fun getItemCount(): Int {
        var count = 0
        var remaining = if (calls != null) calls!!.size else 0
        while (remaining > 0) {
            if (getItemViewType(count++) == callType) remaining--
        }
        return count
    }

    /**
     * Counts ad rows strictly before `position` using the same `getItemViewType` rule, which keeps
     * it consistent with `getItemCount`.
     */
    private fun callIndex(position: Int): Int {
        var ads = 0
        for (p in 0 until position) if (getItemViewType(p) == adType) ads++
        return position - ads
    }

    /**
     * Looks up its views once per holder. A missing id in the inflated layout fails here rather
     * than during bind.
     */
    class CustomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var frame: RelativeLayout
        var nameText: TextView
        var imageView: CircleImageView
        var userBorder: CircleImageView
        var durationText: TextView
        var typeIcon: ImageView
        var dateTimeText: TextView

        init {
            frame = itemView.findViewById(R.id.F1)
            nameText = itemView.findViewById(R.id.H1)
            imageView = itemView.findViewById(R.id.G1)
            userBorder = itemView.findViewById(R.id.u1)
            dateTimeText = itemView.findViewById(R.id.D1)
            durationText = itemView.findViewById(R.id.E1)
            typeIcon = itemView.findViewById(R.id.I1)
        }
    }

    /**
     * Holds only the container that `onBindViewHolder` refills with a native ad view.
     */
    class MyAdsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adContainer: LinearLayout

        init {
            adContainer=itemView.findViewById(R.id.d3)
        }
    }

}
