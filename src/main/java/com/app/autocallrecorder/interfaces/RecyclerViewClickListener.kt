/*
 * Receives tap and long-press events for a list row, with its possibly null view and position.
 */
package com.app.autocallrecorder.interfaces

import android.view.View

interface RecyclerViewClickListener {

    fun onItemClick(itemView: View?, position: Int)

    fun onItemLongClick(itemView: View?, position: Int): Boolean
}
