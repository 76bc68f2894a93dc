/*
 * End-of-playback screen with three actions. Replay returns RESULT_OK to the caller and closes,
 * the premium button opens the remove-ads prompt, and a third button opens the rate-us dialog.
 * onCreate sets up the toolbar, wires the buttons and native ad in setupViews, then requests a
 * full-screen ad for the call-complete page. Each button logs an analytics event under
 * "Recording_Fragments" before acting.
 */
package com.app.dashboardnew.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.app.autocallrecorder.R;
import com.app.libs.autocallrecorder.activities.BaseActivity;

import engine.app.adshandler.AHandler;
import engine.app.adshandler.PromptHander;
import engine.app.analytics.AppAnalyticsKt;
import engine.app.analytics.EngineAnalyticsConstant;

public class CallCompleteReplayActivity extends BaseActivity implements View.OnClickListener {
    public Toolbar toolbar;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(2131558470);
        toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle(getResources().getString(2131953098));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        setupViews();
        // Requested after setupViews, so the layout and the native ad are already in place when
        // the full-screen ad is asked for.
        AHandler.getInstance().showFullAds(this, EngineAnalyticsConstant.Companion.getCallCompletePage(), EngineAnalyticsConstant.Companion.getCallCompleteFullAds(), false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void setupViews() {
        RelativeLayout btnReplay = findViewById(2131363316);
        RelativeLayout btnRemoveAds = findViewById(2131363320);
        RelativeLayout btnPremium = findViewById(R.id.btnPremium);



        // The premium button is visible only while isAdsAllowed is true; otherwise GONE removes it
        // from the layout entirely.
        if (isAdsAllowed()) {
            btnPremium.setVisibility(View.VISIBLE);
        } else {
            btnPremium.setVisibility(View.GONE);
        }

        btnReplay.setOnClickListener(view -> onReplayClicked(view));
        btnPremium.setOnClickListener(view -> onPurchaseClicked(view));
        btnRemoveAds.setOnClickListener(view -> onRemoveAdsClicked(view));


        // Show Native Ad
        LinearLayout adContainer = findViewById(R.id.adView);
        showNativeAd(adContainer, EngineAnalyticsConstant.Companion.getCallCompletePage());
    }

    private void onReplayClicked(View v) {

        // RESULT_OK lets the caller tell a replay apart from leaving, because back and up finish
        // without setting a result and so return RESULT_CANCELED.
        setResult(RESULT_OK);
        AppAnalyticsKt.logEvent( v.getContext(), "Recording_Fragments", "AN_Call_Player_Complete_Replay");
        finish();
    }

    private void onPurchaseClicked(View v) {
        // Logs the same event name as onRemoveAdsClicked, so both buttons are counted together in
        // analytics.
        AppAnalyticsKt.logEvent( v.getContext(), "Recording_Fragments", "AN_Call_Player_Complete_RemoveADs");
        AHandler.getInstance().showRemoveAdsPrompt(CallCompleteReplayActivity.this, EngineAnalyticsConstant.Companion.getCallCompletePage());
    }

    private void onRemoveAdsClicked(View v) {
        AppAnalyticsKt.logEvent( v.getContext(), "Recording_Fragments", "AN_Call_Player_Complete_RemoveADs");
        PromptHander hendler = new PromptHander();
        // Opens the rate-us dialog through PromptHander; no purchase flow runs from this button.
        hendler.rateUsDialog(true, this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

}
