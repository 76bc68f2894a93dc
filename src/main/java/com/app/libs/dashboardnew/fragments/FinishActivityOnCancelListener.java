/*
 * Finishes the activity hosting the fragment field when a dialog is cancelled; fragment must be
 * set before then.
 */
package com.app.libs.dashboardnew.fragments;

import android.content.DialogInterface;

import com.app.dashboardnew.fragments.RecordedFragmentnew;

class FinishActivityOnCancelListener implements DialogInterface.OnCancelListener {

    public RecordedFragmentnew fragment;

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.getActivity().finish();

    }
}
