/*
 * Pauses the player, then shows a delete prompt tagged "page_player_delele", the key
 * PlayerActivity's eventReceiver matches to delete the current file. The activity field must be
 * set first.
 */
package com.app.dashboardnew.activity;

import android.view.View;

import com.app.dashboardnew.custom_prompt.CustomPromptUtil;

class PausePlaybackAndDeleteClickListener implements View.OnClickListener {
    public PlayerActivity activity;
    @Override
    public void onClick(View v) {
        PlayerActivity.pausePlaybackOf(activity);
        CustomPromptUtil.showPrompt(activity, "Delete Audio", "Are you sure want to delete?", "Yes", "page_player_delele");
    }
}
