package com.app.dashboardnew.custom_prompt;

import android.content.Context;
import android.content.Intent;

/**
 * Opens CustomPromptActivity. Its button sends the event back through the local broadcast
 * "custom-event-name" (extra "listenerEvent").
 */
public class CustomPromptUtil {

    public static void showPrompt(Context context, String title, String subText, String buttonText, String event) {
        Intent intent = new Intent(context, CustomPromptActivity.class);
        intent.putExtra("custom_prompt_text", title);
        intent.putExtra("custom_prompt_subtext", subText);
        intent.putExtra("custom_prompt_button", buttonText);
        intent.putExtra("custom_event", event);
        context.startActivity(intent);
    }

    /**
     * The libs voice recorder's name for showPrompt (RecordingVoiceHelper, after a memo is saved).
     */
    public static void startPrompt(Context context, String title, String subText, String buttonText, String event) {
        showPrompt(context, title, subText, buttonText, event);
    }
}
