/*
 * On each timer run, posts to the activity's main-thread handler, since views may only change
 * there, and replaces the ad container's contents with a fresh app-open view for the call-player
 * page. A null container is skipped, and any exception is swallowed.
 */
package com.app.libs.dashboardnew.activity;

import engine.app.analytics.EngineAnalyticsConstant;

import java.util.TimerTask;

class CallPlayerNewAdSwapTask extends TimerTask {

    public CallPlayerActivityNew activity;


    public void run() {
        activity.uiHandler.post(new Runnable() {

            public void run() {
                try {
                    if (CallPlayerActivityNew.getAdContainer(activity) != null) {
                        CallPlayerActivityNew.getAdContainer(activity).removeAllViews();
                        CallPlayerActivityNew.getAdContainer(activity).addView(activity.createAppOpenView(EngineAnalyticsConstant.Companion.getCallPlayerPage()));


                    }
                } catch (Exception unused) {
                }
            }
        });
    }
}
