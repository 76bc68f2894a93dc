/*
 * Pauses playback, then passes the current track's File to the activity's shareFile. The activity
 * field must be assigned before any click.
 */
package com.app.dashboardnew.activity;

import android.view.View;

import java.io.File;

class PausePlaybackAndShareClickListener implements View.OnClickListener {
    public PlayerActivity activity;
    @Override
    public void onClick(View v) {
        PlayerActivity.pausePlaybackOf(activity);
        activity.shareFile(activity, new File(PlayerActivity.getAudioFiles(activity).get(activity.currentIndex).getFilePath()));
    }
}
