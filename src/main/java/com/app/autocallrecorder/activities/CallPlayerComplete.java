/*
 * Shown after a recording finishes when ads are allowed. It fills the ad container with a banner
 * and at once requests a full-screen ad for the primary and secondary placements. Close returns
 * RESULT_OK, which makes the player resume from the start. Rate hands off to the ad handler's
 * rating flow and leaves this screen open. Leaving by back returns no OK result, so playback stays
 * paused.
 */
package com.app.autocallrecorder.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.autocallrecorder.R;

import engine.app.adshandler.AHandler;
import engine.app.analytics.EngineAnalyticsConstant;

public class CallPlayerComplete extends AppCompatActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_exit);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ad_container);
        linearLayout.addView( AHandler.getInstance().getAdView( this,EngineAnalyticsConstant.Companion.getAdPlacement()));
        final TextView rate =  findViewById(R.id.tv_rate);
        final TextView close =  findViewById(R.id.tv_close);
        AHandler.getInstance().showFullAd(this, EngineAnalyticsConstant.Companion.getAdPlacement(), EngineAnalyticsConstant.Companion.getSecondaryAdPlacement(), false);
        close.setOnClickListener(v -> onCloseClicked(close));
        rate.setOnClickListener(v -> onRateClicked(rate));
    }


    private void onCloseClicked(View v) {
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void onRateClicked(View v) {
        AHandler.getInstance().rateApp(CallPlayerComplete.this, EngineAnalyticsConstant.Companion.getAdPlacement());

    }
}
