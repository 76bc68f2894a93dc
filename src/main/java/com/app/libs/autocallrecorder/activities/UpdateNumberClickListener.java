/*
 * OK handler for a number dialog. It reads the trimmed text from the activity's phone field and
 * calls AppUtils.updateNumber only when the text differs from record.phoneNumber. It then clears
 * the field reference and hides the keyboard.
 */
package com.app.libs.autocallrecorder.activities;

import android.content.DialogInterface;

import com.app.libs.autocallrecorder.interfaces.OnUpdateNumberListener;
import com.app.libs.autocallrecorder.models.CallRecordInfo;
import com.app.libs.autocallrecorder.utils.AppUtils;

class UpdateNumberClickListener implements DialogInterface.OnClickListener {
    public OnUpdateNumberListener listener;
    public CallRecordInfo record;
    public BaseActivity activity;

    public void onClick(DialogInterface dialog, int which) {
        // The activity's phone field must be set when this runs, because its text is read without
        // a null check.
        String num = BaseActivity.getPhoneEditText(this.activity).getText().toString().trim();
        if (!this.record.phoneNumber.equals(num)) {
            AppUtils.updateNumber(this.record, num, this.listener);
        }
        BaseActivity.setPhoneEditText(this.activity, null);
        this.activity.hideKeyboardFromFocus();
    }
}
