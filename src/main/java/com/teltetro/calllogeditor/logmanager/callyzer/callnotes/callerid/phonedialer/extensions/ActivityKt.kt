/*
 * Activity helpers for placing calls and opening WhatsApp chats. getHandleToUse chooses the
 * outgoing phone account in this order: an explicit handle in the intent, a SIM label saved for
 * the number, the default account, and finally a SelectSIMDialog. startCallIntent takes that route
 * only when the app is the default dialer, and turns AppOpenAdsHandler.isAdEnabled off before
 * startCall.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.extensions

import android.content.Intent
import android.net.Uri
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.widget.Toast
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.BaseActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.dialogs.SelectSIMDialog
import com.galrifen.callerid.R
import com.smarttool.commons.extensions.telecomManager
import engine.app.openads.AppOpenAdsHandler

fun BaseActivity.getHandleToUse(intent: Intent?, phoneNumber: String, callback: (PhoneAccountHandle) -> Unit) {
    // If permission request 15 is refused, the callback is never invoked.
    requestPermission(15){
        if (it) {
            val defaultHandle = telecomManager.getDefaultOutgoingPhoneAccount("tel")

            if (intent?.hasExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE) == true) {
                val extra = intent.getParcelableExtra<PhoneAccountHandle?>(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE)
                // The extra is assumed non-null once the key is present; a null value would throw
                // here.
                callback(extra!!)
            } else if (config.getSimForNumber(phoneNumber)?.isNotEmpty() == true) {
                // The saved label is URI-decoded before it is compared with the account labels.
                val storedLabel = Uri.decode(config.getSimForNumber(phoneNumber))
                val accounts = getSimAccounts()
                val firstOrNull = accounts.firstOrNull { it.label == storedLabel }
                // Example: a saved label that no longer matches, with two SIMs present, falls to
                // the last SIM's handle; with no SIMs it falls to the default handle.
                val useHandle = firstOrNull?.handle ?: accounts.lastOrNull()?.handle ?: defaultHandle
                if (useHandle != null) {
                    callback(useHandle)
                } else {
                    // Reached only when there is no account at all and no default handle.
                    SelectSIMDialog(this, phoneNumber) {
                        callback(it)
                    }
                }
            } else if (defaultHandle != null) {
                callback(defaultHandle)
            } else {
                SelectSIMDialog(this, phoneNumber) {
                    callback(it)
                }
            }
        }
    }
}

fun BaseActivity.openWhatsApp(phoneNumber: String) {
    try {
        Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("https://wa.me/$phoneNumber")
            setPackage("com.whatsapp")
            startActivity(this)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // Any failure to start the view intent, such as WhatsApp not being installed, ends in a
        // short toast instead of a crash.
        Toast.makeText(applicationContext, getString(R.string.whatsapp_error), Toast.LENGTH_SHORT).show()
    }
}

fun BaseActivity.startCallIntent(recipient: String) {
    if (isDefaultDialer()) {
        getHandleToUse(null, recipient) { handle ->
            AppOpenAdsHandler.isAdEnabled = false
            startCall(recipient, handle)
        }
    } else {
        // Without default-dialer status no account is chosen, and startCall gets a null handle.
        AppOpenAdsHandler.isAdEnabled = false
        startCall(recipient, null)
    }
}
