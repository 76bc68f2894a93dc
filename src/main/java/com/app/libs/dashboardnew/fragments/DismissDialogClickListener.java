/*
 * Dismisses the AlertDialog held in the dialog field, rather than the dialog passed to onClick.
 */
package com.app.libs.dashboardnew.fragments;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

class DismissDialogClickListener implements DialogInterface.OnClickListener {

    public AlertDialog dialog;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
