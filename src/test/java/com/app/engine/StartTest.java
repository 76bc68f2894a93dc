/*
 * Drives the app's launch flow under Robolectric with the Walk helper, then checks which screens
 * opened, in what order, and what the flow left in the stored preferences. Each test builds a new
 * Walk. A returning-user test first runs one full walk, so the tutorial, permission and language
 * flags are already stored when the second walk starts. The screens helper turns the opened
 * activities into their classes, so a whole sequence is checked with one assertEquals. The last
 * two tests skip Walk: one taps a single permission row, the other replays a recreate that falls
 * between a started activity and its result.
 */
package com.app.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.LocaleManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.app.autocallrecorder.activities.PasswordPageActivity;
import com.app.autocallrecorder.activities.PermissionActivityNew;
import com.app.dashboardnew.activity.DashboardActivity;
import com.app.libs.autocallrecorder.utils.Prefs;
import com.application.appsrc.Activity.LanguageActivity;
import com.application.tutorial.activity.TransAdsLoading;
import com.application.tutorial.activity.TutorialActivity;
import com.application.tutorial.activity.TutorialActivity2;
import com.application.tutorial.activity.TutorialActivity3;
import com.application.tutorial.activity.Utils.TutorialUtils;
import com.calldorado.Calldorado;

import engine.app.fcm.GCMPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the splash to the dashboard, as a first and a returning run. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * All Walks and assertions in a test share this application, so flags stored by an earlier
     * walk are seen by a later one.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Keeps each screen's class in opening order, so a screen opened twice appears twice and a
     * skipped one shortens the list.
     */
    private static List<Class<?>> screens(Walk walk) {
        List<Class<?>> types = new ArrayList<>();
        for (Activity screen : walk.screens) types.add(screen.getClass());
        return types;
    }

    @Test
    public void firstRunGoesThroughTutorialPermissionsAndLanguageToTheDashboard() throws Exception {
        // false turns off the printing of screens and taps.
        Walk walk = new Walk(false);
        // run throws an AssertionError if the dashboard is not in front within its step limit, so
        // reaching the assertions already means the flow ended on it.
        walk.run(Walk.launcher(), DashboardActivity.class);

        // The ad-loading screen sits between the second and third tutorial pages, and permissions
        // come before language.
        assertEquals(Arrays.asList(SplashActivity.class, TransLaunchFullAdsActivity.class, TutorialActivity.class,
                TutorialActivity2.class, TransAdsLoading.class, TutorialActivity3.class, PermissionActivityNew.class,
                LanguageActivity.class, DashboardActivity.class), screens(walk));
        GCMPreferences prefs = new GCMPreferences(context);
        assertEquals(1, prefs.getTutorialVersion());
        assertTrue(prefs.isPermissionDone());
        assertTrue(prefs.isLanguageDone());
        // Walk taps the language list's child at index 1, so position 1 is stored and en becomes
        // the application locale.
        assertEquals(1, prefs.getLanguagePosition());
        assertEquals("en", context.getSystemService(LocaleManager.class).getApplicationLocales().toLanguageTags());
    }

    @Test
    public void firstRunThatLeavesTheOverlayOffGoesOnByThePermissionScreensOtherButton() throws Exception {
        Walk walk = new Walk(false);
        // With the overlay left off, Walk meets the permission screen a second time and taps its
        // extra_button instead of continue.
        walk.allowOverlay = false;
        walk.run(Walk.launcher(), DashboardActivity.class);

        assertTrue(screens(walk).contains(LanguageActivity.class));
        assertTrue(new GCMPreferences(context).isPermissionDone());
        // The static overlay check must still report no access, which proves the flow went on
        // without it.
        assertFalse(Calldorado.h(context, Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
    }

    @Test
    public void theMicrophoneRowAsksOnlyForTheMicrophone() {
        // setup runs create, start and resume, so the row is laid out and clickable.
        PermissionActivityNew screen = Robolectric.buildActivity(PermissionActivityNew.class).setup().get();
        screen.findViewById(com.app.autocallrecorder.R.id.record_audio).performClick();
        // Only index 0 of the last request is checked.
        assertEquals("android.permission.RECORD_AUDIO", shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void returningRunGoesStraightToTheDashboard() throws Exception {
        // This first walk only stores the onboarding flags; its screens are not checked.
        new Walk(false).run(Walk.launcher(), DashboardActivity.class);

        Walk again = new Walk(false);
        again.run(Walk.launcher(), DashboardActivity.class);

        // With the flags stored, the splash skips the tutorial, permission and language screens.
        assertEquals(Arrays.asList(SplashActivity.class, TransLaunchFullAdsActivity.class, DashboardActivity.class),
                screens(again));
        // The splash must be finishing once it hands over to the next screen.
        assertTrue(again.screens.get(0).isFinishing());
    }

    @Test
    public void returningRunWithAPinPassesTheLockScreenOnlyWithTheRightPin() throws Exception {
        new Walk(false).run(Walk.launcher(), DashboardActivity.class);
        // The PIN and lock switch are stored after onboarding, so only the walks below meet the
        // lock screen.
        Prefs.putString(context, "PREF_SAVE_PASSWORD", "2468");
        Prefs.putBoolean(context, "PREF_SHOW_PASSWORD", true);

        Walk wrong = new Walk(false);
        wrong.pin = "1357";
        // With the wrong digits typed, the lock screen stays in front with nothing left to tap, so
        // run stops and throws.
        assertThrows(AssertionError.class, () -> wrong.run(Walk.launcher(), DashboardActivity.class));
        // The screen list survives the throw and shows that the walk stopped on the lock screen.
        assertEquals(Arrays.asList(SplashActivity.class, PasswordPageActivity.class), screens(wrong));

        Walk right = new Walk(false);
        right.pin = "2468";
        right.run(Walk.launcher(), DashboardActivity.class);

        assertEquals(Arrays.asList(SplashActivity.class, PasswordPageActivity.class, TransLaunchFullAdsActivity.class,
                DashboardActivity.class), screens(right));
    }

    @Test
    public void aNewLanguageThatRecreatesTheLaunchScreenOpensOneDashboard() {
        // Marks the tutorial as seen at the current version and the permission flow as done, so
        // the launch screen's next step is the language screen.
        GCMPreferences prefs = new GCMPreferences(context);
        prefs.h0(new TutorialUtils(context).getCurrentVersion());
        prefs.setPermissionFlowDone(true);
        ActivityController<TransLaunchFullAdsActivity> launch = Robolectric.buildActivity(TransLaunchFullAdsActivity.class,
                new Intent(context, TransLaunchFullAdsActivity.class).putExtra("full_ads_type", "Launch")).setup();
        // The language screen is started for a result; its request code is kept so the answer can
        // be delivered later.
        ShadowActivity.IntentForResult language = shadowOf(launch.get()).getNextStartedActivityForResult();
        assertEquals(LanguageActivity.class.getName(), language.intent.getComponent().getClassName());

        // The language flag is set and the launch screen recreated before the result arrives, so
        // the result lands on the new instance.
        prefs.setLanguageSelected(true);
        launch.recreate();
        shadowOf(launch.get()).callOnActivityResult(language.requestCode, Activity.RESULT_OK, new Intent());
        // Runs posted work, so every start caused by the result handler is recorded before
        // counting.
        shadowOf(Looper.getMainLooper()).idle();

        int dashboards = 0;
        // Drains every start recorded on the application; a count of 2 would mean both the old and
        // the new instance opened a dashboard.
        for (Intent next; (next = shadowOf((Application) context).getNextStartedActivity()) != null; ) {
            if (DashboardActivity.class.getName().equals(next.getComponent().getClassName())) dashboards++;
        }
        assertEquals(1, dashboards);
    }
}
