/*
 * Dialog button listener that finishes the activity set in its field, so that activity plays its
 * slide-out transition.
 */
package com.app.dashboardnew.base;

import android.content.DialogInterface;

class FinishDialogClickListener implements DialogInterface.OnClickListener {
    public MainBaseActivity activity;

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        activity.finish();
    }
}
