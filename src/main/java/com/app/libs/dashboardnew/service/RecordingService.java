package com.app.libs.dashboardnew.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service a voice memo is recorded under. RecordingThread reports here when its recording has
 * ended (stopped or failed), and the service stops.
 */
public class RecordingService extends Service {

    public static void onRecordingThreadEnded(Context context) {
        context.stopService(new Intent(context, RecordingService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
