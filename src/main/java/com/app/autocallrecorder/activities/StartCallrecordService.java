/*
 * Transparent pass-through activity that copies the call state and number extras from its launch
 * intent into an intent for CallRecordService and starts that service.
 */
package com.app.autocallrecorder.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;

import com.app.libs.autocallrecorder.AppApplication;
import com.app.libs.autocallrecorder.services.CallRecordService;

public class StartCallrecordService extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only a relay: it closes once the service start below is sent.
        finish();
        // finish only schedules the close, so the rest of onCreate still runs.
        Intent intent = getIntent();
        if (intent != null) {
            String state = intent.getStringExtra(AppApplication.EXTRA_STATE);
            String number = intent.getStringExtra(AppApplication.EXTRA_NUMBER);
            Intent serviceIntent = new Intent(StartCallrecordService.this, CallRecordService.class);
            serviceIntent.putExtra(AppApplication.EXTRA_STATE, state);
            serviceIntent.putExtra(AppApplication.EXTRA_NUMBER, number);
            // From Android 8 the foreground variant is used, and the service must then call
            // startForeground shortly after it starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
                return;
            }
            startService(serviceIntent);
        }
    }
}
