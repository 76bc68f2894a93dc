/*
 * Dialog offering two ways to add a block entry and reporting the choice to its caller. Tapping
 * the contact row passes 1 and tapping the enter-number row passes 2 to
 * OnRecentCallCallBack.onOptionSelected. The dialog dismisses itself before the callback runs, so
 * the caller's next dialog or picker never opens beneath it.
 */
package com.app.autocallrecorder.callblocker.callblocking;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.app.autocallrecorder.R;

public class BlockedPrompt extends Dialog {
    public OnRecentCallCallBack callback;
    public LinearLayout blockContactLayout;
    public LinearLayout enterNumberLayout;
    public BlockListView blockListView;

    public interface OnRecentCallCallBack {
        /**
         * option is 1 for picking a contact and 2 for entering a number; no other value is sent.
         */
        void onOptionSelected(int option);
    }

    public BlockedPrompt(BlockListView blockListView, OnRecentCallCallBack onRecentCallCallBack) {
        super(blockListView);
        this.blockListView = blockListView;
        this.callback = onRecentCallCallBack;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.prompt_recent);
        this.blockContactLayout = (LinearLayout) findViewById(R.id.blockContactLayout);
        this.enterNumberLayout = (LinearLayout) findViewById(R.id.enterNumberLayout);
        this.blockContactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BlockedPrompt.this.dismiss();
                BlockedPrompt.this.callback.onOptionSelected(1);
            }
        });
        this.enterNumberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BlockedPrompt.this.dismiss();
                BlockedPrompt.this.callback.onOptionSelected(2);
            }
        });
    }
}
