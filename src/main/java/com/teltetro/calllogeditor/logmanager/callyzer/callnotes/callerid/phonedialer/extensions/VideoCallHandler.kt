/*
 * A function object that fits the (PhoneAccountHandle) -> Unit callback of getHandleToUse and
 * starts a video call; activity and phoneNumber must be set first, or lateinit access throws.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.extensions

import android.telecom.PhoneAccountHandle
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.BaseActivity

class VideoCallHandler : (PhoneAccountHandle) -> Unit {

    lateinit var activity: BaseActivity
    lateinit var phoneNumber: String

    fun startVideoCall(selectedHandle: PhoneAccountHandle) {
        activity.startVideoCall(activity, phoneNumber, selectedHandle)
    }

    override fun invoke(p1: PhoneAccountHandle) {
        startVideoCall(p1)
    }

}
