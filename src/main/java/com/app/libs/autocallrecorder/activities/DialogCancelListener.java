/*
 * Cancel handler that clears the activity's phone field reference, so late picker results are
 * ignored, and then hides the keyboard.
 */
package com.app.libs.autocallrecorder.activities;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    public BaseActivity activity;

    public void onCancel(DialogInterface dialog) {
        BaseActivity.setPhoneEditText(this.activity, null);
        this.activity.hideKeyboardFromFocus();
    }
}
