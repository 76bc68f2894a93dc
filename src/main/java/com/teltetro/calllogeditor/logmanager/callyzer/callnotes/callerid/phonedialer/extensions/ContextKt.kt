/*
 * Context helpers for the audio manager, the app Config and the list of call-capable SIM accounts
 * read through TelecomManager.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.extensions

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import com.app.autocallrecorder.utils.Config
import com.app.autocallrecorder.models.SIMAccount
import com.smarttool.commons.extensions.telecomManager

val Context.audioManager get() = getSystemService(Context.AUDIO_SERVICE) as AudioManager


fun Context.getSimAccounts(): ArrayList<SIMAccount> {
    val simAccounts = ArrayList<SIMAccount>()

    try {
        telecomManager.callCapablePhoneAccounts.forEachIndexed { index, accountHandle ->
            val phoneAccount = telecomManager.getPhoneAccount(accountHandle)
            var label = phoneAccount.label.toString()
            var address = phoneAccount.address.toString()

            // Example: label "SIM 1" with address "tel:5551234" becomes label "SIM 1 (5551234)"
            // and address "5551234".
            if (address.startsWith("tel:") && address.substringAfter("tel:").isNotEmpty()) {
                address = Uri.decode(address.substringAfter("tel:"))
                label += " ($address)"
            }

            // Ids count from 1; an address without a tel: prefix is passed whole.
            val SIMAccount = SIMAccount(index + 1, phoneAccount.accountHandle, label, address.substringAfter("tel:"))
            simAccounts.add(SIMAccount)
        }
    } catch (e: Exception) {
        // on failure the accounts collected so far are returned
    }

    return simAccounts
}

/**
 * Config.create runs on every read of this property, always with the application context.
 */
val Context.config: Config get() = Config.create(applicationContext)
