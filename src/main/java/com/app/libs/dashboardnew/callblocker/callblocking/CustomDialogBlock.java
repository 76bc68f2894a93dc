/*
 * Confirmation dialog that shows a contact's name and number before it is blocked. Confirm passes
 * the number, name, list and list view given to the constructor to
 * BlockListView.addBlockedContact, which checks for duplicates, stores the row and refreshes the
 * list. When the dialog was opened from the recent-calls screen, confirm also pops that fragment.
 * Cancel, confirm and back each hide BlockListView's shared overlay, so that static view must
 * already exist.
 */
package com.app.libs.dashboardnew.callblocker.callblocking;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.app.libs.autocallrecorder.R;

import java.util.List;

public class CustomDialogBlock extends Dialog {
    public Activity activity;
    public TextView cancelButton;
    public TextView confirmButton;
    public String contactName;
    public String contactNumber;
    public TextView nameText;
    public TextView numberText;
    public MediaPreferences preferences;
    /**
     * True when opened from the recent-calls fragment, so confirming also removes that fragment
     * from the back stack.
     */
    public boolean fromRecent;
    /**
     * The list shown by the calling screen; addBlockedContact appends to it directly, so the
     * caller sees the new row without reloading.
     */
    public List blockedItems;
    public ListView listView;

    public CustomDialogBlock(Activity activity, boolean fromRecent, String contactName, String contactNumber, ListView listView, List blockedItems) {
        super(activity);
        this.activity = activity;
        this.fromRecent = fromRecent;
        this.contactName = contactName;
        this.contactNumber = contactNumber;
        this.listView = listView;
        this.blockedItems = blockedItems;
    }

    /**
     * Back closes the dialog without adding anything, and the overlay behind it is hidden here as
     * well.
     */
    public void onBackPressed() {
        super.onBackPressed();
        BlockListView.hideDialogOverlay();
        System.out.println("00000.....3333");
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.t);
        this.preferences = new MediaPreferences(activity);
        this.nameText = (TextView) this.findViewById(R.id.Y0);
        this.numberText = (TextView) this.findViewById(R.id.Z0);
        this.cancelButton = (TextView) this.findViewById(R.id.l0);
        this.confirmButton = (TextView) this.findViewById(R.id.N);
        this.numberText.setText(this.contactNumber);
        this.nameText.setText(this.contactName);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel turns delete mode on in the preferences before closing; nothing is added.
                preferences.setDeleteMode(true);
                BlockListView.hideDialogOverlay();
                CustomDialogBlock.this.dismiss();
            }
        });
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The number and name are the ones shown in the dialog; a number already blocked
                // only shows a toast.
                BlockListView.addBlockedContact(contactNumber, contactName, listView, blockedItems, activity);
                // Leave the recent-calls screen once the contact is blocked from there
                if (fromRecent) {
                    // Uses the activity's fragment manager, the same one BlockListView used when
                    // it added the recent-calls fragment to the back stack.
                    activity.getFragmentManager().popBackStack();
                }
                BlockListView.hideDialogOverlay();
                CustomDialogBlock.this.dismiss();
            }
        });
    }
}
