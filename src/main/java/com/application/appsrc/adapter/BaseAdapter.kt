package com.application.appsrc.adapter

import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * A generic RecyclerView Adapter using View Binding.
 *
 * @param T The type of data this adapter will support.
 */
class BaseAdapter<T> : RecyclerView.Adapter<BaseViewHolder<T>>(),Filterable {


    /**
     * Null counts as empty: getItemCount returns 0 and onBindViewHolder binds nothing.
     */
    var items: List<T>? = null                                  // List of items to display in the RecyclerView
    var bindingFactory: ((ViewGroup, Int) -> ViewBinding)? = null                             // Factory function to create the ViewBinding for a ViewHolder
    var bindCallback: ((T?, Int, ViewBinding?) -> Unit)? = null // Callback function to bind data to the ViewHolder
    var viewTypeProvider: ((Int) -> Int)? = null                // Callback function to determine the view type based on position.
    var filterProvider: (() -> Filter?)? = null
    /**
     * bindingFactory must be set before the first holder is created, since BaseViewHolder needs a
     * non-null binding to get its root view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BaseViewHolder<T>(bindingFactory?.invoke(parent, viewType), bindCallback)     //basically we are taking Int VIewType that is sent by getItemViewType
                                                                                                                                      //and then factory is creating the viewBinding by inflating.
    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        // A null list or null element at this position skips binding, so a recycled holder keeps
        // whatever its views showed before.
        items?.get(position)?.let {
            holder.bindItem(it)                                   //Bind the data from 'items' at current 'position' to the ViewHolder.
        }
    }
    /**
     * With no provider every position reports view type 0, so a single layout from bindingFactory
     * serves all rows.
     */
    override fun getItemViewType(position: Int) =
        viewTypeProvider?.invoke(position) ?: 0             //return the int viewType provided by the custom viewTypeProvider lambda function that we pass.
    /**
     * Returns null when no filterProvider is set, so callers of getFilter must handle a missing
     * filter.
     */
    override fun getFilter(): Filter? {
        return filterProvider?.invoke()
    }

    override fun getItemCount(): Int {                            //Return the total number of items in the RecyclerView
        return items?.size ?: 0
    }
}
