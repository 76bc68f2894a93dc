/*
 * Deletes the phone contact matching the activity's callNumber and callerName when onCancel fires,
 * then closes the activity and popup on success or asks to save the contact first.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import android.app.Dialog
import android.widget.PopupWindow
import android.widget.Toast

import com.q4u.autodelete.utils.Utils
import com.galrifen.callerid.R

// Dialog listener that deletes the contact shown on the call details screen
class SaveContactDialogListener : Utils.ADialogClicked {
    /**
     * Both lateinit fields must be assigned before onCancel runs, or it throws.
     */
    lateinit var activity: CallDetailsActivity
    lateinit var popupWindow: PopupWindow

    override fun onConfirm() {
    }

    override fun onCancel(alertDialog: Dialog?) {
        val deleted: Boolean = activity.deleteContactFromPhone(
            activity,
            activity.callNumber,
            activity.callerName
        )

        if (deleted) {
            Toast.makeText(activity, R.string.H, Toast.LENGTH_SHORT).show()
            activity.finish()
            popupWindow.dismiss()
        } else {
            Toast.makeText(activity, "Save the contact first", Toast.LENGTH_SHORT).show()
        }

        if (alertDialog != null) {
            alertDialog.dismiss()
        }
    }
}
