/*
 * Tests call blocking along two paths. One is the CallScreeningService that the manifest
 * registers, driven through its binder as the system would drive it. The other is the phone-state
 * broadcast. Before each test a WorkManager is started and a block for BLOCKED is inserted through
 * BlockRepository; the test waits until blocks() shows the block, because the insert completes
 * later. A fake ICallScreeningAdapter collects the responses into two parallel lists, and
 * rejections() holds the log of rejected calls. The last test starts AllTimeRunningService and
 * reads its foreground notification.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.services;

import static com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.BlockingTestSupport.blocks;
import static com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.BlockingTestSupport.rejections;
import static com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.BlockingTestSupport.settle;
import static com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.BlockingTestSupport.startWorkManager;
import static com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.BlockingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.telecom.Call;
import android.telecom.CallScreeningService;
import android.telecom.ParcelableCall;
import android.telephony.TelephonyManager;

import com.android.internal.telecom.ICallScreeningAdapter;
import com.android.internal.telecom.ICallScreeningService;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.BlockContact;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.repository.BlockRepository;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Calls from blocked numbers are rejected and logged; "blocking on" notification. */
@RunWith(RobolectricTestRunner.class)
public class CallBlockingJobTest {

    private static final String BLOCKED = "+15550001111";

    /**
     * answers and answeredCalls are filled together, so the same index pairs a response with the
     * id of its call.
     */
    private final List<CallScreeningService.ParcelableCallResponse> answers = new ArrayList<>();
    private final List<String> answeredCalls = new ArrayList<>();
    /**
     * The service is created on the first screen call only, so two screenings in one test reach
     * the same service instance.
     */
    private CallerIDServices service;

    @Before
    public void blockOneNumber() {
        startWorkManager();
        new BlockRepository(RuntimeEnvironment.getApplication())
                .insert(new BlockContact("Ann", "", BLOCKED, System.currentTimeMillis(), 0L));
        // The insert is asynchronous, so no test starts before the block can be seen in blocks().
        waitFor(() -> blocks().size() == 1);
    }

    /** What the system does with the screening service the manifest registers: bind it and hand it a ringing call. */
    private void screen(String number, int direction) throws Exception {
        Intent bind = new Intent(CallScreeningService.SERVICE_INTERFACE);
        bind.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves the screening intent within this package, which shows that the manifest
        // declares the service. get(0) throws if no service is declared.
        ComponentName registered = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentServices(bind, 0).get(0).serviceInfo.getComponentName();
        assertEquals(CallerIDServices.class.getName(), registered.getClassName());

        if (service == null) service = Robolectric.buildService(CallerIDServices.class).create().get();
        ICallScreeningService binder = ICallScreeningService.Stub.asInterface(service.onBind(bind));
        binder.screenCall(new ICallScreeningAdapter.Stub() {
            @Override
            public void onScreeningResponse(String callId, ComponentName component, CallScreeningService.ParcelableCallResponse response) {
                answers.add(response);
                answeredCalls.add(callId);
            }
        }, new ParcelableCall.ParcelableCallBuilder()
                .setId("call-" + number)
                .setHandle(Uri.fromParts("tel", number, null))
                .setCallDirection(direction)
                .setCannedSmsResponses(new ArrayList<>())
                .setChildCallIds(new ArrayList<>())
                .setConferenceableCallIds(new ArrayList<>())
                .createParcelableCall());
    }

    @Test
    public void theScreeningServiceRejectsABlockedCallerAndLogsIt() throws Exception {
        screen(BLOCKED, Call.Details.DIRECTION_INCOMING);
        // The test waits for both the response and the rejection log entry, since they need not
        // arrive together.
        waitFor(() -> answers.size() == 1 && rejections().size() == 1);

        assertTrue(answers.get(0).shouldDisallowCall());
        assertTrue(answers.get(0).shouldRejectCall());
        // The call is rejected but not dropped from the system call log.
        assertFalse(answers.get(0).shouldSkipCallLog());
        // Rejection entries begin with the number followed by "|".
        assertTrue(rejections().get(0).startsWith(BLOCKED + "|"));
    }

    @Test
    public void theScreeningServiceLetsOtherCallersThroughAtOnce() throws Exception {
        screen("+15550009999", Call.Details.DIRECTION_INCOMING);
        waitFor(() -> answers.size() == 1);

        assertFalse(answers.get(0).shouldDisallowCall());
        assertFalse(answers.get(0).shouldRejectCall());
        assertTrue(rejections().isEmpty());
    }

    @Test
    public void twoCallsScreenedAtOnceEachGetTheirOwnAnswer() throws Exception {
        screen(BLOCKED, Call.Details.DIRECTION_INCOMING);
        screen("+15550009999", Call.Details.DIRECTION_INCOMING);
        waitFor(() -> answers.size() == 2);

        // Responses are looked up by call id, so the test does not depend on the order in which
        // the two calls are answered.
        assertTrue(answers.get(answeredCalls.indexOf("call-" + BLOCKED)).shouldRejectCall());
        assertFalse(answers.get(answeredCalls.indexOf("call-+15550009999")).shouldRejectCall());
    }

    @Test
    public void aBlockMatchesOnTheLastTenDigitsWhileItIsInForce() throws Exception {
        long now = System.currentTimeMillis();
        // a contact blocked from the selection mode is stored without its country code
        new BlockRepository(RuntimeEnvironment.getApplication()).insert(new BlockContact("Carl", "", "5550003333", now, 0L));
        waitFor(() -> blocks().size() == 2);
        // Eve was blocked two hours ago (7,200,000 ms) for one hour (3,600,000 ms), so the block
        // ran out an hour ago. Carl and Ann use 0, and the tests expect their blocks to stay in
        // force.
        new BlockRepository(RuntimeEnvironment.getApplication()).insert(new BlockContact("Eve", "", "+15550005555", now - 7_200_000, 3_600_000L));
        waitFor(() -> blocks().size() == 3);

        // The last ten digits of +15550003333 are 5550003333, which is exactly Carl's stored
        // number, so the call is rejected.
        screen("+15550003333", Call.Details.DIRECTION_INCOMING);
        waitFor(() -> answers.size() == 1);
        assertTrue(answers.get(0).shouldRejectCall());

        screen("+15550005555", Call.Details.DIRECTION_INCOMING);
        waitFor(() -> answers.size() == 2);
        assertFalse(answers.get(1).shouldRejectCall());
    }

    private static void phoneState(String state, String number) {
        // The state and number ride on the standard phone-state broadcast, which reaches every
        // registered receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    @Test
    public void thePhoneStateReceiverEndsABlockedCallOnceAndLogsIt() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, BLOCKED);
        // The second ringing broadcast for the same call must not be rejected or logged a second
        // time, as the count of 1 below shows.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, BLOCKED);
        waitFor(() -> rejections().size() == 1);
        settle();
        assertEquals(1, rejections().size());
        // Besides the rejection log, the blocked number is also kept in Prefs' list of blocked
        // calls.
        assertEquals(BLOCKED, new Prefs(app).getBlockedCalls().get(0).getNumber());

        phoneState(TelephonyManager.EXTRA_STATE_IDLE, BLOCKED);
        // After IDLE, a call ringing from a number that is not blocked adds no rejection.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+15550009999");
        settle();
        assertEquals(1, rejections().size());
    }

    @Test
    public void blockingShowsItsOngoingNotification() {
        // startCommand(0, 1) passes no flags and start id 1; the shadow records the notification
        // the service put in the foreground.
        AllTimeRunningService service = Robolectric.buildService(AllTimeRunningService.class).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Call blocking services are on", shadowOf(notification).getContentTitle().toString());
        assertEquals("App Services are on to block unwanted callers.", shadowOf(notification).getContentText().toString());
    }
}
