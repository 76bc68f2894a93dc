/*
 * Removes the open recording's number from the block list when the dialog button is pressed. It
 * finds the stored entry by the record's number, deletes it by that entry's normalized number
 * rather than the raw one, dismisses the dialog and shows a toast.
 */
package com.app.libs.dashboardnew.activity;

import android.content.DialogInterface;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.callblocker.callblocking.UserDetails;

class CallPlayerUnblockNumberClickListener implements DialogInterface.OnClickListener {

    public CallPlayerActivityNew activity;


    public void onClick(DialogInterface dialogInterface, int which) {


        if (dialogInterface != null) {
            UserDetails data=CallPlayerActivityNew.getDbHelper().findContact(CallPlayerActivityNew.getRecordInfo(activity).phoneNumber);
            CallPlayerActivityNew.getDbHelper().deleteContact(data.getNormalizedNumber());
            dialogInterface.dismiss();
            activity.showShortToast(activity.getResources().getString(R.string.s1));

        }
    }
}
