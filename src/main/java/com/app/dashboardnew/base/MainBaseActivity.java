/*
 * Base activity that adds horizontal slide animations to each startActivity and finish call made
 * through it, with opposite directions for opening and closing.
 */
package com.app.dashboardnew.base;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.app.autocallrecorder.R;

public class MainBaseActivity extends AppCompatActivity {



    @Override
    public void finish() {
        super.finish();
        // The pending transition is set after super.finish so it applies to the exit just
        // requested.
        applyFinishTransition();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        applyStartTransition();
    }

    public void applyStartTransition() {

        this.overridePendingTransition(R.anim.slide_right_in_side, R.anim.slide_left_out_side);
    }

    public void applyFinishTransition() {

        this.overridePendingTransition(R.anim.slide_left_in_side, R.anim.slide_right_out_side);
    }

}
