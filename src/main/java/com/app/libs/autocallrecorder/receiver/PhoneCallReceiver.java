/*
 * Turns phone-state broadcasts into call-started, call-ended and ringing callbacks that subclasses
 * implement. onReceive stores any incoming number in the static callerNumber and a preference,
 * then maps the state string to a TelephonyManager state for handleCallState. Ringing marks the
 * call as incoming. Off-hook fires the start callback, after a 1.5 second delay when no number is
 * known yet. Idle fires the end callback, schedules auto-delete and resets the shared state.
 * Because that state is static, it carries across broadcasts even when each broadcast reaches a
 * new receiver instance.
 */
package com.app.libs.autocallrecorder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.app.libs.autocallrecorder.utils.DebugLogger;
import com.app.libs.autocallrecorder.utils.Prefs;
import com.q4u.autodelete.utils.Utils;

import java.lang.ref.WeakReference;

abstract public class PhoneCallReceiver extends BroadcastReceiver {
    /**
     * Call state shared across broadcasts: the last number seen, whether the current call rang
     * first, and whether recording has started.
     */
    public static String callerNumber;
    public static boolean incomingCall;
    public static boolean recordingRequested;
    /**
     * Holds the pending delayed off-hook task so that an idle state can cancel it.
     */
    private static Handler offHookHandler;
    public Prefs prefs = new Prefs();

    abstract public void onIncomingCallStarted(Context context, String number);

    abstract public void onOutgoingCallEnded(Context context, String number);

    abstract public void onOutgoingCallStarted(Context context, String number);

    abstract public void onRingingLogged(Context context, String number);

    abstract public void onRingingStarted(Context context, String number);

    public abstract void onIncomingCallEnded(Context context, String number);

    public final void handleOffHook(Context context) {
        if (TextUtils.isEmpty(callerNumber)) {
            // Calls that still have no number when this runs are reported under the "Private
            // Number" label.
            callerNumber = "Private Number";
        }
        DebugLogger.log("PhoneCallReceiver", "Hello onStateOffHook " + callerNumber);

        // incomingCall is true only if RINGING was seen since the last IDLE, so an off-hook
        // without ringing counts as outgoing.
        if (incomingCall) {
            onIncomingCallStarted(context, callerNumber);
        } else {
            onOutgoingCallStarted(context, callerNumber);
        }
    }

    public final void updateCallState(Context context, String stateExtra) {
        DebugLogger.log("PhoneCallReceiver", "Hello updateCallState " + stateExtra+" "+callerNumber);
        // Maps the state extra to the TelephonyManager call states. A null or unknown
        // state leaves -1 and is ignored.
        int state = -1;
        if (TelephonyManager.EXTRA_STATE_IDLE.equals(stateExtra)) {
            state = TelephonyManager.CALL_STATE_IDLE;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(stateExtra)) {
            state = TelephonyManager.CALL_STATE_OFFHOOK;
        } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(stateExtra)) {
            state = TelephonyManager.CALL_STATE_RINGING;
        }
        if (state != -1) {
            handleCallState(context, state, callerNumber);
        }
    }

    public final void handleCallState(Context context, int state, String number) {
        DebugLogger.log("PhoneCallReceiver", "Hello onCallStateChanged " + state+" "+number);

        switch (state) {

            case TelephonyManager.CALL_STATE_IDLE:
                // Cancels a pending delayed off-hook, so a call that ends within 1.5 seconds never
                // starts recording after it has ended.
                if (offHookHandler != null) {
                    offHookHandler.removeCallbacksAndMessages(null);
                    offHookHandler = null;
                }
                if (incomingCall) {
                    onIncomingCallEnded(context, number);
                } else {
                    onOutgoingCallEnded(context, number);
                }

                // Auto-delete is scheduled only when a number is known, which includes the
                // "Private Number" label if handleOffHook assigned it.
                if (number != null && number.length() > 0) {
                    Utils.scheduleAutoDelete(context,number);
                }

                // Reset, so the next call counts as outgoing with no number until RINGING or a
                // number extra says otherwise.
                incomingCall = false;
                recordingRequested = false;
                callerNumber = null;
                break;

            case TelephonyManager.CALL_STATE_RINGING:
                // Set before the callbacks, so a later OFFHOOK is treated as an answered incoming
                // call.
                incomingCall = true;
                onRingingStarted(context, number);
                onRingingLogged(context, number);
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (TextUtils.isEmpty(callerNumber)) {
                    // The number may arrive in a later broadcast, so wait before treating the call as off-hook
                    offHookHandler = new Handler();
                    // Only one delayed task is tracked. The weak references let the context and
                    // receiver be collected during the 1500 ms wait.
                    offHookHandler.postDelayed(new OffHookStateRunnable(new WeakReference<>(context), new WeakReference<>(this)), 1500L);
                } else {
                    handleOffHook(context);
                }
                break;
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            //we are interested only in change of state
            return;
        }
        BaseBundle extras = intent.getExtras();
        // A state broadcast without extras is ignored entirely.
        if (extras == null) {
            return;
        }
        String stateExtra = extras.getString(TelephonyManager.EXTRA_STATE);
        String number = extras.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
        // An empty number extra keeps the previous callerNumber, so a number seen while ringing
        // carries over to the OFFHOOK and IDLE broadcasts.
        if (!TextUtils.isEmpty(number)) {
            callerNumber = number;
            Prefs.putStringPref(context,"CALLER_NUMBER", callerNumber);
            new StringBuilder().append("onReceive_number1: ").append(callerNumber);
        }
        updateCallState(context, stateExtra); //pass context to reuse already created service
    }
    public static class OffHookStateRunnable implements Runnable {
        public final WeakReference<Context> contextRef;
        public final WeakReference<PhoneCallReceiver> receiverRef;

        public OffHookStateRunnable(WeakReference<Context> contextRef, WeakReference<PhoneCallReceiver> receiverRef) {
            this.contextRef = contextRef;
            this.receiverRef = receiverRef;
        }

        @Override
        public void run() {
            DebugLogger.log("OffHookStateRunnable","Hello isRecordingRequested = " + getRecordingRequested() );
            // If a later broadcast already started recording during the delay, off-hook is not
            // fired again; a collected receiver or context also drops it.
            if (!getRecordingRequested()) {
                PhoneCallReceiver captureCallBroadcastReceiver = receiverRef.get();
                if (captureCallBroadcastReceiver == null) {
                    return;
                }

                Context context = contextRef.get();
                if (context == null) {
                    return;
                }

                triggerOffHook(captureCallBroadcastReceiver, context);
            }
        }
    }

    /**
     * Static entry point the delayed runnable uses to invoke handleOffHook on the receiver.
     */
    public static void triggerOffHook(PhoneCallReceiver captureCallBroadcastReceiver, Context context) {
        captureCallBroadcastReceiver.handleOffHook(context);
    }

    static public boolean getRecordingRequested() {
        return recordingRequested;
    }

    static public void setRecordingRequested(boolean requested) {
        recordingRequested = requested;
    }
}
