/*
 * Pauses playback, then calls shareFile with a File for the current track's path; the activity
 * field must be assigned before any click.
 */
package com.app.libs.dashboardnew.activity;

import android.view.View;

import java.io.File;

class ShareOtherClickListener implements View.OnClickListener {
    public PlayerActivity activity;

    @Override
    public void onClick(View v) {
        activity.pausePlayback();
        activity.shareFile(activity, new File(activity.audioFiles.get(activity.currentIndex).getPath()));

    }
}
