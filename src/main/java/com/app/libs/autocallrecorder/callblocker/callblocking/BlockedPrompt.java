/*
 * Dialog that offers the two ways of adding a block entry and passes the user's choice back to its
 * caller. Each option first dismisses the dialog, then reports 1 for picking a contact or 2 for
 * entering a number through the callback; the views and listeners are only bound in onCreate, when
 * the dialog is first shown.
 */
package com.app.libs.autocallrecorder.callblocker.callblocking;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.app.libs.autocallrecorder.R;

public class BlockedPrompt extends Dialog {
    public BlockListView owner;
    public LinearLayout blockContactOption;
    public LinearLayout blockNumberOption;
    public OnRecentCallCallBack callback;

    public BlockedPrompt(BlockListView activity, OnRecentCallCallBack callback) {
        super(activity);
        owner=activity;
        this.callback=callback;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p);
        blockContactOption=findViewById(R.id.p0);
        blockNumberOption=findViewById(R.id.k1);

        blockContactOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback keeps this dialog from staying on screen beneath
                // the picker or the entry dialog the callback opens.
                dismiss();
                callback.onOptionSelected(1);
            }
        });

        blockNumberOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onOptionSelected(2);
            }
        });
    }

    /**
     * Callback taking the chosen option, 1 or 2.
     */
    public interface OnRecentCallCallBack{
        void onOptionSelected(int value);
    }
}
