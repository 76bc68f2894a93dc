/*
 * Robolectric tests of the app's PIN lock, driven screen by screen. setPin turns the lock on from
 * the settings switch and enters the PIN twice on ChangePasswordActivity. It then saves a question
 * and answer on SetPassRecoveryActivity and returns the settings controller for later lifecycle
 * steps. tap and find press keypad buttons by searching the view tree for their labels. The tests
 * check that the splash, and settings brought back to the front, ask for the PIN through
 * PasswordPageActivity. A wrong PIN or answer must be refused, a right answer must lead to a new
 * PIN, and turning the switch off must stop the asking.
 */
package com.app.autocallrecorder.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

import com.app.dashboardnew.activity.FragmentContainerActivity;
import com.app.engine.SplashActivity;
import com.app.engine.TransLaunchFullAdsActivity;
import com.app.libs.autocallrecorder.activities.ChangePasswordActivity;
import com.app.libs.autocallrecorder.activities.SetPassRecoveryActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The PIN lock, set from the settings, asked at start, recovered with the security answer. */
@RunWith(RobolectricTestRunner.class)
public class PinLockJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the keypad buttons labelled with the digits of pin. */
    static void tap(View root, String pin) {
        // Each digit is looked up by its label; a digit no button shows makes find return null and
        // the click throws NullPointerException.
        for (char c : pin.toCharArray()) find(root, String.valueOf(c)).performClick();
    }

    /**
     * Depth-first search from v: a Button whose text matches label is returned at once, otherwise
     * each child of a ViewGroup is searched in order and the first hit wins; null means nothing
     * matched.
     */
    static Button find(View v, String label) {
        if (v instanceof Button && label.contentEquals(((Button) v).getText())) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = find(((ViewGroup) v).getChildAt(i), label);
                if (b != null) return b;
            }
        }
        return null;
    }

    /**
     * setup() brings the activity through create, start and resume, so its views are ready when it
     * is returned.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private ActivityController<FragmentContainerActivity> settings() {
        // FRAGMENT_TYPE_KEY set to SETTING_FRAGMENT is the container intent the tests use to reach
        // the settings, where switch_password is found.
        return Robolectric.buildActivity(FragmentContainerActivity.class,
                new Intent(app, FragmentContainerActivity.class).putExtra("FRAGMENT_TYPE_KEY", "SETTING_FRAGMENT")).setup();
    }

    /** Settings → password switch → PIN twice → security question and answer. */
    private ActivityController<FragmentContainerActivity> setPin(String pin, String answer) {
        ActivityController<FragmentContainerActivity> settings = settings();
        CompoundButton lock = settings.get().findViewById(com.app.autocallrecorder.R.id.switch_password);
        // Clicking the switch must start ChangePasswordActivity, which is checked from the next
        // started intent.
        lock.performClick();
        Intent next = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());

        ChangePasswordActivity change = open(ChangePasswordActivity.class, next);
        View keys = change.getWindow().getDecorView();
        tap(keys, pin);
        // The PIN is tapped in twice, each time followed by clicking menu item l2; only after the
        // second round must the screen be finishing and have started SetPassRecoveryActivity.
        shadowOf(change).clickMenuItem(com.app.libs.autocallrecorder.R.id.l2);
        tap(keys, pin);
        shadowOf(change).clickMenuItem(com.app.libs.autocallrecorder.R.id.l2);
        assertTrue(change.isFinishing());
        next = shadowOf(change).getNextStartedActivity();
        assertEquals(SetPassRecoveryActivity.class.getName(), next.getComponent().getClassName());

        SetPassRecoveryActivity recovery = open(SetPassRecoveryActivity.class, next);
        // This question must appear later on the forgot-PIN view, and this answer is the only one
        // that view should accept.
        recovery.questionInput.setText("First pet?");
        recovery.answerInput.setText(answer);
        shadowOf(recovery).clickMenuItem(com.app.libs.autocallrecorder.R.id.l2);
        assertTrue(recovery.isFinishing());

        // The settings are paused and resumed, as on returning from the PIN screens, before the
        // switch must read as on.
        settings.pause().resume();
        assertTrue(lock.isChecked());
        return settings;
    }

    private SplashActivity startApp() {
        // Two seconds of main-looper time let the splash's delayed work run before the view with
        // that raw id is clicked.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        splash.findViewById(2131363392).performClick();
        return splash;
    }

    @Test
    public void aPinSetInTheSettingsIsAskedAtStartAndOnlyTheRightOneGoesOn() {
        setPin("2580", "Rex1");
        SplashActivity splash = startApp();
        // The splash starts the PIN page for a result; the intent is kept so the result can be
        // returned to the splash.
        Intent ask = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(PasswordPageActivity.class.getName(), ask.getComponent().getClassName());

        PasswordPageActivity page = open(PasswordPageActivity.class, ask);
        // 1111 is not the set PIN, so the page stays open and toasts the incorrect-PIN text; the
        // clear key then empties the entry before 2580 finishes the page with RESULT_OK.
        tap(page.getWindow().getDecorView(), "1111");
        assertFalse(page.isFinishing());
        assertEquals(page.getString(com.app.autocallrecorder.R.string.The_PIN_entered_is_incorrect), ShadowToast.getTextOfLatestToast());
        find(page.getWindow().getDecorView(), page.getString(com.app.autocallrecorder.R.string.keypad_clear)).performClick();
        tap(page.getWindow().getDecorView(), "2580");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // The result is delivered by hand because Robolectric does not pass it back; with
        // RESULT_OK the splash must go on to TransLaunchFullAdsActivity.
        shadowOf(splash).receiveResult(ask, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertEquals(TransLaunchFullAdsActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aForgottenPinIsRecoveredOnlyWithTheRightAnswerAndThenChanged() {
        setPin("2580", "Rex1");
        // Opened directly, without the splash, to reach the forgot-PIN link.
        PasswordPageActivity page = open(PasswordPageActivity.class, new Intent(app, PasswordPageActivity.class));
        page.findViewById(com.app.autocallrecorder.R.id.txt_forgot_pass).performClick();
        // Idling lets the forgot-PIN click take effect before the recovery fields are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        EditText answer = page.findViewById(com.app.libs.autocallrecorder.R.id.Q0);
        TextView question = page.findViewById(com.app.libs.autocallrecorder.R.id.T4);
        assertEquals("First pet?", question.getText().toString());

        // Max1 differs from the saved Rex1, so Done must set an error and keep the page open; Rex1
        // must finish it and start ChangePasswordActivity.
        answer.setText("Max1");
        answer.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertNotNull(answer.getError());
        assertFalse(page.isFinishing());
        answer.setText("Rex1");
        answer.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(page.isFinishing());
        Intent change = shadowOf(page).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), change.getComponent().getClassName());

        ChangePasswordActivity changePage = open(ChangePasswordActivity.class, change);
        // The new PIN 1357 goes in twice, each followed by l2, the same sequence setPin uses.
        for (int i = 0; i < 2; i++) {
            tap(changePage.getWindow().getDecorView(), "1357");
            shadowOf(changePage).clickMenuItem(com.app.libs.autocallrecorder.R.id.l2);
        }
        PasswordPageActivity again = open(PasswordPageActivity.class, new Intent(app, PasswordPageActivity.class));
        // The old PIN 2580 must no longer unlock; after clear, 1357 must finish the page.
        tap(again.getWindow().getDecorView(), "2580");
        assertFalse(again.isFinishing());
        find(again.getWindow().getDecorView(), again.getString(com.app.autocallrecorder.R.string.keypad_clear)).performClick();
        tap(again.getWindow().getDecorView(), "1357");
        assertTrue(again.isFinishing());
    }

    @Test
    public void backFromThePinRecoveryReturnsToThePinEntry() {
        setPin("2580", "Rex1");
        PasswordPageActivity page = open(PasswordPageActivity.class, new Intent(app, PasswordPageActivity.class));
        page.findViewById(com.app.autocallrecorder.R.id.txt_forgot_pass).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page.findViewById(com.app.libs.autocallrecorder.R.id.Q0));

        // Back from the recovery view must return to the keypad in the same activity, neither
        // finishing it nor starting another screen, and 2580 must still unlock.
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.findViewById(com.app.libs.autocallrecorder.R.id.Q0));
        assertFalse(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
        tap(page.getWindow().getDecorView(), "2580");
        assertTrue(page.isFinishing());
    }

    @Test
    public void comingBackToTheAppAsksAgainUntilTheLockIsTurnedOff() {
        ActivityController<FragmentContainerActivity> settings = setPin("2580", "Rex1");
        // Stopping and restarting the settings, as when leaving the app and coming back, must
        // start PasswordPageActivity while the lock is on.
        settings.pause().stop();
        settings.restart().start().resume();
        Intent ask = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(PasswordPageActivity.class.getName(), ask.getComponent().getClassName());

        ((CompoundButton) settings.get().findViewById(com.app.autocallrecorder.R.id.switch_password)).performClick();
        // After the switch is clicked again to turn the lock off, the same return starts nothing
        // and the splash goes straight on to TransLaunchFullAdsActivity.
        settings.pause().stop();
        settings.restart().start().resume();
        assertNull(shadowOf(settings.get()).getNextStartedActivity());
        SplashActivity splash = startApp();
        assertEquals(TransLaunchFullAdsActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
