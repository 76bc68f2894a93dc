/*
 * Dialog callback that, when onCancel fires, runs the fragment's DeleteAsyncTask to delete the
 * checked backup files and then dismisses the dialog.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments

import android.app.Dialog
import com.q4u.autodelete.utils.Utils

class DeleteSelectedCallLogCallback(private val fragment: BackupFragment) : Utils.ADialogClicked {

    override fun onCancel(dialog: Dialog?) {
        BackupFragment.DeleteAsyncTask(fragment).execute()
        dialog?.dismiss()
    }

    override fun onConfirm() {
        // No action needed for confirm
    }
}
