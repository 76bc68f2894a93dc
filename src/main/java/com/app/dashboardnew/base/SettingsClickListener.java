/*
 * Click handler that opens SettingsActivity from the given activity and then finishes that
 * activity; when the context field is already a SettingsActivity, the click does nothing.
 */
package com.app.dashboardnew.base;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calldorado.ui.settings.SettingsActivity;

class SettingsClickListener implements View.OnClickListener {
    public Context context;
    public MainBaseActivity activity;

    @Override
    public void onClick(View view) {
        if (!(context instanceof SettingsActivity)) {
            activity.startActivity(new Intent(activity, SettingsActivity.class));
            activity.finish();
        }
    }
}
