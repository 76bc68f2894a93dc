/*
 * Shows a completion screen after call playback, built from a list saved in preferences under
 * "KEY". Entry 0 becomes the name text and entries 1 to 3 are joined into the location text. A
 * page-specific view is added to a container, and full-screen ads are requested once the view is
 * ready. Replay reports RESULT_OK to the launching screen and closes this one, while the prompt
 * text opens a prompt dialog.
 */
package com.app.libs.dashboardnew.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.activities.BaseActivity;
import com.app.libs.dashboardnew.Utils.Prefrences;

import engine.app.adshandler.AHandler;
import engine.app.adshandler.PromptHander;
import engine.app.analytics.AppAnalyticsKt;
import engine.app.analytics.EngineAnalyticsConstant;

import java.util.ArrayList;

public class CallPlayerCompleteNew extends BaseActivity {

    Prefrences prefs;

    ArrayList recordData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.V);

        prefs = new Prefrences(this);


        // Indices 0 through 3 are read below, so the stored list must hold at least four entries.
        recordData = prefs.getList("KEY");

        Log.d("recordData", "recordData: "+(String) recordData.get(0)+","+(String) recordData.get(1)+","+(String) recordData.get(2));
        LinearLayout adContainer = findViewById(R.id.E);

        View view = createInterstitialView(EngineAnalyticsConstant.Companion.getCallPlayerCompletePage());
        adContainer.addView(view);

        TextView messageText = findViewById(R.id.T2);
        TextView nameText = findViewById(R.id.U2);
        TextView prompt = findViewById(R.id.E4);
        TextView replay = findViewById(R.id.F4);

        nameText.setText((CharSequence) recordData.get(0));
        TextView locationText = findViewById(R.id.C0);
        // For entries "a", "b", "c", "d", the text becomes "b,c d": a comma after entry 1 and a
        // space after entry 2.
        locationText.setText((String) recordData.get(1)+","+(String) recordData.get(2)+" "+(String) recordData.get(3));

        // Both handlers are wired only after the texts are filled, so a tap always sees the
        // populated screen.
        replay.setOnClickListener(this::onReplayClicked);

        prompt.setOnClickListener(v -> showPromptDialog(v));
        AHandler.getInstance().showFullAds(this,true);

    }

    /* --------------------- Replay -------------------- */

    private void onReplayClicked(View view) {
        // RESULT_OK lets the launching screen tell a replay request apart from a plain back press
        // before finish() returns to it.
        setResult(RESULT_OK);
        AppAnalyticsKt.logEvent(this, "Recording_Fragments", "Call_Player_Complete_Replay");
        finish();
    }

    /* --------------------- Prompt Dialog -------------------- */
    private void showPromptDialog(View view) {
        PromptHander promptHander = new PromptHander();
        promptHander.showPrompt(true, this);
    }
}
