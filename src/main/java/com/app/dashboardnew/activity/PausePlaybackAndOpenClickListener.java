/*
 * Pauses playback, then passes the current track's File to the activity's openFile. The activity
 * field must be assigned before any click.
 */
package com.app.dashboardnew.activity;

import android.view.View;

import java.io.File;

class PausePlaybackAndOpenClickListener implements View.OnClickListener {
     public PlayerActivity activity;
     @Override
    public void onClick(View v) {
        PlayerActivity.pausePlaybackOf(activity);
        activity.openFile(new File(PlayerActivity.getAudioFiles(activity).get(activity.currentIndex).getFilePath()));
    }
}
