/*
 * Confirmation dialog that shows a name and number and either blocks the number or cancels. Block
 * calls BlockListView.addToBlockList with the caller's list and list view, pops the activity's
 * fragment back stack when asked, then hides BlockListView's prompt layout and dismisses. Cancel
 * and the back key also hide that layout. The dialog depends on BlockListView's static layouts and
 * database helper, so a BlockListView must have run onCreate before it is used.
 */
package com.app.autocallrecorder.callblocker.callblocking;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.app.autocallrecorder.R;

import java.util.List;

public class CustomDialogBlock extends Dialog {
    public MediaPreferences mediaPreferences;
    public TextView cancelTextView;
    public TextView blockTextView;
    public Activity activity;
    public List list;
    public String name;
    public String number;
    /**
     * When true, blocking also pops the activity's fragment back stack, closing a fragment that
     * was pushed before this dialog opened.
     */
    public boolean shouldPopBackStack;
    public ListView listView;
    public TextView numberTextView;
    public TextView nameTextView;

    public CustomDialogBlock(Activity activity, boolean shouldPopBackStack, String name, String number, ListView listView, List list) {
        super(activity);
        this.activity = activity;
        this.shouldPopBackStack = shouldPopBackStack;
        this.name = name;
        this.number = number;
        this.listView = listView;
        // addToBlockList appends to this list and rebinds listView from it, so it should be the
        // same list the list view shows.
        this.list = list;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BlockListView.hideBlockPromptLayout();
        System.out.println("00000.....3333");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_circle_dialog_block);
        this.mediaPreferences = new MediaPreferences(this.activity);
        this.nameTextView = findViewById(R.id.cdd_nameTV);
        this.numberTextView = findViewById(R.id.cdd_numberTV);
        this.cancelTextView = findViewById(R.id.cdd_cancel);
        this.blockTextView = findViewById(R.id.cdd_blocked);
        this.numberTextView.setText(this.number);
        this.nameTextView.setText(this.name);
        this.cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialogBlock.this.mediaPreferences.setDelete(true);
                BlockListView.hideBlockPromptLayout();
                CustomDialogBlock.this.dismiss();
            }
        });
        this.blockTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A duplicate only produces a toast; the dialog still closes and the prompt layout
                // is still hidden.
                BlockListView.addToBlockList(CustomDialogBlock.this.number, CustomDialogBlock.this.name, CustomDialogBlock.this.listView, CustomDialogBlock.this.list, CustomDialogBlock.this.activity);
                if (CustomDialogBlock.this.shouldPopBackStack) {
                    CustomDialogBlock.this.activity.getFragmentManager().popBackStack();
                }
                BlockListView.hideBlockPromptLayout();
                CustomDialogBlock.this.dismiss();
            }
        });
    }
}
