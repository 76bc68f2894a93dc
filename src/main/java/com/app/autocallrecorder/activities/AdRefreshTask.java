/*
 * A TimerTask that, each time its Timer fires, hands the work to the activity's handler so the ad
 * container's views are swapped for a freshly requested ad view on the UI thread.
 */
package com.app.autocallrecorder.activities;

import com.app.libs.autocallrecorder.activities.CallPlayerActivity;

import engine.app.analytics.EngineAnalyticsConstant;

import java.util.TimerTask;

// Replaces the ad shown in the player's ad container on the UI thread
class AdRefreshTask extends TimerTask {

    /**
     * Must be assigned before the task is scheduled, because run dereferences it outside any try
     * block on the timer's background thread.
     */
    public CallPlayerActivity activity;

    @Override
    public void run() {
        // Views may only be changed on the main thread, so the swap is posted here rather than
        // done on the timer thread.
        activity.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (AdRefreshTask.this.activity.adContainer != null) {
                        AdRefreshTask.this.activity.adContainer.removeAllViews();
                        AdRefreshTask.this.activity.adContainer.addView(AdRefreshTask.this.activity.getAdView(EngineAnalyticsConstant.Companion.getAdPlacement()));
                    }
                } catch (Exception e) {


                }
            }
        });

    }
}
