package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.helpers

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.listener.RecentCallListener
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.RecentCall

/**
 * The call-log list shared by the call-log screens while the app runs. Replacing calls tells
 * every listener and rebuilds frequentCalls (the 8 rows with the most folded calls).
 */
class SingleTonList private constructor() {

    private val listeners = ArrayList<RecentCallListener>()

    var calls: ArrayList<RecentCall>? = null
        set(value) {
            field = value
            frequentCalls = value?.sortedWith { a, b -> b.duplicateIds.size.compareTo(a.duplicateIds.size) }
                ?.take(8)?.let { ArrayList(it) }
            for (listener in ArrayList(listeners)) listener.onCallsChanged(value)
        }

    var frequentCalls: ArrayList<RecentCall>? = null

    /** Every row of calls, most folded calls first (the frequent-callers screen). */
    val recentCalls: ArrayList<RecentCall>?
        get() = calls?.sortedWith { a, b -> b.duplicateIds.size.compareTo(a.duplicateIds.size) }
            ?.let { ArrayList(it) }

    /** Replaces every listener by listener; null removes them all. */
    fun setListener(listener: RecentCallListener?) {
        listeners.clear()
        if (listener != null) listeners.add(listener)
    }

    companion object {
        private val instance = SingleTonList()

        @JvmStatic
        fun getInstance(): SingleTonList = instance
    }
}
