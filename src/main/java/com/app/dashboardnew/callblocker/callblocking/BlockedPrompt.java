/*
 * Dialog offering two ways to block a number. Tapping either option dismisses it and then reports
 * 1 (choose a contact) or 2 (enter a number) to the callback that BlockListView passed in.
 */
package com.app.dashboardnew.callblocker.callblocking;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.app.dashboardnew.R;

public class BlockedPrompt extends Dialog {

    public LinearLayout contactOption;
    public LinearLayout numberOption;
    public BlockListView parentActivity;
    public OnRecentCallCallBack callback;

    public BlockedPrompt(BlockListView activity, OnRecentCallCallBack callback){
        super(activity);
        this.parentActivity = activity;
        this.callback = callback;
    }

    /**
     * Static accessor used by the click handlers to reach the callback.
     */
    public static OnRecentCallCallBack  getCallback (BlockedPrompt prompt){
        return  prompt.callback;
    }

    @Override
    public void onCreate (Bundle bundle){
        super.onCreate(bundle);
        setContentView(R.layout.block_prompt_dialog);

        contactOption =findViewById(R.id.block_form_contact);
        numberOption = findViewById(R.id.block_form_number);

        contactOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback runs, so the picker or the next
                // dialog opens with this one closed.
                BlockedPrompt.this.dismiss();
                getCallback(BlockedPrompt.this).onOptionSelected(1);
            }
        });

        numberOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BlockedPrompt.this.dismiss();
                getCallback(BlockedPrompt.this).onOptionSelected(2);
            }
        });
    }

    /**
     * onOptionSelected receives 1 for the contact option and 2 for the number option.
     */
    public interface OnRecentCallCallBack{
        void onOptionSelected(int option);
    }
}
