/*
 * Detail screen that shows a call's name and duration, taken from the launching intent's string
 * extras "h" and "f", with a back container that finishes the activity.
 */
package com.app.libs.autocallrecorder.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.libs.autocallrecorder.R;

public class CallInfoDetails extends BaseActivity {


    public LinearLayout container_btnBack;
    public TextView txt_name,txt_duration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z);

        container_btnBack = (LinearLayout)findViewById(R.id.i0);

        container_btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_name = (TextView)findViewById(R.id.B4);
        txt_duration = (TextView)findViewById(R.id.C4);


        Intent intent = getIntent();
        String name = intent.getStringExtra("h");
        String duration = intent.getStringExtra("f");


        // A missing extra gives null, which a TextView shows as empty text.
        txt_name.setText(name);
        txt_duration.setText(duration);
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy; the base implementation only prints a console line.
        showFullScreenAd();
        super.onDestroy();
    }
}
