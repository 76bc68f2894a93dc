/*
 * Pauses playback, opens AudioDetailPage with the current track's path under "key_file_path", then
 * asks AHandler for a full-screen player-page ad. The activity field must be assigned before any
 * click.
 */
package com.app.dashboardnew.activity;

import android.content.Intent;
import android.view.View;

import engine.app.adshandler.AHandler;
import engine.app.analytics.EngineAnalyticsConstant;

class PausePlaybackAndDetailClickListener implements View.OnClickListener {
  public PlayerActivity activity;
    @Override
    public void onClick(View v) {
        PlayerActivity.pausePlaybackOf(activity);
        // currentIndex must be a valid list position here; at -1 the get call throws.
        activity.startActivity(new Intent(activity, AudioDetailPage.class).putExtra("key_file_path", PlayerActivity.getAudioFiles(activity).get(activity.currentIndex).getFilePath()));
        AHandler.getInstance().showFullAds(activity, EngineAnalyticsConstant.Companion.getPlayerPage(), EngineAnalyticsConstant.Companion.getOpenDetail(), false);
    }
}
