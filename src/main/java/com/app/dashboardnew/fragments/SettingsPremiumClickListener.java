/*
 * On click, closes the held dialog and then opens the premium page with the settings page id; both
 * fields must be set before any click.
 */
package com.app.dashboardnew.fragments;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import engine.app.adshandler.AHandler;
import engine.app.analytics.EngineAnalyticsConstant;

class SettingsPremiumClickListener implements View.OnClickListener {


    public AlertDialog dialog;
    public SettingsFragmentNew settingsFragment;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        AHandler.getInstance().openPremiumPage(settingsFragment.requireContext(), EngineAnalyticsConstant.Companion.getSettingsPageId());
    }
}
