/*
 * Concrete call-state receiver that starts CallRecordService when an incoming call is answered or
 * an outgoing call goes off-hook, and stops it when either call ends. The parent PhoneCallReceiver
 * decides which callback fires. This class turns those events into service intents that carry the
 * number and a call type. On ringing, the number goes to the call blocker only when
 * AppUtils.isApi28OrHigher() is false.
 */
package com.app.libs.autocallrecorder.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.app.libs.autocallrecorder.callblocker.Database.AppSQLiteOpenHelper;
import com.app.libs.autocallrecorder.services.CallRecordService;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.DebugLogger;

public class OutgoingReceiver extends PhoneCallReceiver {

    /**
     * Intent extra keys and call-type values put on the CallRecordService start intent.
     */
    public static String NUMBER_KEY = "mob_no";
    public static String TYPE_INCOMING = "incomming";
    public static String TYPE_OUTGOING = "outgoing";
    public static String CALL_TYPE_KEY = "call_type";


    private void stopRecordingService(Context context) {
        if (context == null) {
            return;
        }

        // Sends the internal stop broadcast first, then stops the service itself; a null context
        // does nothing.
        context.sendBroadcast(new Intent("ACTION_STOP_RECORDING_INTERNAL"));
        context.stopService(new Intent(context, CallRecordService.class));
    }

    @Override
    public void onRingingStarted(Context context, String callerNumber) {
    }

    @Override
    public void onRingingLogged(Context context, String callerNumber) {
        // From API 28 on, blocking is not done from this callback.
        if (AppUtils.isApi28OrHigher()) {
            return;
        }
        AppSQLiteOpenHelper.blockIncomingCall(context, callerNumber);
    }

    @Override
    public void onIncomingCallEnded(Context context, String number) {
        DebugLogger.log("OutgoingReceiver", "Hello OutgoingReceiver.onIncomingCallEnded " + number);
        stopRecordingService(context);
    }

    @Override
    public void onIncomingCallStarted(Context context, String number) {
        DebugLogger.log("OutgoingReceiver", "Hello OutgoingReceiver.onIncomingCallStarted " + number);
        startRecordingService(context, number,TYPE_INCOMING);
    }

    @Override
    public void onOutgoingCallStarted(Context context, String number) {
        DebugLogger.log("OutgoingReceiver", "Hello OutgoingReceiver.onOutgoingCallStarted " + number);
        startRecordingService(context, number,TYPE_OUTGOING);
        notifyOutgoingCall(context, number,TYPE_OUTGOING);
    }

    @Override
    public void onOutgoingCallEnded(Context context, String number) {
        DebugLogger.log("OutgoingReceiver", "Hello OutgoingReceiver.onOutgoingCallEnded " + number);
        stopRecordingService(context);
    }

    public final void startRecordingService(Context context, String number,String callType) {
        DebugLogger.log("OutgoingReceiver", "Hello startService number = " + number +" "+callType +"  "+Settings.canDrawOverlays(context));
        // handleOffHook replaces empty numbers with "Private Number", so this check only rejects
        // empty numbers passed in directly.
        if (TextUtils.isEmpty(number)) {
            return;
        }

        // Marks recording as requested so that a pending delayed off-hook task in the parent skips
        // a second start.
        PhoneCallReceiver.setRecordingRequested(true);
        Intent intent = new Intent(context, CallRecordService.class);
        intent.putExtra(NUMBER_KEY, number);
        intent.putExtra(CALL_TYPE_KEY, callType);

        // From Android O, this start uses startForegroundService, which obliges the service to
        // call startForeground soon after starting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
    public final void notifyOutgoingCall(Context context, String number,String callType) {}

}
