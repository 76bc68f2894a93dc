/*
 * Lists frequent calls for FrequentCallActivity through a ListAdapter, so rows come from
 * currentList after submitList, and DiffUtil decides which rows change. Each holder shows a photo,
 * an image from AppUtils.loadContactImage or a default icon, followed by the name and the number.
 * A tap on the icon passes the RecentCall to callBack, and a tap anywhere else on the row starts a
 * call to its number through the activity.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.FrequentCallActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.extensions.startCallIntent
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.RecentCall
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.AppUtils
import com.galrifen.callerid.R
import com.galrifen.callerid.databinding.FrequentCallItemLayoutBinding
import engine.app.openads.AppOpenAdsHandler
import java.util.Random

class FrequentCallAdapter(
    val activity: FrequentCallActivity,
    val callBack: (RecentCall) -> Unit,
) :ListAdapter<RecentCall, RecyclerView.ViewHolder>(FrequentDiffCallback()){
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FrequentViewHolder) {
            holder.bindCall()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val itemBinding = FrequentCallItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return FrequentViewHolder(itemBinding, this)
    }

    override fun getItemCount(): Int {
        return currentList.size
    }

    class FrequentViewHolder(
        private val itemBinding: FrequentCallItemLayoutBinding,
        private val parentAdapter: FrequentCallAdapter,
    ) : RecyclerView.ViewHolder(itemBinding.root), View.OnClickListener {

        /**
         * Both listeners go to this holder's onClick, which tells the two views apart by id.
         */
        init {
            itemBinding.root.setOnClickListener(this)
            itemBinding.iconImage.setOnClickListener(this)
        }

        fun bindCall() {
            val item = parentAdapter.currentList[adapterPosition]

            // A random entry of AppUtils.letterBackgroundColors is drawn on every bind, so the
            // border tint is not tied to the caller.
            val pickColor =
                AppUtils.letterBackgroundColors[Random().nextInt(AppUtils.letterBackgroundColors.size)].toLong()
            // For example, an empty photoUri with a name such as "+44 20" skips the second branch
            // because of the plus sign and gets the default icon, while a name without a plus sign
            // goes to AppUtils.loadContactImage and gets no random tint here.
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

            itemBinding.nameText.text = item.name
            itemBinding.numberText.text = item.phoneNumber
        }

        override fun onClick(v: View?) {
            // getOrNull drops a click while the row has no adapter position, such as -1 while the
            // row is being removed.
            val item = parentAdapter.currentList.getOrNull(adapterPosition) ?: return
            // Only the root and iconImage have this listener, so the else branch is a row tap; it
            // clears the app-open ad flag before the call starts.
            when (v?.id) {
                R.id.icon_image -> {
                    parentAdapter.callBack.invoke(item)
                }
                else -> {
                    AppOpenAdsHandler.canShowAppOpenAd = false
                    parentAdapter.activity.startCallIntent(item.phoneNumber)
                }
            }
        }

    }

    /**
     * Items count as the same only when they are fully equal, so a call whose fields change is
     * diffed as a removal plus an insertion rather than an update in place.
     */
    class FrequentDiffCallback : DiffUtil.ItemCallback<RecentCall>() {
        override fun areItemsTheSame(oldItem: RecentCall, newItem: RecentCall): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: RecentCall, newItem: RecentCall): Boolean {
            return oldItem == newItem
        }
    }
}
