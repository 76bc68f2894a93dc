/*
 * Builds a dialog listing one radio button per call-capable SIM account and passes the tapped
 * account's handle to the callback. All building happens in init: the buttons come from
 * getSimAccounts, then the view and a fresh AlertDialog go to setupDialogStuff. A tap runs
 * confirmSelection, which stores the account label for the phone number when the remember box is
 * ticked, then calls back and dismisses.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.dialogs

import android.annotation.SuppressLint
import android.telecom.PhoneAccountHandle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.BaseActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.extensions.config
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.extensions.getSimAccounts
import com.galrifen.callerid.R
import com.smarttool.commons.views.MyAppCompatCheckbox

@SuppressLint("MissingPermission")
class SelectSIMDialog(val activity: BaseActivity, val phoneNumber: String, val callback: (PhoneAccountHandle) -> Unit) {
    val view: View = activity.layoutInflater.inflate(R.layout.dialog_select_sim, null)
    var dialog: AlertDialog? = null

    init {
        val radioGroup = view.findViewById<RadioGroup>(R.id.select_sim_radio_group)

        activity.getSimAccounts().forEachIndexed { index, account ->
            val radioButton = (activity.layoutInflater.inflate(R.layout.item_sim_radio_button, null) as RadioButton).apply {
                text = account.label
                // Ids are list positions, so with two SIMs the buttons get ids 0 and 1.
                id = index

                setOnClickListener {
                    confirmSelection(account.handle, account.label)
                }
            }

            radioGroup.addView(radioButton, RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT))
        }

        dialog = AlertDialog.Builder(activity).create().apply {
            activity.setupDialogStuff(view, this)
        }
    }

    fun confirmSelection(handle: PhoneAccountHandle, label: String) {
        // The label, not the handle, is saved; getHandleToUse later matches it against the labels
        // getSimAccounts builds.
        if (view.findViewById<MyAppCompatCheckbox>(R.id.select_sim_remember).isChecked) {
            activity.config.saveSimForNumber(phoneNumber, label)
        }

        // The callback runs before dismiss, so it sees the dialog still open.
        callback.invoke(handle)
        dialog?.dismiss()
    }
}
