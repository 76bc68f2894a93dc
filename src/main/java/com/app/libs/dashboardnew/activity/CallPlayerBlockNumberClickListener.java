/*
 * Adds the number of the recording open in the player to the block list when the dialog button is
 * pressed. It reads the record through CallPlayerActivityNew's static accessors and builds a
 * UserDetails from the contact name (Unknown when empty), the number and the current time. It
 * stores that through the shared database helper, then shows a confirmation toast.
 */
package com.app.libs.dashboardnew.activity;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.callblocker.callblocking.UserDetails;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class CallPlayerBlockNumberClickListener implements DialogInterface.OnClickListener {

    /**
     * Must be set before the dialog is shown, since onClick reads the record through it.
     */
    public CallPlayerActivityNew callPlayerActivity;



    public void onClick(DialogInterface dialogInterface, int which) {

        if (dialogInterface != null) {
            Calendar calendar = Calendar.getInstance();
            // Day/month/year with 24-hour time, formatted in the default locale.
            String timestamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(calendar.getTime());
            String contactName = TextUtils.isEmpty(CallPlayerActivityNew.getRecordInfo(callPlayerActivity).contactName) ? "Unknown" : CallPlayerActivityNew.getRecordInfo(callPlayerActivity).contactName;

            UserDetails userDetails = new UserDetails(contactName, CallPlayerActivityNew.getRecordInfo(callPlayerActivity).phoneNumber, timestamp);
            // Uses the static helper that initViews set.
            CallPlayerActivityNew.getDbHelper().insertContact(userDetails);

            callPlayerActivity.showShortToast(callPlayerActivity.getResources().getString(R.string.n));
        }
    }
}
