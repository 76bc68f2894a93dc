/*
 * Takes the user from the splash through the remaining setup steps and into the dashboard. The
 * order is the tutorial (when the current version is newer and it was not skipped), then the
 * permission screen, then the language screen, and then the launch ad. Each step is started by its
 * own ActivityResultLauncher, whose callback moves to the next step only on RESULT_OK. A local
 * broadcast on "Tutorial_Mapper_For_App" can also resume the chain at the permission check. The
 * full_ads_type extra must be present or the screen finishes at once, and only the value "Launch"
 * leads on to the dashboard, with the launch intent's extras forwarded.
 */
package com.app.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.autocallrecorder.activities.PermissionActivityNew;
import com.app.dashboardnew.activity.DashboardActivity;
import com.application.appsrc.Activity.LanguageActivity;
import com.application.tutorial.activity.BaseActivity;
import com.application.tutorial.activity.TutorialActivity;
import com.application.tutorial.activity.Utils.TutorialUtils;

import engine.app.adshandler.AHandler;
import engine.app.analytics.EngineAnalyticsConstant;
import engine.app.fcm.GCMPreferences;
import engine.app.server.v2.Slave;
import engine.app.serviceprovider.Utils;

public class TransLaunchFullAdsActivity extends BaseActivity {

    /**
     * Created in onCreate before any launcher callback or the receiver reads it.
     */
    public GCMPreferences gcmPreferences;
    public AppMapperConstant appMapper;
    /**
     * Read from the "full_ads_type" extra, which SplashActivity sets to "Launch"; showLaunchAd and
     * openDashboardIfLaunch compare it without regard to case.
     */
    public String fullAdsType;

    public ActivityResultLauncher<Intent> tutorialLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // After the tutorial, this path goes through permissions and language to the ad,
                    // as onCreate() does.
                    if (result.getResultCode() == RESULT_OK) {
                        boolean isPermissionDone = getGcmPreferences(TransLaunchFullAdsActivity.this).isPermissionDone();
                        if (!isPermissionDone) {
                            openPermissionScreen();
                        } else if (!getGcmPreferences(TransLaunchFullAdsActivity.this).isLanguageDone()) {
                            openLanguageScreen();
                        } else {
                            // Makes the same choice as showAdOrContinue: a separate full-ad
                            // activity when AHandler asks for one, otherwise the inline launch ad.
                            if (AHandler.getInstance().shouldShowFullAdActivity(TransLaunchFullAdsActivity.this)) {
                                launchAdActivity();
                            } else {
                                showLaunchAdStatic(TransLaunchFullAdsActivity.this);
                            }
                        }

                    }
                }
            }
    );
    /**
     * A result other than OK stops the chain and leaves this screen showing.
     */
    public ActivityResultLauncher<Intent> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onPermissionResult(result)
    );

    private void onPermissionResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            boolean isLanguageDone = gcmPreferences.isLanguageDone();
            if (!isLanguageDone) {
                openLanguageScreen();
            } else {
                showAdOrContinue();
            }
        }
    }

    /**
     * Its result goes to onLanguageResult, which checks the recreated flag before continuing.
     */
    public ActivityResultLauncher<Intent> languageLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onLanguageResult(result)
    );

    /** Set when a configuration change, such as a new app locale, recreated this screen. */
    private boolean recreated;

    public void onLanguageResult(ActivityResult result) {
        // A new app locale recreates this screen, and its onCreate has gone on already.
        if (result.getResultCode() == RESULT_OK && !recreated) {
            showAdOrContinue();
        }
    }

    /**
     * After the full-ad activity returns OK, the inline launch ad follows, and it leads on to the
     * dashboard.
     */
    public ActivityResultLauncher<Intent> adLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        showLaunchAdStatic(TransLaunchFullAdsActivity.this);
                    }
                }
            }
    );

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapper_translaunch_screen);
        // A non-null saved state means the system recreated the screen; onLanguageResult reads
        // this.
        recreated = savedInstanceState != null;
        appMapper = AppMapperConstant.getInstance();
        if (gcmPreferences==null)
            gcmPreferences = new GCMPreferences(TransLaunchFullAdsActivity.this);
        // The receiver is registered before the early return below, so onDestroy has one to
        // unregister in both cases.
        registerTutorialReceiver();

        Intent launchIntent = getIntent();

        if (launchIntent != null && appMapper != null) {
            fullAdsType = launchIntent.getStringExtra("full_ads_type");

        }

        // finish() does not end onCreate(), so it returns here before the tutorial, permission and
        // language checks below.
        if (fullAdsType == null || appMapper == null) {
            finish();
            return;
        }

        // The tutorial opens when the current version is higher than the one seen. For example,
        // current 3 and seen 2 opens it unless it was skipped, while seen 3 goes straight to the
        // permission check.
        int currentVersion = new TutorialUtils(this).getCurrentVersion();
        int seenVersion = gcmPreferences.getTutorialVersion();
        new StringBuilder().append("onCreate1234567A16 : ").append(currentVersion).append("  ").append(seenVersion)
                .append("  ").append(gcmPreferences.isPermissionDone()).append(" ")
                .append(gcmPreferences.isOnboardingShown()).append(" ");
        if (currentVersion > seenVersion && !gcmPreferences.isTutorialSkipped()) {

            openTutorial();
        } else {
            boolean isPermissionDone = gcmPreferences.isPermissionDone();
            if (!isPermissionDone) {
                openPermissionScreen();
            } else {
                boolean isLanguageDone = gcmPreferences.isLanguageDone();
                if (!isLanguageDone) {
                    openLanguageScreen();
                } else {
                    showAdOrContinue();
                }
            }

        }
    }

    /**
     * The "come_from" extra is set to true for the language screen.
     */
    public void openLanguageScreen() {
        Intent intent = new Intent(this, LanguageActivity.class)
                .putExtra("come_from", true);
        languageLauncher.launch(intent);
    }

    public void openPermissionScreen() {
        Intent intent = new Intent(this, PermissionActivityNew.class);
        permissionLauncher.launch(intent);
    }

    public void openTutorial() {
        Intent intent = new Intent(this, TutorialActivity.class);
        tutorialLauncher.launch(intent);
    }

    /**
     * Static accessors let the anonymous callbacks reach this instance's members.
     */
    public static GCMPreferences getGcmPreferences(TransLaunchFullAdsActivity transLaunchFullAdsActivity) {
        return transLaunchFullAdsActivity.gcmPreferences;
    }

    public static void showLaunchAdStatic(TransLaunchFullAdsActivity transLaunchFullAdsActivity) {
        transLaunchFullAdsActivity.showLaunchAd();
    }

    public static void showAdOrContinueStatic(TransLaunchFullAdsActivity transLaunchFullAdsActivity) {
        transLaunchFullAdsActivity.showAdOrContinue();
    }

    public final void showAdOrContinue() {
        if (AHandler.getInstance().shouldShowFullAdActivity(TransLaunchFullAdsActivity.this)) {
            launchAdActivity();
        } else {
            showLaunchAd();
        }
    }

    /**
     * The pending launch-ad flag is cleared first. An unpurchased, online user sees the full ad
     * when fullAdsType is "Launch", and closing it goes to finishToDashboard; purchased or offline
     * users go to openDashboardIfLaunch instead.
     */
    public final void showLaunchAd() {
        gcmPreferences.setLaunchAdPending(false);
        if (!Slave.hasPurchased(this) && Utils.isNetworkConnected(this)) {
            if ("Launch".equalsIgnoreCase(fullAdsType)) {
                AHandler.getInstance().showFullAds(TransLaunchFullAdsActivity.this, EngineAnalyticsConstant.Companion.getTransLaunchFullAds(), this::finishToDashboard);
            }
        } else {
            openDashboardIfLaunch();
        }
    }

    /**
     * The intent comes from AHandler, and its result returns through adLauncher.
     */
    public void launchAdActivity() {
        Intent intent = AHandler.getInstance().getFullAdActivityIntent(this, "true", "TRANSLAUNCH_PAGE");
        adLauncher.launch(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(TransLaunchFullAdsActivity.this).unregisterReceiver(tutorialDoneReceiver);
    }

    /**
     * Resumes the same chain as onCreate's non-tutorial branch: permissions, then language, then
     * the ad.
     */
    public final BroadcastReceiver tutorialDoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isPermissionDone = getGcmPreferences(TransLaunchFullAdsActivity.this).isPermissionDone();
            if (!isPermissionDone) {
                openPermissionScreen();
            } else {
                boolean isLanguageDone = getGcmPreferences(TransLaunchFullAdsActivity.this).isLanguageDone();
                if (!isLanguageDone) {
                    openLanguageScreen();
                } else {
                    showAdOrContinueStatic(TransLaunchFullAdsActivity.this);
                }
            }
        }
    };

    public final void registerTutorialReceiver() {
        LocalBroadcastManager.getInstance(TransLaunchFullAdsActivity.this).registerReceiver(tutorialDoneReceiver,
                new IntentFilter("Tutorial_Mapper_For_App"));
    }

    /**
     * getIntent still returns the launch intent after finish(), so its extras can still be
     * forwarded.
     */
    private void finishToDashboard() {
        finish();
        openActivityFromIntent(DashboardActivity.class);
    }

    /**
     * Back goes to the dashboard on a "Launch" run and closes this screen in every case.
     */
    @Override
    public void onBackPressed() {
        openDashboardIfLaunch();
    }

    public final void openDashboardIfLaunch() {
        if ("Launch".equalsIgnoreCase(fullAdsType)) {
            openActivityFromIntent(DashboardActivity.class);
        }
        finish();
    }

    /**
     * If both click extras are present, four named extras are forwarded; otherwise every extra of
     * the launch intent is copied. If an exception is thrown, the target is started with no
     * extras.
     */
    public final void openActivityFromIntent(Class activity) {
        Intent mainIntent = getIntent();
        String clickType = mainIntent.getStringExtra("click_type");
        String clickValue = mainIntent.getStringExtra("click_value");
        String keyCALL = mainIntent.getStringExtra("keyCDOOPEN");
        String packageName = mainIntent.getStringExtra("PackageName");

        try {
            if (clickType != null && clickValue != null) {
                startActivityWithExtras(activity, clickType, clickValue, keyCALL, packageName);
            } else {
                // A recording's notification hands its PARAM_FILE_* extras on with the rest.
                startActivity(new Intent(this, activity).putExtras(mainIntent));
            }
        } catch (Exception e) {
            startActivity(new Intent(this, activity));
        }
    }

    /**
     * Passes on the click extras, keyCDOOPEN and PackageName, each of which may be null.
     */
    public final void startActivityWithExtras(Class activity, String clickType, String clickValue, String keyCALL, String packageName) {
        startActivity(new Intent(this, activity)
                .putExtra("click_type", clickType)
                .putExtra("click_value", clickValue)
                .putExtra("keyCDOOPEN", keyCALL)
                .putExtra("PackageName", packageName));
    }


}
