package com.app.dashboardnew.callblocker.callblocking;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.app.dashboardnew.R;

import java.util.List;

/**
 * Confirmation dialog that shows a contact's name and number before blocking. Confirming calls
 * BlockListView.addBlockedContact with the caller's list view and item list, so the new row
 * appears in that list. When opened from the recent-calls screen, it also pops the fragment back
 * stack. The close button, the confirm button and Back each hide BlockListView's static overlay,
 * which requires that activity to have been created.
 */
public class CustomDialogBlock extends Dialog {

    public Activity owner;
    public String displayName;
    public String number;
    public TextView nameText;
    public TextView numberText;
    public TextView closeButton;
    public TextView confirmButton;

    public ListView contactList;
    public List blockedItems;
    /**
     * True only when the dialog was opened from the recent-calls fragment; BlockListView passes
     * false.
     */
    public boolean  fromRecent;
    public MediaPreferences preferences;



     public CustomDialogBlock(Activity owner, boolean fromRecent, String name, String number, ListView listView, List items) {
        super(owner);
        this.owner = owner;
        this.fromRecent = fromRecent;
        this.displayName = name;
        this.number = number;
         this.contactList = listView;
         this.blockedItems = items;
    }



    @Override
    public void onBackPressed() {
        // Back dismisses the dialog, and the overlay is hidden here explicitly as well.
        super.onBackPressed();
       BlockListView.hideDialogOverlay();
        System.out.println("00000.....3333");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.custom_dialog_layout);
        preferences=new MediaPreferences(owner);
        nameText = (TextView) findViewById(R.id.dialog_contact_Name);
        numberText = (TextView) findViewById(R.id.dialog_contact_PhNo);
        closeButton = (TextView) findViewById(R.id.dialog_btnClose);
        confirmButton = (TextView) findViewById(R.id.dialog_btnBlock);
        numberText.setText(number);
        nameText.setText(displayName);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing without blocking still sets the delete flag before hiding the overlay.
                preferences.setDeleteFlag(true);
                BlockListView.hideDialogOverlay();
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BlockListView.addBlockedContact(number, displayName, contactList, blockedItems,owner);



                // Removes the ListRecent fragment that BlockListView added to the back stack,
                // returning to the block list.
                if(fromRecent==true){
                    owner.getFragmentManager().popBackStack();
                }

              BlockListView.hideDialogOverlay();
                dismiss();
            }
        });
    }

    /**
     * Static accessors expose the dialog's state to other classes.
     */
    public static MediaPreferences getPreferences (CustomDialogBlock dialog) {
        return dialog.preferences;
    }

    public static ListView getContactList (CustomDialogBlock dialog) {
        return dialog.contactList;
    }

    public static List getBlockedItems (CustomDialogBlock dialog) {
        return dialog.blockedItems;
    }

    public static boolean isFromRecent (CustomDialogBlock dialog) {
        return dialog.fromRecent;
    }
}
