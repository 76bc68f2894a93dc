/*
 * Pauses the player of the PlayerActivity in the activity field, which must be set before any
 * click, then shows the delete prompt whose tag PlayerActivity's eventReceiver matches.
 */
package com.app.libs.dashboardnew.activity;

import android.view.View;

import com.app.libs.dashboardnew.custom_prompt.CustomPromptUtil;

class DeleteClickListener implements View.OnClickListener {
    public PlayerActivity activity;

    @Override
    public void onClick(View v) {
        activity.pausePlayback();
        CustomPromptUtil.showPrompt(activity, "Delete Audio", "Are you sure want to delete?", "Yes", "page_player_delele");
    }
}
