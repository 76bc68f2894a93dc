package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.helpers

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.CallLog
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.RecentCall
import java.util.concurrent.Executors

/**
 * Reads the phone's call log (CallLog.Calls), newest first. The recent-calls list folds each run
 * of consecutive calls of one number into its newest call (RecentCall.groupedCalls); a call without
 * a cached contact name is named by its number; the
 * per-number queries return every call of that number. Without READ_CALL_LOG the lists are empty.
 */
class RecentsHelper(private val context: Context?) {

    /** Loads the folded recent-calls list off the main thread and hands it to callback on it. */
    fun getRecentCalls(callback: (ArrayList<RecentCall>?) -> Unit) {
        val appContext = context?.applicationContext
        executor.execute {
            val calls = if (appContext != null) groupCalls(queryCalls(null)) else null
            mainHandler.post { callback(calls) }
        }
    }

    /** The same list as getRecentCalls. */
    fun fetchCallLog(callback: (ArrayList<RecentCall>?) -> Unit) = getRecentCalls(callback)

    /** Every logged call of number, newest first. */
    fun getCallsForNumber(number: String?): ArrayList<RecentCall> =
        if (number == null) ArrayList() else queryCalls(number)

    fun getCalls(number: String?): ArrayList<RecentCall> = getCallsForNumber(number)

    fun getRecentCallsByNumber(number: String?): ArrayList<RecentCall> = getCallsForNumber(number)

    private fun queryCalls(number: String?): ArrayList<RecentCall> {
        val calls = ArrayList<RecentCall>()
        val resolver = context?.contentResolver ?: return calls
        val projection = arrayOf(
            CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
            CallLog.Calls.CACHED_PHOTO_URI, CallLog.Calls.DATE, CallLog.Calls.DURATION,
            CallLog.Calls.TYPE, CallLog.Calls.PHONE_ACCOUNT_ID
        )
        val selection = if (number != null) "${CallLog.Calls.NUMBER} = ?" else null
        val args = if (number != null) arrayOf(number) else null
        try {
            resolver.query(CallLog.Calls.CONTENT_URI, projection, selection, args, "${CallLog.Calls.DATE} DESC")?.use { c ->
                while (c.moveToNext()) {
                    val number = c.getString(1) ?: ""
                    calls.add(
                        RecentCall(
                            c.getInt(0), number, c.getString(2)?.ifEmpty { null } ?: number, c.getString(3) ?: "",
                            c.getLong(4), c.getInt(5), c.getInt(6), ArrayList(),
                            c.getString(7)?.toIntOrNull() ?: 0, false
                        )
                    )
                }
            }
        } catch (e: SecurityException) {
            // READ_CALL_LOG not granted: nothing to show.
        }
        return calls
    }

    private fun groupCalls(calls: ArrayList<RecentCall>): ArrayList<RecentCall> {
        val grouped = ArrayList<RecentCall>()
        var i = 0
        while (i < calls.size) {
            val first = calls[i]
            val folded = ArrayList<RecentCall>()
            var j = i + 1
            while (j < calls.size && calls[j].number == first.number) {
                folded.add(calls[j])
                j++
            }
            grouped.add(
                RecentCall(
                    first.id, first.number, first.name, first.photoUri, first.date, first.duration,
                    first.type, folded, first.simID, false
                )
            )
            i = j
        }
        return grouped
    }

    companion object {
        private val executor = Executors.newSingleThreadExecutor()
        private val mainHandler = Handler(Looper.getMainLooper())
    }
}
