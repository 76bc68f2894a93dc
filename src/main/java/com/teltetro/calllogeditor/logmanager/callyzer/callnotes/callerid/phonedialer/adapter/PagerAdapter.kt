/*
 * Supplies a ViewPager with a caller, a block and a location fragment at positions 0, 1 and 2, and
 * relays the host's refresh, reset, search and title calls to those same fragments. `getCount`
 * returns the constructor's `pageCount`, so a value above 3 makes `getItem` throw for the extra
 * positions. The search and title helpers act according to the current tab position.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments.BlockFragment
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments.CallerFragment
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments.LocationFragmentNew
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.listener.AddCallLogsListener
import com.q4u.autodelete.fragments.BlockListView

import engine.app.analytics.logEvent


/**
 * Each fragment is created with the adapter and replaced by the instance the pager actually
 * attaches, so getItem and the refresh, reset and search helpers all work on the same instances.
 */
class PagerAdapter(fm: FragmentManager, private val pageCount: Int, private val listner: AddCallLogsListener
) : FragmentStatePagerAdapter(fm, BEHAVIOR_SET_USER_VISIBLE_HINT) {


    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> callerFragment
            1 -> blockFragment
            2 -> locationFragment
            else -> throw IllegalStateException("Unexpected position $position")
        }
    }

    override fun getCount(): Int {

        return pageCount
    }

    /**
     * After state restoration the pager can hand back a fragment it rebuilt itself. Such a
     * `CallerFragment` never went through this class's `init`, so the listener is set on it here.
     * The identity check skips the instance created by this adapter, which already has the
     * listener.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position)
        when (fragment) {
            is CallerFragment -> if (fragment !== callerFragment) {
                callerFragment = fragment
                fragment.setCallLogsListener(listner)
            }
            is BlockFragment -> blockFragment = fragment
            is LocationFragmentNew -> locationFragment = fragment
        }
        return fragment
    }

    /**
     * Never added to the pager and used only for the upgrade dialog.
     */
    var blockListView= BlockListView()
    /**
     * Kotlin runs property initializers and `init` blocks in textual order, so the `init` below
     * must stay after these declarations.
     */
    var callerFragment=CallerFragment.newInstance()
    var blockFragment = BlockFragment()
    var locationFragment= LocationFragmentNew()


    init {

        callerFragment.setCallLogsListener(listner)
    }

    fun refreshBlock() {
        blockFragment.onRefresh()

    }
    fun resetBlock() {
        blockFragment.resetSwipeRefresh()

    }
    /**
     * Acts only at position 2, the page that `getItem` fills with `locationFragment`.
     */
    fun showUpgradeIfBlockTab(position: Int,context: Context) {
        if (position == 2) {

            blockListView.showUpgradeDialog(context)
        }

    }
    fun refreshCaller() {

        callerFragment.refreshCallLog()
    }

    /**
     * Positions 0 and 1 log an event and start a search task on the matching fragment with
     * `query`. Positions 2 and 3 only log an event, and any other position does nothing.
     */
    fun search(context: Context, currentItem: Int, query:String) {
        StringBuilder().append("searchRecordings: ").append(currentItem)
        when (currentItem) {
            0 -> {
                logEvent(context, "Dashboard_Search_Click_For_Log_Manager")
                CallerFragment.SearchAsyncTask(callerFragment, query!!).execute()
            }

            1 -> {
                logEvent(context, "Dashboard_Search_Click_For_Caller")
                BlockFragment.SearchAsyncTask(blockFragment!!, query!!).execute()
            }

            2 -> {
                logEvent(context, "Dashboard_Search_Click_For_Caller")
            }

            3 -> {
                logEvent(context, "Dashboard_Search_Click_For_Caller")
            }

        }
    }

    /**
     * Only position 0 has a title to show. The caller fragment reports its title back through the
     * `title` callback.
     */
    fun showCallerTitle(position: Int, context: View, title: (String) -> Unit) {
        if (position == 0) {
            callerFragment.showTitle(context,title)
        }


    }
}
