/*
 * Swaps the ad shown on a CallPlayerActivity when a Timer fires: run moves to the activity's
 * mainHandler and refills adContainer with the view from createAppOpenView. The activity field
 * must be set before scheduling, and any failure during the swap is ignored.
 */
package com.app.libs.autocallrecorder.activities;

import engine.app.analytics.EngineAnalyticsConstant;

import java.util.TimerTask;

class CallPlayerAdSwapTask extends TimerTask {
    public CallPlayerActivity activity;

    @Override
    public void run() {
        // Views may only be changed on the UI thread, so the work is posted instead of being done
        // on the timer thread.
        activity.mainHandler.post(new Runnable() {

            public void run() {

                try{
                    if(activity.adContainer != null) {

                        activity.adContainer.removeAllViews();
                        activity.adContainer.addView(activity.createAppOpenView(EngineAnalyticsConstant.Companion.getCallPlayerPageName()));

                    }

                } catch(Exception ignored) {
                }
            }
        });
    }
}
