/*
 * Keeps the dialer's settings in a private SharedPreferences file. Every flag and number is read
 * with a fixed default and written through apply, so a later read sees the new value at once while
 * the disk write completes in the background. Call lists are stored as strings: writeCalls
 * Java-serializes a copy of the list and Base64-encodes it, and readCalls reverses those steps.
 * Some getters read keys that other setters write. For example, isCallerServiceEnabled reads the
 * flag stored by setBlockerActive and k.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.RecentCall
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * The dialer's settings and saved lists (SharedPreferences "dialer_prefs"): call-history sort
 * order, the call list of the open details screen, the calls rejected from blocked numbers,
 * block-list and notification switches, first-run flags and the daily counter.
 */
class Prefs(context: Context) {

    /**
     * Uses the application context, so a Prefs instance that is kept around does not hold on to an
     * Activity.
     */
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("dialer_prefs", Context.MODE_PRIVATE)

    /**
     * 0 until a sort order has been saved.
     */
    fun getSortOrder(): Int = prefs.getInt(SORT_ORDER, 0)

    fun setSortOrder(order: Int) = prefs.edit().putInt(SORT_ORDER, order).apply()

    fun getCallList(): ArrayList<RecentCall>? = readCalls(CALL_LIST)

    fun setCallList(list: ArrayList<RecentCall>?) = writeCalls(CALL_LIST, list)

    /** The calls rejected from blocked numbers, newest last (written by the call receiver). */
    fun getRecentCalls(): ArrayList<RecentCall>? = readCalls(BLOCKED_CALLS)

    /**
     * A null list removes the key, so both getRecentCalls and getBlockedCalls then return null.
     */
    fun saveRecentCalls(list: ArrayList<RecentCall>?) = writeCalls(BLOCKED_CALLS, list)

    /** The same list as getRecentCalls: the calls rejected from blocked numbers. */
    fun getBlockedCalls(): ArrayList<RecentCall>? = readCalls(BLOCKED_CALLS)

    /**
     * False until set.
     */
    fun isBlockCallFirst(): Boolean = prefs.getBoolean(BLOCK_CALL_FIRST, false)

    fun setBlockCallFirst(value: Boolean) = prefs.edit().putBoolean(BLOCK_CALL_FIRST, value).apply()

    fun setBlockingEnabled(value: Boolean) = prefs.edit().putBoolean(BLOCKING_ENABLED, value).apply()

    fun setBlockerActive(value: Boolean) = prefs.edit().putBoolean(BLOCKER_ACTIVE, value).apply()

    /** Marks the blocker active after contacts were added to the block list. */
    fun k(value: Boolean) = setBlockerActive(value)

    fun setNumberBlocked(value: Boolean) = prefs.edit().putBoolean(NUMBER_BLOCKED, value).apply()

    fun setBlockListUpdated(value: Boolean) = prefs.edit().putBoolean(BLOCK_LIST_UPDATED, value).apply()

    /**
     * Reads the blocker_active key that setBlockerActive and k write, so it is false until one of
     * them stores true.
     */
    fun isCallerServiceEnabled(): Boolean = prefs.getBoolean(BLOCKER_ACTIVE, false)

    /**
     * Defaults to true: notifications are on until turned off.
     */
    fun isNotificationEnabled(): Boolean = prefs.getBoolean(NOTIFICATION_ENABLED, true)

    fun setNotificationEnabled(value: Boolean) = prefs.edit().putBoolean(NOTIFICATION_ENABLED, value).apply()

    fun isPermissionDialogShown(): Boolean = prefs.getBoolean(PERMISSION_DIALOG_SHOWN, false)

    fun setPermissionDialogShown(value: Boolean) = prefs.edit().putBoolean(PERMISSION_DIALOG_SHOWN, value).apply()

    /**
     * True until setFirstTimeUser(false) is stored.
     */
    fun isFirstTimeUser(): Boolean = prefs.getBoolean(FIRST_TIME_USER, true)

    fun setFirstTimeUser(value: Boolean) = prefs.edit().putBoolean(FIRST_TIME_USER, value).apply()

    fun setTutorialShown(value: Boolean) = prefs.edit().putBoolean(TUTORIAL_SHOWN, value).apply()

    /**
     * Property form of a flag stored under permissions_done; false by default.
     */
    var permissionsDone: Boolean
        get() = prefs.getBoolean(PERMISSIONS_DONE, false)
        set(value) = prefs.edit().putBoolean(PERMISSIONS_DONE, value).apply()

    fun isRated(): Boolean = prefs.getBoolean(RATED, false)

    fun setRated(value: Boolean) = prefs.edit().putBoolean(RATED, value).apply()

    fun getLanguagePosition(): Int = prefs.getInt(LANGUAGE_POSITION, 0)

    /**
     * 0 when no reset time has been stored yet.
     */
    fun getLastResetTime(): Long = prefs.getLong(LAST_RESET_TIME, 0L)

    fun setLastResetTime(time: Long) = prefs.edit().putLong(LAST_RESET_TIME, time).apply()

    fun setDailyCount(count: Int) = prefs.edit().putInt(DAILY_COUNT, count).apply()

    @Suppress("UNCHECKED_CAST")
    private fun readCalls(key: String): ArrayList<RecentCall>? {
        // A missing key returns null without any decoding.
        val stored = prefs.getString(key, null) ?: return null
        return try {
            // Reverses writeCalls: Base64.DEFAULT decoding, then Java deserialization, which
            // restores each RecentCall with its groupedCalls and duplicateIds; the cast to the
            // list type is unchecked.
            ObjectInputStream(ByteArrayInputStream(Base64.decode(stored, Base64.DEFAULT))).use {
                it.readObject() as ArrayList<RecentCall>
            }
        } catch (e: Exception) {
            // Any failure, such as bad Base64, a stored RecentCall class that no longer matches,
            // or an object that is not an ArrayList, gives null, the same result as an absent key.
            null
        }
    }

    private fun writeCalls(key: String, list: ArrayList<RecentCall>?) {
        // A null list deletes the stored value instead of writing anything.
        if (list == null) {
            prefs.edit().remove(key).apply()
            return
        }
        val bytes = ByteArrayOutputStream()
        // Serializes a copy, so later changes to list are not stored; use closes the stream, which
        // flushes every byte into the buffer before toByteArray reads it.
        ObjectOutputStream(bytes).use { it.writeObject(ArrayList(list)) }
        // Base64.DEFAULT may add line breaks, which Base64.decode in readCalls accepts.
        prefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).apply()
    }

    companion object {
        /**
         * These strings are the names on disk; renaming one leaves values saved under the old name
         * unread.
         */
        private const val SORT_ORDER = "sort_order"
        private const val CALL_LIST = "call_list"
        private const val BLOCKED_CALLS = "blocked_calls"
        private const val BLOCK_CALL_FIRST = "block_call_first"
        private const val BLOCKING_ENABLED = "blocking_enabled"
        private const val BLOCKER_ACTIVE = "blocker_active"
        private const val NUMBER_BLOCKED = "number_blocked"
        private const val BLOCK_LIST_UPDATED = "block_list_updated"
        private const val NOTIFICATION_ENABLED = "notification_enabled"
        private const val PERMISSION_DIALOG_SHOWN = "permission_dialog_shown"
        private const val FIRST_TIME_USER = "first_time_user"
        private const val TUTORIAL_SHOWN = "tutorial_shown"
        private const val PERMISSIONS_DONE = "permissions_done"
        private const val RATED = "rated"
        private const val LANGUAGE_POSITION = "language_position"
        private const val LAST_RESET_TIME = "last_reset_time"
        private const val DAILY_COUNT = "daily_count"
    }
}
