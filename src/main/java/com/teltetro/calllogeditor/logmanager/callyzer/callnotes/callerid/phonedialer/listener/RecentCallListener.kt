package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.listener

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.RecentCall

/**
 * Told by helpers.SingleTonList each time its call list is replaced.
 */
interface RecentCallListener {
    fun onCallsChanged(list: ArrayList<RecentCall>?)
}
