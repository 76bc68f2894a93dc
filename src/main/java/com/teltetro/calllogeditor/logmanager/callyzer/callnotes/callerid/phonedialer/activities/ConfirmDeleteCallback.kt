/*
 * Deletes the checked backups of the assigned BackUpActivity through DeleteAsyncTask when onCancel
 * fires; activity must be set first.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import android.app.Dialog
import com.q4u.autodelete.utils.Utils

class ConfirmDeleteCallback : Utils.ADialogClicked {
    lateinit var activity: BackUpActivity

    override fun onConfirm() {
    }

    override fun onCancel(dialog: Dialog?) {
        BackUpActivity.DeleteAsyncTask(activity).execute()
        dialog?.dismiss()
    }
}
