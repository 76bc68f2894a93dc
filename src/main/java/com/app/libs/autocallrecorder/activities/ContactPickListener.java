/*
 * Click handler that opens the phone-contact picker with request code 100, which
 * BaseActivity.onActivityResult handles by filling phoneEditText; activity must be set before any
 * click.
 */
package com.app.libs.autocallrecorder.activities;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

class ContactPickListener implements View.OnClickListener {
    public BaseActivity activity;

    ContactPickListener() {
    }

    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        this.activity.startActivityForResult(intent, 100);
    }
}
