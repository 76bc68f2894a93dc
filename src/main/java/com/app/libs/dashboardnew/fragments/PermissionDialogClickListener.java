/*
 * Button listener for a permission prompt: with retryRequest set it asks the fragment to request
 * the stored permissions again, otherwise it opens this app's page in the system settings so the
 * user can grant them there.
 */
package com.app.libs.dashboardnew.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.app.dashboardnew.fragments.RecordedFragmentnew;

import engine.app.openads.AppOpenAdsHandler;

class PermissionDialogClickListener implements DialogInterface.OnClickListener {

    public boolean retryRequest;
    public String[] permissions;
    public RecordedFragmentnew fragment;

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (retryRequest) {
            fragment.requestAudioPermissions(permissions);
        } else {

            AppOpenAdsHandler.canShowAd = false;
            Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package: URI names this app, so the details screen shown is this app's own.
            i.setData(Uri.fromParts("package", fragment.getActivity().getPackageName(), null));
            fragment.getActivity().startActivity(i);
        }

    }

}
