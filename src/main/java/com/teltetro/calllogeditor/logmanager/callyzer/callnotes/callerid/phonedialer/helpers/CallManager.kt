package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.helpers

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract
import android.telecom.Call
import android.telecom.InCallService
import android.telecom.VideoProfile

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.CallContact

/**
 * The call the in-call service (services.CallService) is handling, shared with the call-action
 * receiver: the notification's accept and decline, and rejecting a blocked caller.
 */
object CallManager {

    private var call: Call? = null
    private var service: InCallService? = null
    private var calls: List<Call> = emptyList()
    private var callActive = false

    fun setCall(call: Call?) {
        this.call = call
    }

    fun setService(service: InCallService?) {
        this.service = service
    }

    fun setCalls(calls: List<Call>) {
        this.calls = calls
    }

    fun setCallActive(active: Boolean) {
        callActive = active
    }

    fun accept() {
        call?.answer(VideoProfile.STATE_AUDIO_ONLY)
        callActive = true
    }

    fun reject() {
        call?.reject(false, null)
    }

    fun rejectCall() {
        reject()
    }

    /**
     * The current call's number with the saved contact's name and photo, or the number as its
     * name when no contact has it (an empty number when the caller hides it).
     */
    fun getCallContact(context: Context, callback: (CallContact?) -> Unit) {
        val number = call?.details?.handle?.schemeSpecificPart ?: ""
        var name = number
        var photoUri = ""
        try {
            context.contentResolver.query(
                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                arrayOf(ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_URI),
                null, null, null
            )?.use {
                if (it.moveToFirst()) {
                    name = it.getString(0) ?: number
                    photoUri = it.getString(1) ?: ""
                }
            }
        } catch (e: Exception) {
            // without contacts access the number stands for the name
        }
        callback(CallContact(name, number, photoUri))
    }
}
