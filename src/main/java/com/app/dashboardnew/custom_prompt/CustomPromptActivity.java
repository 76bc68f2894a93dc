/*
 * Shows a full-screen prompt with a banner ad on top. Its title and button text come from the
 * launching intent's extras. Closing the prompt, or tapping the "no thanks" button, just finishes
 * the activity. The proceed button first sends the event name from the extras as an in-app local
 * broadcast, then finishes.
 */
package com.app.dashboardnew.custom_prompt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.dashboardnew.R;
import com.app.dashboardnew.base.MainBaseActivity;

import engine.app.adshandler.AHandler;

public class CustomPromptActivity extends MainBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_prompt);
        // Must run after setContentView, because every findViewById call in setupViews looks up
        // views in that layout.
        setupViews();
    }

    public final void setupViews() {
        LinearLayout adContainer = findViewById(R.id.adContainer);
        AHandler aHandler = AHandler.getInstance();
        View adViewContainer = aHandler.getBannerView(this, "Custom_Prompt");
        adContainer.addView(adViewContainer);

        promptTitle = findViewById(R.id.promptTitle);

        // If the intent has no extras, getExtras() returns null and the call throws, so it lands
        // in the catch; strings read before a failure keep their values.
        try {
            promptTitleText = getIntent().getExtras().getString("custom_prompt_text");
            promptMsgText = getIntent().getExtras().getString("custom_prompt_subtext");
            customEvent = getIntent().getExtras().getString("custom_event");
            buttonTitle = getIntent().getExtras().getString("custom_prompt_button");
            if (promptTitle != null) {
                promptTitle.setText(promptTitleText);
            }
        } catch (Exception e) {
            // Missing extras leave the prompt texts unset.
        }

        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        proceedButton = findViewById(R.id.btnEnableNow);
        // When the extras were missing, buttonTitle is still null here, so the button shows no
        // text.
        proceedButton.setText(buttonTitle);
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broadcast is sent before finish(), so receivers get it while this activity
                // is still finishing.
                broadcastEvent(CustomPromptActivity.this,customEvent,renameFile);
                finish();
            }
        });
        closePromptButton = findViewById(R.id.btnNoThanks);
        closePromptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Receivers must register for the action "custom-event-name" and read the extras
     * "listenerEvent" and "rename_file". LocalBroadcastManager delivers the intent only inside
     * this app's process.
     */
    public final void broadcastEvent(Context context,String event,String path) {
        Intent intent = new Intent("custom-event-name");
        intent.putExtra("listenerEvent",event);
        intent.putExtra("rename_file",path);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Filled in by setupViews; the strings stay null until the extras are read.
     */
    public TextView promptTitle;
    public ImageView closeButton;
    public TextView proceedButton;
    public TextView closePromptButton;
    public String promptTitleText;
    public String promptMsgText;
    public String buttonTitle;
    public String customEvent;
    public String renameFile;


}
