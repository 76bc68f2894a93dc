/*
 * Forwards a notification tap to SplashActivity, copying the file path and file type extras and
 * turning the presence of PARAM_FROM_NOTI into a boolean extra, then finishes so it leaves no
 * screen of its own.
 */
package com.app.autocallrecorder.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.app.engine.SplashActivity;

public class AppNotificationActivity extends AppCompatActivity {

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String filePath = getIntent().getStringExtra("PARAM_FILE_PATH");
        String fileType = getIntent().getStringExtra("PARAM_FILE_TYPE");
        boolean fromNotification = getIntent().hasExtra("PARAM_FROM_NOTI");
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("PARAM_FILE_TYPE", fileType);
        intent.putExtra("PARAM_FILE_PATH", filePath);
        intent.putExtra("PARAM_FROM_NOTI", fromNotification);
        startActivity(intent);
        finish();

    }
}
