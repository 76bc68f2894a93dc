/*
 * Callback that places or dials a phone call once permission is known. It has the (Boolean) -> Any
 * shape of a permission callback. With permission it uses ACTION_CALL to call at once, without it
 * ACTION_DIAL to open the dialer. A SIM or phone account is attached when one is given and the
 * device supports it.
 */
package com.q4u.autodelete.activities

import android.content.Intent
import android.net.Uri
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager

import com.q4u.autodelete.R
import com.smarttool.commons.extensions.toast
import com.smarttool.commons.helpers.supportsPhoneAccountHandle
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.BaseActivity

private class CallIntentLauncher(
    private val activity: BaseActivity,
    private val phoneAccountHandle: PhoneAccountHandle?,
    private val phoneNumber: String
) : (Boolean) -> Any {

    override fun invoke(hasCallPermission: Boolean){
        activity.apply {
            Intent(if (hasCallPermission) Intent.ACTION_CALL else Intent.ACTION_DIAL).apply {
                data = Uri.fromParts("tel", phoneNumber, null)
                if (phoneAccountHandle != null && supportsPhoneAccountHandle()) {
                    putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, phoneAccountHandle)
                }

                // Checking resolveActivity first avoids an ActivityNotFoundException and shows a
                // toast when no app handles the intent.
                if (resolveActivity(packageManager) != null) {
                    startActivity(this)
                } else {
                    toast(R.string.no_app_found)
                }
            }
        }
    }
}
