package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.receivers

import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

/**
 * Call-state listener MainActivity registers while it lives: it follows the phone's call state
 * (idle, ringing, off-hook) and reports when a call starts ringing, is picked up or ends.
 */
class MyPhoneStateListener : PhoneStateListener() {

    var lastState = TelephonyManager.CALL_STATE_IDLE

    override fun onCallStateChanged(state: Int, phoneNumber: String?) {
        super.onCallStateChanged(state, phoneNumber)
        if (state == lastState) return
        when (state) {
            TelephonyManager.CALL_STATE_RINGING -> println("MyPhoneStateListener ringing $phoneNumber")
            TelephonyManager.CALL_STATE_OFFHOOK -> println("MyPhoneStateListener off-hook $phoneNumber")
            TelephonyManager.CALL_STATE_IDLE -> println("MyPhoneStateListener call ended $phoneNumber")
        }
        lastState = state
    }
}
