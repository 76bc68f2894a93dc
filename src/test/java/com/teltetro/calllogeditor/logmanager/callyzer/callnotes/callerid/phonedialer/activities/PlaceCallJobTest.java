/*
 * Checks the ways the app starts calls or asks for the dialer role, by reading the intents it
 * starts. phone() grants call permissions and registers a system-style call activity, so
 * ACTION_CALL tel: intents resolve. addSim registers enabled call-capable phone accounts, so a
 * choice of SIM can be offered. The intents are checked for action, tel: data, chosen account and
 * role request.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.CallLog;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.galrifen.callerid.R;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.CallLogTestProvider;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments.CallLogJobTest;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments.CallerFragment;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.helpers.RecentsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Place a call (dialpad, call details), choose the SIM as default dialer, ask to become the default dialer. */
@RunWith(RobolectricTestRunner.class)
public class PlaceCallJobTest {

    /**
     * The one application context used for permissions, the package manager, telecom and role
     * services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE);
        // the system's call screen, which takes ACTION_CALL tel: intents
        ComponentName telecom = new ComponentName("com.android.server.telecom", "com.android.server.telecom.CallActivity");
        // The package manager starts out with no activity for ACTION_CALL; this one, with the
        // filter below, lets a tel: call intent resolve.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(telecom);
        IntentFilter call = new IntentFilter(Intent.ACTION_CALL);
        call.addCategory(Intent.CATEGORY_DEFAULT);
        call.addDataScheme("tel");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(telecom, call);
    }

    private PhoneAccountHandle addSim(String id, String label) {
        // Each SIM is a phone account handle told apart by id; the returned handle is compared
        // with the one in the call intent.
        PhoneAccountHandle handle = new PhoneAccountHandle(new ComponentName("com.android.phone", "Sim"), id);
        app.getSystemService(TelecomManager.class).registerPhoneAccount(PhoneAccount.builder(handle, label)
                .setAddress(Uri.parse("tel:")).setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).setIsEnabled(true).build());
        return handle;
    }

    @Test
    public void theDialpadOfTheCallLogTakesDigitsAndCalls() throws Exception {
        CallerFragment callLogs = CallLogJobTest.openCallLogsTab();
        callLogs.requireView().findViewById(R.id.h1).performClick();
        Intent dialpadIntent = shadowOf(callLogs.requireActivity()).getNextStartedActivity();
        assertEquals(DialpadActivity.class.getName(), dialpadIntent.getComponent().getClassName());

        DialpadActivity dialpad = Robolectric.buildActivity(DialpadActivity.class, dialpadIntent).setup().get();
        ViewGroup keys = dialpad.findViewById(R.id.dialpad_keys); // 1 2 3 4 5 6 7 8 9 * 0 #
        // By the key order noted above, indices 4,4,4,0,1,1 are 5,5,5,1,2,2, which gives "555122".
        for (int key : new int[]{4, 4, 4, 0, 1, 1}) keys.getChildAt(key).performClick();
        // Delete removes the last digit, "555122" becomes "55512", which is the number called.
        dialpad.findViewById(R.id.dialpad_delete).performClick();
        dialpad.findViewById(R.id.dialpad_call).performClick();

        Intent call = shadowOf(dialpad).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:55512", call.getData().toString());
    }

    @Test
    public void asDefaultDialerACallFromTheDetailsAsksWhichSim() {
        RoleManager roles = app.getSystemService(RoleManager.class);
        shadowOf(roles).addAvailableRole(RoleManager.ROLE_DIALER);
        // Holding the dialer role, together with two SIMs, makes a call from details ask which SIM
        // to use.
        shadowOf(roles).addHeldRole(RoleManager.ROLE_DIALER);
        addSim("1", "SIM 1");
        PhoneAccountHandle second = addSim("2", "SIM 2");
        CallLogTestProvider.register();
        CallLogTestProvider.addCall("5551234", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis(), 30);
        Intent detailsIntent = new Intent(app, CallDetailsActivity.class)
                .putExtra("CONTACT_PHOTO_LIST", new RecentsHelper(app).getCallsForNumber("5551234"))
                .putExtra("CONTACT_PHOTO_URI", "");
        CallDetailsActivity details = Robolectric.buildActivity(CallDetailsActivity.class, detailsIntent).setup().get();

        details.findViewById(R.id.g2).performClick();
        Dialog chooseSim = ShadowDialog.getLatestDialog();
        ((ViewGroup) chooseSim.findViewById(R.id.select_sim_radio_group)).getChildAt(1).performClick();

        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551234", call.getData().toString());
        assertEquals(second, call.getParcelableExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE));
    }

    @Test
    public void theSettingsToggleAsksForTheDialerRole() {
        // The role is available but not held, so turning the toggle on has to request it.
        shadowOf(app.getSystemService(RoleManager.class)).addAvailableRole(RoleManager.ROLE_DIALER);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((ToggleButton) settings.findViewById(R.id.default_app_toggle)).setChecked(true);

        // The role request is started for a result, so it is read from the for-result queue.
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, request.getAction());
        assertEquals(RoleManager.ROLE_DIALER, request.getStringExtra(Intent.EXTRA_ROLE_NAME));
    }
}
