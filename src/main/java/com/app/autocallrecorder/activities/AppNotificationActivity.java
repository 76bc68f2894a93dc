package com.app.autocallrecorder.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.app.engine.SplashActivity;

/**
 * Forwards a notification tap to SplashActivity. It passes on the file path, the file type and
 * whether PARAM_FROM_NOTI was present, then closes itself.
 */
public class AppNotificationActivity extends AppCompatActivity {

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String stringExtra = getIntent().getStringExtra("PARAM_FILE_PATH");
        String stringExtra2 = getIntent().getStringExtra("PARAM_FILE_TYPE");
        boolean hasExtra = getIntent().hasExtra("PARAM_FROM_NOTI");
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("PARAM_FILE_TYPE", stringExtra2);
        intent.putExtra("PARAM_FILE_PATH", stringExtra);
        intent.putExtra("PARAM_FROM_NOTI", hasExtra);
        startActivity(intent);
        finish();

    }
}
