/*
 * Click handler that closes its dialog and then finishes its activity; both fields must be set
 * before any click.
 */
package com.app.dashboardnew.drive;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

class CloudFinishClickListener implements View.OnClickListener {
    public AlertDialog dialog;
    public Activity activity;
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
