/*
 * Pauses playback, then shows file info for the entry at currentIndex of the PlayerActivity held
 * in activity, which must be set first.
 */
package com.app.libs.dashboardnew.activity;

import android.view.View;

class InfoClickListener implements View.OnClickListener {
    public PlayerActivity activity;

    @Override
    public void onClick(View v) {
        activity.pausePlayback();
        activity.showFileInfo(activity, activity.audioFiles.get(activity.currentIndex));

    }
}
