/*
 * Click handler that dismisses its dialog and launches an AHandler-built intent through the
 * fragment's launcher, so an OK result finishes the host activity.
 */
package com.app.dashboardnew.drive;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import engine.app.adshandler.AHandler;

class CloudPremiumClickListener implements View.OnClickListener {
    public AlertDialog dialog;
    public CloudFragmentNew fragment;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Intent userIntent = AHandler.getInstance().createIntent(fragment.getContext(),"false","Location_fragment");
        fragment.activityResultLauncher.launch(userIntent);
    }
}
