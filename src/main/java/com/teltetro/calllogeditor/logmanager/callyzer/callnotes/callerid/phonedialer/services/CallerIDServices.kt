/*
 * Screens calls before they ring. On API 29 and up, the number of an incoming call is taken from
 * its handle, its details are kept in pendingDetails under that number, and BlockTask runs in
 * phone mode with this service as listener. onBlockDecision then takes those details back and
 * either rejects the call and records the block time, or lets it through with a default response.
 * On API 28 and below every call is let through at once.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.services

import android.net.Uri
import android.os.Build
import android.telecom.Call
import android.telecom.CallScreeningService

import androidx.annotation.RequiresApi

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.listener.BlockNumberListener
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.BlockContactTime
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.repository.BlockTimeRepository
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.BlockTask

@RequiresApi(Build.VERSION_CODES.N)
class CallerIDServices : CallScreeningService(), BlockNumberListener {
    /**
     * The last details screened; used in onBlockDecision when the number has no entry in
     * pendingDetails.
     */
    private var currentDetails: Call.Details? = null
    /**
     * Keyed by the decoded number so calls screened at the same time each find their own details;
     * a second call from the same number replaces the first one's entry.
     */
    private val pendingDetails = java.util.concurrent.ConcurrentHashMap<String, Call.Details>()
   override fun onScreenCall(details: Call.Details) {
        currentDetails = details
        // callDirection needs API 29, so on API 28 and below no number is checked: the call is let through.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) return respondToCall(details, CallScreeningService.CallResponse.Builder().build())
        else {
            val isIncoming: Boolean = details.callDirection == Call.Details.DIRECTION_INCOMING
            if (isIncoming) {
                // For example, a handle written as tel:%2B15551234567 decodes to tel:+15551234567,
                // and the text after the scheme gives +15551234567, the key that BlockTask hands
                // back.
                val phone_number: String = Uri
                    .decode(currentDetails?.handle.toString())
                    .substringAfter("tel:")
                pendingDetails[phone_number] = details
                BlockTask(this,this,phone_number, true).execute()
            }
        }
    }


    /**
     * Rejects and disallows the call, keeps it in the call log and shows no missed-call
     * notification.
     */
    fun rejectCall(details: Call.Details) {
          val resp: CallScreeningService.CallResponse = CallScreeningService.CallResponse.Builder().apply {
              setRejectCall(true)

              setDisallowCall(true)
              setSkipCallLog(false)
              setSkipNotification(true)
          }.build()
          respondToCall(details, resp)
    }

    override fun onBlockDecision(blocked: Boolean, number: String) {
        // remove consumes the entry so it is answered only once.
        val details = pendingDetails.remove(number) ?: currentDetails

        // With no details at all, a blocked number returns before the block time is stored.
        if (blocked){
            details?.apply {
                rejectCall(this)
            }?:return
            val blockModel=BlockContactTime(number,System.currentTimeMillis())
            val tableRepository=BlockTimeRepository(applicationContext)
            tableRepository.insertTime(blockModel)

        } else details?.let { respondToCall(it, CallScreeningService.CallResponse.Builder().build()) }

    }



}
