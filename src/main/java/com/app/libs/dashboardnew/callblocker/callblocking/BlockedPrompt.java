/*
 * Small dialog that offers two ways to add a blocked number. Each button dismisses the dialog
 * first and then reports its choice to the callback passed in the constructor: 1 for picking a
 * contact and 2 for typing a number. BlockListView supplies the callback and maps these codes to
 * its own actions.
 */
package com.app.libs.dashboardnew.callblocker.callblocking;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.app.libs.autocallrecorder.R;

/**
 * Choice dialog opened from BlockListView's menu button.
 */
public class BlockedPrompt
        extends Dialog {
    public BlockListView activity;
    public OnRecentCallCallBack callback;
    public LinearLayout enterNumberButton;
    public LinearLayout pickContactButton;

    public BlockedPrompt(BlockListView activity, OnRecentCallCallBack callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p);
        this.pickContactButton = findViewById(R.id.p0);
        this.enterNumberButton = findViewById(R.id.k1);
        this.pickContactButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BlockedPrompt.this.dismiss();
                BlockedPrompt.this.callback.onOptionSelected(1);
            }
        });
        this.enterNumberButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BlockedPrompt.this.dismiss();
                BlockedPrompt.this.callback.onOptionSelected(2);
            }
        });
    }

    /**
     * Receives the chosen option code, 1 or 2, after the dialog has closed.
     */
    public interface OnRecentCallCallBack {
        void onOptionSelected(int option);
    }
}
