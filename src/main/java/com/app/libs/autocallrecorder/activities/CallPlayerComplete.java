/*
 * Shows an end-of-playback screen with an ad view added to its layout, and asks for a full-screen
 * ad whose flag depends on whether Slave.fullAdsOnPlayerComplete is "1". Tapping the text view
 * closes it with RESULT_OK, which makes CallPlayerActivity resume playback.
 */
package com.app.libs.autocallrecorder.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.libs.autocallrecorder.R;

import engine.app.adshandler.AHandler;
import engine.app.analytics.EngineAnalyticsConstant;
import engine.app.server.v2.Slave;

public class CallPlayerComplete extends AppCompatActivity {


    /**
     * Leaving by back instead keeps the default RESULT_CANCELED, so the player stays paused.
     */
    private void closeWithResult(View view){
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.U);
        LinearLayout linearlayoutcall =findViewById(R.id.E);
        linearlayoutcall.addView(AHandler.getInstance().getAdView(this, EngineAnalyticsConstant.Companion.getCallPlayerCompletePageName()));

        TextView textviewtitle =findViewById(R.id.T2);
        final TextView textview =findViewById(R.id.U2);

        // equals is called on the flag itself, so it must be non-null when this screen opens.
        if (Slave.fullAdsOnPlayerComplete.equals("1")) {
            AHandler.getInstance().showFullAds(this, true);
        } else {
            AHandler.getInstance().showFullAds(this, false);
        }

        textview.setOnClickListener(view -> closeWithResult(view));
    }
}
