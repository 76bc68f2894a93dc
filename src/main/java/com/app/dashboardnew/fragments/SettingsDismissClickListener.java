/*
 * Closes the dialog held in dialogLocal when the view is tapped; dialogLocal must be set before
 * any click.
 */
package com.app.dashboardnew.fragments;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class SettingsDismissClickListener implements View.OnClickListener {

    public AlertDialog dialogLocal;

    @Override
    public void onClick(View v) {
        dialogLocal.dismiss();
    }
}
