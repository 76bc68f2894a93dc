/*
 * Dismisses its dialog on any button press; a null dialog is ignored.
 */
package com.app.libs.dashboardnew.activity;

import android.content.DialogInterface;

class CallPlayerUnblockCancelClickListener implements DialogInterface.OnClickListener {


    public void onClick(DialogInterface dialogInterface, int which) {

        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }
}
