/*
 * Dialog that shows a contact's name and number and offers two actions for it. It holds the
 * ListView and list that its caller owns, so the action that calls BlockListView.addBlockedContact
 * updates the caller's screen directly. Both buttons and the back key call
 * BlockListView.hideOverlay, clearing the overlay that BlockListView shows before opening the
 * dialog.
 */
package com.app.libs.autocallrecorder.callblocker.callblocking;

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
    public TextView nameView;
    public TextView blockButton;
    public TextView cancelButton;
    public Activity activity;
    public TextView numberView;
    public String number;
    public String name;
    public List blockedList;
    public ListView listView;
    /**
     * When true, the back stack is popped after the contact is added, returning from a fragment.
     */
    public boolean fromRecent=false;
    public MediaPreferences preferences;


    public CustomDialogBlock(Activity activity, boolean fromRecent, String name, String number,
                             ListView listView, List blockedList) {
        super(activity);
        this.activity = activity;
        this.fromRecent = fromRecent;
        this.name= name;
        this.number = number;
        this.listView = listView;
        this.blockedList = blockedList;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BlockListView.hideOverlay();
        System.out.println("00000.....3333");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.t);
        preferences = new MediaPreferences(activity);
        nameView=(TextView) findViewById(R.id.Y0);
        numberView=(TextView) findViewById(R.id.Z0);
        blockButton=(TextView) findViewById(R.id.l0);
        cancelButton=(TextView) findViewById(R.id.N);
        // Fields come from the constructor; the views exist only after setContentView, so they are
        // filled here.
        numberView.setText(number);
        nameView.setText(name);

        blockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler sets the delete-enabled preference, hides the overlay and closes,
                // without storing anything.
                preferences.setDeleteEnabled(true);
                BlockListView.hideOverlay();
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the contact through the static helper, which leaves the list unchanged
                // and shows a toast for a number already stored.
                BlockListView.addBlockedContact(number,name,
                        listView, blockedList, activity);
                if (fromRecent){
                    // Pops with the framework fragment manager held by the activity.
                    activity.getFragmentManager().popBackStack();
                }
                BlockListView.hideOverlay();
                dismiss();
            }
        });
    }
}
