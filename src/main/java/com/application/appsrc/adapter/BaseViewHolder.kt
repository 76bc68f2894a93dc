package com.application.appsrc.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * binding must be non-null: its root is read during construction, so a null factory result throws
 * before the holder exists.
 */
class BaseViewHolder<T>(val binding: ViewBinding?, val bindCallback: ((T?, Int, ViewBinding?) -> Unit)?) :
    RecyclerView.ViewHolder(binding!!.root) {                                                              //when the VIewHolder is created we will automatically give root of the viewBinding to the inherited viewHolder class so that RecyclerView can handle everything easily.

                                                                                                                             // `bindCallback` is a callback function used to bind data to the ViewHolder.
                                                                                                                            // It takes nullable data of type `T`, the current binding position, and the `ViewBinding` instance.
                                                                                                                          // This should be cast to the correct binding instance in the calling class.

                                                                                                                            // Function to bind data to this ViewHolder
    fun bindItem(data: T?) {
        // Position is read each time bindItem runs rather than stored at creation, because one
        // holder is reused for many positions as the list scrolls.
        bindCallback?.invoke(data, adapterPosition, binding)                                                 // Invoke the bindCallback if it is not null
                                                                                                                                       //- `data`: The data item to bind.
                                                                                                                                      // - `adapterPosition`: The position of the item in the adapter.
                                                                                                                                     // - `binding`: The `ViewBinding` instance for this ViewHolder.
    }
}
