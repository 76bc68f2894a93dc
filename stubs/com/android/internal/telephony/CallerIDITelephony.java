// Stand-in for com.android.internal.telephony.CallerIDITelephony, the app's renamed copy of the hidden
// ITelephony AIDL interface: the two calls the app makes on the object that the reflective
// TelephonyManager.getITelephony() returns.
package com.android.internal.telephony;

public interface CallerIDITelephony {
    boolean endCall();

    void silenceRinger();
}
