/*
 * Dialog button listener that hands the activity to Utils.handleDialogConfirm and then dismisses
 * the dialog that was clicked.
 */
package com.app.dashboardnew.base;

import android.content.DialogInterface;

import engine.app.serviceprovider.Utils;

class UtilsDialogClickListener implements DialogInterface.OnClickListener {
    public MainBaseActivity activity;

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        new Utils().handleDialogConfirm(activity);
        dialogInterface.dismiss();
    }
}
