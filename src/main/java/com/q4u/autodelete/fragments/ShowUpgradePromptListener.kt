/*
 * Dialog listener whose cancel action opens the upgrade page from the fragment's context. The
 * fragment property must be assigned before onCancel runs.
 */
package com.q4u.autodelete.fragments

import android.app.Dialog
import com.q4u.autodelete.utils.Utils
import engine.app.adshandler.AHandler

class ShowUpgradePromptListener : Utils.ADialogClicked {
    lateinit var fragment: ContactFragment

    override fun onConfirm() {

    }

    override fun onCancel(dialog: Dialog) {
        AHandler.getInstance().showUpgradePage(fragment.context, "AutoDelete_Add_Contact")
        dialog.dismiss()
    }

}
