/*
 * Watches phone call state and ends incoming calls whose numbers match the contact database.
 * onReceive keeps one static PhonecallStartEndDetector: an outgoing-call broadcast only stores the
 * dialled number in it, and any other broadcast registers it for call-state changes. The detector
 * compares each state with the previous one to tell ringing, answered, missed and outgoing calls
 * apart. It calls blockCall on ringing, unregisters itself on idle, and reports the call lifecycle
 * to subclasses through the five abstract callbacks.
 */
package com.q4u.autodelete.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.CallerIDITelephony;
import com.q4u.autodelete.database.MyDataBaseContact;
import com.q4u.autodelete.models.UserDetails;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class PhoneCallReceiver extends BroadcastReceiver {
    /**
     * Static and created once, so later receiver instances reuse the detector. The detector stays
     * bound to the receiver instance that created it, so its callbacks use that instance's
     * context, callInProgress and telephonyManager.
     */
    public static PhonecallStartEndDetector listener;
    public Context context;
    /**
     * Set on ringing and cleared on idle, so blockCall runs at most once between two idle reports.
     */
    public boolean callInProgress;
    public MyDataBaseContact contactDb;
    public CallerIDITelephony telephony;
    public TelephonyManager telephonyManager;

    /**
     * Looks the number up with isNumberBlocked. On a match it records a history row stamped with
     * the current time and then tries to end the call; a null number does nothing.
     */
    public void blockCall(String number) {
        // Any exception from the lookup or the history insert is caught below and ignored, so
        // blockCall never throws into onCallStateChanged.
        try {
            if (this.contactDb == null) {
                this.contactDb = new MyDataBaseContact(this.context);
            }
            if (number != null && isNumberBlocked(number, this.contactDb)) {
                Context applicationContext = this.context;
                Calendar calendar = Calendar.getInstance();
                String format;
                if (calendar.get(Calendar.AM_PM) != Calendar.AM) {
                    format = "PM";
                } else {
                    format = "AM";
                }
                // The pattern uses the 24-hour HH, and the calendar's AM or PM suffix is appended
                // after a space, e.g. 14:05:00 becomes 14:05:00 PM.
                String date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(calendar.getTime()) + " " + format;
                // The number is passed as both name and number, so the history row shows the
                // number in place of a name.
                UserDetails todoObject = new UserDetails(number, number, date);
                this.contactDb.addHistory(todoObject);
                TelephonyManager tm = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    // End the call through the hidden getITelephony() of the TelephonyManager
                    Class<?> managerClass = Class.forName(tm.getClass().getName());
                    Method method = managerClass.getDeclaredMethod("getITelephony");
                    method.setAccessible(true);
                    this.telephony = (CallerIDITelephony) method.invoke(tm);
                    this.telephony.endCall();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * A number counts as blocked only when the database returns a row for it and the number
     * contains that row's cleanNumber, e.g. cleanNumber 1234 matches +991234 but not 12-34.
     */
    public static boolean isNumberBlocked(String number, MyDataBaseContact contactDb) {
        UserDetails userDetails = contactDb.getContactByNumber(number);
        if (userDetails == null || !number.contains(userDetails.getCleanNumber())) {
            return false;
        }
        return true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (listener == null) {
            listener = new PhonecallStartEndDetector();
            this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            System.out.println("test receiver 1");
        }
        String stateStr = intent.getAction();
        // A broadcast with no action neither stores a number nor registers the listener.
        if (stateStr != null) {
            if (stateStr.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                System.out.println("test receiver 2");
                // Stored so that the later OFFHOOK and IDLE callbacks of an outgoing call can
                // report the dialled number.
                listener.setPhoneNumber(intent.getExtras().getString("android.intent.extra.PHONE_NUMBER"));
                return;
            }
            this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Registering again on each broadcast is needed because the detector stops listening
            // itself on every idle state.
            this.telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public class PhonecallStartEndDetector extends PhoneStateListener {
        public boolean answered;
        public Date callStartTime;
        public int lastState;
        public String phoneNumber;

        public PhonecallStartEndDetector() {
            this.lastState = TelephonyManager.CALL_STATE_IDLE;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Repeated reports of the same state are ignored. Because lastState starts idle, the
            // first idle report is ignored too.
            if (this.lastState == state) {
                return;
            }
            // blockCall runs before the switch below, so the ringing callback to subclasses comes
            // after the lookup and after any attempt to end the call.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                if (!PhoneCallReceiver.this.callInProgress) {
                    PhoneCallReceiver.this.callInProgress = true;
                    System.out.println("test receiver 3");
                    PhoneCallReceiver.this.blockCall(incomingNumber);
                }
            }
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                try {
                    System.out.println("test receiver 4");
                    PhoneCallReceiver.this.callInProgress = false;
                    // This stops call-state updates until the next broadcast
                    // registers again. A null manager is caught here.
                    PhoneCallReceiver.getTelephonyManager(PhoneCallReceiver.this).listen(PhoneCallReceiver.listener, PhoneStateListener.LISTEN_NONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    System.out.println("test receiver 7 ringing");
                    // Idle right after ringing means the call was never answered. Otherwise
                    // answered, which is set on ringing and cleared on an outgoing OFFHOOK, picks
                    // the callback: e.g. RINGING, OFFHOOK, IDLE gives onIncomingCallEnded, and
                    // IDLE, OFFHOOK, IDLE gives onOutgoingCallEnded.
                    if (this.lastState == TelephonyManager.CALL_STATE_RINGING) {
                        PhoneCallReceiver phoneCallReceiver = PhoneCallReceiver.this;
                        phoneCallReceiver.onMissedCall(phoneCallReceiver.context, this.phoneNumber, this.callStartTime);
                    } else if (this.answered) {
                        PhoneCallReceiver phoneCallReceiver2 = PhoneCallReceiver.this;
                        phoneCallReceiver2.onIncomingCallEnded(phoneCallReceiver2.context, this.phoneNumber, this.callStartTime, new Date());
                    } else {
                        PhoneCallReceiver phoneCallReceiver3 = PhoneCallReceiver.this;
                        phoneCallReceiver3.onOutgoingCallEnded(phoneCallReceiver3.context, this.phoneNumber, this.callStartTime, new Date());
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    System.out.println("test receiver 5 ringing");
                    this.answered = true;
                    this.callStartTime = new Date();
                    // For incoming calls the number comes from the state report, replacing any
                    // number stored by an earlier outgoing broadcast.
                    this.phoneNumber = incomingNumber;
                    PhoneCallReceiver phoneCallReceiver6 = PhoneCallReceiver.this;
                    phoneCallReceiver6.onIncomingCallRinging(phoneCallReceiver6.context, this.phoneNumber, this.callStartTime);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    System.out.println("test receiver 6 ringing");
                    // OFFHOOK after ringing is an answered incoming call and gets no callback.
                    // Only OFFHOOK from idle starts an outgoing call, which keeps the number
                    // stored by setPhoneNumber.
                    if (this.lastState != TelephonyManager.CALL_STATE_RINGING) {
                        this.answered = false;
                        this.callStartTime = new Date();
                        PhoneCallReceiver phoneCallReceiver7 = PhoneCallReceiver.this;
                        phoneCallReceiver7.onOutgoingCallStarted(phoneCallReceiver7.context, this.phoneNumber, this.callStartTime);
                    }
                    break;
            }
            // Updated last, so every branch above compares against the state before this report.
            this.lastState = state;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }

    public abstract void onIncomingCallEnded(Context context, String number, Date start, Date end);

    public abstract void onIncomingCallRinging(Context context, String number, Date start);

    public abstract void onMissedCall(Context context, String number, Date start);

    public abstract void onOutgoingCallEnded(Context context, String number, Date start, Date end);

    public abstract void onOutgoingCallStarted(Context context, String number, Date start);


    public static TelephonyManager getTelephonyManager(PhoneCallReceiver receiver) {
        return receiver.telephonyManager;
    }
}
