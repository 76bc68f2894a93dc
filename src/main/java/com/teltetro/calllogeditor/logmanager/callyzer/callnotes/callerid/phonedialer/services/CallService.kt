/*
 * Runs as the in-call service and checks each new call against the block list. For every added
 * call it hands the call, itself and the current call list to CallManager, then looks up the
 * contact and starts BlockTask in phone mode with itself as listener. BlockTask's answer arrives
 * in onBlockDecision, which rejects the call through CallManager and records the block time.
 * onCallRemoved clears the call, service and active flag held by CallManager.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.services

import android.telecom.Call
import android.telecom.InCallService

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.helpers.CallManager
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.listener.BlockNumberListener
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.BlockContactTime
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.CallContact
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.repository.BlockTimeRepository
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.BlockTask

class CallService : InCallService(), BlockNumberListener{
    override fun onCallAdded(call: Call) {
        super.onCallAdded(call)
        CallManager.setCall(call)
        CallManager.setService(this)
        CallManager.setCalls(calls)
        // The contact given to this callback must not be null, because the !! throws on null; the
        // service is passed to BlockTask both as Context and as BlockNumberListener.
        CallManager.getCallContact(applicationContext) { contact ->
            println("CallService.onCallAdded ${contact!!.name} ${contact.number}")
           BlockTask(this,this,contact.number, true).execute()
            currentContact=contact

        }

    }

    /**
     * Any removed call resets CallManager's call, service and active flag.
     */
    override fun onCallRemoved(call: Call) {
        super.onCallRemoved(call)
        CallManager.setCall(null)
        CallManager.setService(null)
        CallManager.setCallActive(false)
    }
    /**
     * Written only in the contact callback, just after the block lookup has started.
     */
    var currentContact: CallContact? = null


    /**
     * Reached on the main thread from BlockTask.onPostExecute. When blocked, CallManager rejects
     * the call it holds, and the number is stored with the current epoch milliseconds; when not
     * blocked, nothing is done and the call goes on.
     */
    override fun onBlockDecision(blocked: Boolean, number: String) {

        if (blocked){
            CallManager.rejectCall()
            val blockModel=BlockContactTime(number,System.currentTimeMillis())
            val tableRepository=BlockTimeRepository(applicationContext)
            tableRepository.insertTime(blockModel)
        }

    }


}
