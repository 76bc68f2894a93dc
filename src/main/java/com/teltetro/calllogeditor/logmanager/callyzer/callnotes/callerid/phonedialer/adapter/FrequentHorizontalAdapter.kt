/*
 * Shows up to five recent calls, each with a photo or fallback image and a name, followed by a
 * call count when calls are grouped. replaceItems copies a new list into the adapter's own items
 * and rebinds every row. Taps pass the clicked view and its position to a
 * RecyclerViewClickListener, so the listener gets a position into the list last given to
 * replaceItems.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.app.autocallrecorder.interfaces.RecyclerViewClickListener
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.RecentCall
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.AppUtils
import com.galrifen.callerid.R
import com.galrifen.callerid.databinding.FrequentItemLayoutBinding
import java.util.Random

class FrequentHorizontalAdapter(
    private val clickListener: RecyclerViewClickListener,
) :
    RecyclerView.Adapter<FrequentHorizontalAdapter.FrequentViewHolder>() {

    /**
     * Holds its own copy of the last list given to replaceItems, so later changes to the caller's
     * list do not reach it.
     */
    private val items = mutableListOf<RecentCall>()

    class FrequentViewHolder(
        private val itemBinding: FrequentItemLayoutBinding,
        private val parentAdapter: FrequentHorizontalAdapter,
    ) : RecyclerView.ViewHolder(itemBinding.root), View.OnClickListener {

        override fun onClick(v: View?) {
            // adapterPosition can be -1 (RecyclerView.NO_POSITION) if the row is tapped while it
            // is being removed, and it is passed on unchanged.
            parentAdapter.clickListener.onItemClick(v, adapterPosition)
        }

        init {
            itemBinding.root.setOnClickListener(this)
        }

        fun bindCall() {
            val item = parentAdapter.items[adapterPosition]

            // Drawn anew from AppUtils.letterBackgroundColors on every bind, so the tint can
            // change when a row is rebound.
            val pickColor =
                AppUtils.letterBackgroundColors[Random().nextInt(AppUtils.letterBackgroundColors.size)].toLong()
            // A photo comes first, then AppUtils.loadContactImage for a name without a plus sign,
            // and otherwise the default icon.
            when {
                item.photoUri.isNotEmpty() -> {
                    Glide.with(itemBinding.root.context).load(item.photoUri).into(itemBinding.itemFrequentImage)
                    itemBinding.imgUserBorder.setBackgroundTintList(ColorStateList.valueOf(pickColor.toInt()))
                }

                item.name.isNotEmpty() && !item.name.contains("+") -> {
                    AppUtils.loadContactImage(
                        itemBinding.root.context,
                        item.photoUri,
                        itemBinding.itemFrequentImage,
                        itemBinding.imgUserBorder,
                        item.name
                    )
                }

                else -> {
                    Glide.with(itemBinding.root.context).load(R.drawable.ic_default_user)
                        .into(itemBinding.itemFrequentImage)
                    itemBinding.imgUserBorder.setBackgroundTintList(ColorStateList.valueOf(pickColor.toInt()))
                }
            }

            // Grouped calls are shown as a count after the name.
            val displayName =
                item.name + if (item.groupedCalls.isNotEmpty()) " (${item.groupedCalls.size + 1})" else ""
            // For example, a call with two grouped calls shows the name followed by " (3)", which
            // counts the call itself plus the two; with no grouped calls, only the name shows.
            itemBinding.nameText.text = displayName
        }
    }


    override fun onBindViewHolder(
        holder: FrequentViewHolder,
        position: Int,
    ) {
        holder.bindCall()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): FrequentViewHolder {
        val itemBinding = FrequentItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return FrequentViewHolder(itemBinding, this)
    }

    /**
     * Every row is rebound, because no diff is computed between the old and new lists.
     */
    fun replaceItems(newList: List<RecentCall>) {
        items.clear()
        items.addAll(newList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // The row count is capped at five: with eight items only indices 0 to 4 are shown, and a
        // list shorter than five shows in full.
        return if (items.size < 5) {
            items.size
        } else {
            5
        }
    }
}
