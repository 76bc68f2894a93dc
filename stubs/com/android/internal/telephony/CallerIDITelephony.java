// Stand-in for the app's renamed copy of the platform's hidden ITelephony AIDL interface
// (com.android.internal.telephony.ITelephony). Callers cast the binder returned by the hidden
// TelephonyManager.getITelephony() (reached by reflection) to it inside try/catch; the platform
// proxy does not implement this interface, so the cast fails and is caught, as on a device.
package com.android.internal.telephony;

public interface CallerIDITelephony {
    boolean endCall();

    void silenceRinger();
}
