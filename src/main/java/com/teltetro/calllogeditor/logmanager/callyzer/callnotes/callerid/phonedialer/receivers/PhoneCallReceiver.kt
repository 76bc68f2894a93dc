/*
 * Watches phone-state broadcasts to drop incoming calls from blocked numbers. On RINGING with a
 * caller number, a Prefs flag lets only the first broadcast start a BlockTask, which reports back
 * through onBlockDecision. On IDLE the flag is cleared for the next call. A block decision ends
 * the call, adds the number to the recent-call list in Prefs and stores the block time in
 * BlockTimeRepository. The Context saved in onReceive is the state shared with that callback, so
 * onReceive must run first.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.receivers

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Build
import android.telecom.TelecomManager
import android.telephony.TelephonyManager

import androidx.core.content.ContextCompat

import com.android.internal.telephony.CallerIDITelephony
import com.app.libs.autocallrecorder.receiver.OutgoingReceiver
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.listener.BlockNumberListener
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.BlockContactTime
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.RecentCall
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.repository.BlockTimeRepository
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.BlockTask
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.Prefs

open class PhoneCallReceiver(): OutgoingReceiver(), BlockNumberListener {

    /**
     * saveRecentCall and onBlockDecision read this; saveRecentCall uses !! and throws if no
     * onReceive has stored a Context yet.
     */
    var context: Context? = null
    override fun onReceive(context: Context?, intent: Intent?) {
        // The parent receiver gets every intent, before any of the filtering below.
        super.onReceive(context, intent)
        // Kept so onBlockDecision, which arrives later from BlockTask, still has a Context.
        this.context = context
        if (intent == null) return

        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED != intent.action) return

        if (intent.extras == null) return
        val state = intent.extras!!.getString(TelephonyManager.EXTRA_STATE)
        val number = intent.extras!!.getString(TelephonyManager.EXTRA_INCOMING_NUMBER)
        println("state ringing = [$state], receiverIntent 001 = [$number]")
          // Clearing the flag on IDLE lets the next RINGING broadcast start a new check.
          if (TelephonyManager.EXTRA_STATE_IDLE == state) {
            Prefs(context!!).setBlockCallFirst(false)
          }

        if (TelephonyManager.EXTRA_STATE_RINGING == state && number != null && number.isNotEmpty()) {
            println("PhoneCallReceiver CallerIDServices BlockTask.onPostExecute isBlock multiii")
            val isBlockCallFirst = Prefs(context!!).isBlockCallFirst()!!
            // A set flag means this ring already started a BlockTask, so a repeated RINGING
            // broadcast before IDLE starts no second one.
            if (isBlockCallFirst) {
                return
            } else {
                println("PhoneCallReceiver CallerIDServices BlockTask.onPostExecute single")
                Prefs(context).setBlockCallFirst(true)
                BlockTask(context, this, number, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
        }
    }

    /**
     * The block time is stored whenever isBlock is true and a Context exists, whether or not
     * endIncomingCall actually ended the call.
     */
    override fun onBlockDecision(isBlock: Boolean, number: String) {
        println("PhoneCallReceiver CallerIDServices BlockTask.onPostExecute isBlock$isBlock")
        if (isBlock && context != null) {
            endIncomingCall(this.context!!, number)
            val timeOfBlock = System.currentTimeMillis()
            val blockContactTime = BlockContactTime(number, timeOfBlock)
            BlockTimeRepository(context!!).insertTime(blockContactTime)
        }
    }

    /**
     * Rebuilds the Prefs list rather than editing it. Each stored entry keeps only its number and
     * dateTime, with its other fields reset to zeros, empty strings and true, and then the new
     * number is appended with the current time. Two stored calls give three saved. A null entry or
     * number throws through !!.
     */
    fun saveRecentCall(phNumber: String) {
        val recentCallsLocal = arrayListOf<RecentCall>()
        val recentCallsNewListLocal = arrayListOf<RecentCall>()
        val lst = Prefs(context!!).getRecentCalls()
        if (lst != null && lst.size > 0) {
            println("AddressActivity.onClick gsjkdfhgjsdh 001")

            recentCallsLocal.clear()
            for (i in 0 until lst.size) {
                val job = lst[i]?.number!!
                println("AddressActivity.onClick gsjkdfhgjsdh 002 $job")
                recentCallsLocal.add(
                    RecentCall(
                        0,
                        lst[i]?.number!!,
                        "",
                        "",
                        lst[i]!!.dateTime,
                        0,
                        0,
                        recentCallsNewListLocal,
                        0,
                        true
                    )
                )
            }
        }
        val job = System.currentTimeMillis()
        recentCallsLocal.add(
            RecentCall(
                0,
                phNumber,
                "",
                "",
                job,
                0,
                0,
                recentCallsNewListLocal,
                0,
                true
            )
        )
        println("RecentsHelper.getRecents 009 bbb ${System.currentTimeMillis().toInt()}")
        Prefs(context!!).saveRecentCalls(recentCallsLocal)
    }

    /**
     * On Android P and above the call is ended through TelecomManager, which needs
     * ANSWER_PHONE_CALLS; without it nothing is ended and no recent call is saved. Below P it
     * relies on the reflected telephony object.
     */
    @SuppressLint("MissingPermission")
    open fun endIncomingCall(context: Context?, number: String) {
        val tm = context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var tel: CallerIDITelephony? = null
        try {
            // Looks up getITelephony on the manager's runtime class and opens it. If any step
            // fails, the error is printed and tel stays null, so versions below P then do nothing.
            val telephonyService = Class.forName(tm.javaClass.name)
            val intEndCall = telephonyService.getDeclaredMethod("getITelephony")
            intEndCall.isAccessible = true
            tel = intEndCall.invoke(tm) as CallerIDITelephony
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val telecomManager =
                context!!.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ANSWER_PHONE_CALLS
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                telecomManager.endCall()
                saveRecentCall(number)
            }
        } else {
            if (tel != null) {
                tel.silenceRinger()
                tel.endCall()
                saveRecentCall(number)
            }
        }
    }

}
