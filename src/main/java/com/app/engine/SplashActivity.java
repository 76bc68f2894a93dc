/*
 * Runs the splash screen and decides when and where to leave it. onCreate sets the layout,
 * schedules the default alarms, cancels the notification named by the "keynotiId" extra, and then
 * goes through initView and initConditions, which start a consent request whose callback loads the
 * ads. Two flags are shared by the ad callbacks: adLoaded is set when the launch full ad finishes
 * caching, whether it succeeds or fails, and delayElapsed is set 1.5 s after a banner callback.
 * When both are set, a returning user who has accepted the conditions is launched, and a
 * first-launch user is shown the start button. Seven-second timers act as fallbacks, and
 * launchApp's launchInProgress guard makes sure that only the first caller opens the password page
 * or TransLaunchFullAdsActivity.
 */
package com.app.engine;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.libs.autocallrecorder.activities.BaseActivity;
import com.app.autocallrecorder.activities.PasswordPageActivity;
import com.app.libs.autocallrecorder.utils.DebugLogger;
import com.app.libs.autocallrecorder.utils.Prefs;
import com.app.libs.dashboardnew.Utils.RecordingListHelper;
import com.app.notifcation_event.FeatureAlarmManager;
import com.calldorado.Calldorado;
import com.google.android.material.snackbar.Snackbar;

import engine.app.adshandler.AHandler;
import engine.app.analytics.AppAnalyticsKt;
import engine.app.analytics.EngineAnalyticsConstant;
import engine.app.fcm.GCMPreferences;
import engine.app.gdpr.ConsentRequestHandler;
import engine.app.listener.OnBannerAdsIdLoaded;
import engine.app.listener.OnCacheFullAdLoaded;
import engine.app.openads.AppOpenAdsHandler;
import engine.app.server.v2.Slave;
import engine.app.serviceprovider.Utils;
import engine.util.LinearLayoutBannerAdsContainer;

import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseActivity implements OnBannerAdsIdLoaded {

    /**
     * Created in initView if it is null and then replaced in initConditions; its first-launch and
     * permission-done flags steer almost every branch below.
     */
    public GCMPreferences gcmPreferences;
    /**
     * mainLayout is the tappable start view that calls acceptAndLaunch; loadingLayout is shown in
     * its place while a returning user waits for the ad or the fallback timer.
     */
    public RelativeLayout mainLayout, loadingLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize UI
        setupLayout();
        FeatureAlarmManager.Companion.scheduleDefaultAlarms(SplashActivity.this);

        // If the extra is absent, id 0 is passed to cancel.
        int notiID = getIntent().getIntExtra("keynotiId", 0);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) manager.cancel(notiID);
        checkAppFirstOpen();
    }

    /**
     * setContentView has to run before initView, because initConditions looks up its views with
     * findViewById.
     */
    public final void setupLayout() {
        setContentView(R.layout.mapper_splash_screen);
        initView();
    }

    /**
     * Recordings are scanned only after the permission-done flag has been set; initConditions then
     * wires up the rest of the screen.
     */
    public final void initView() {
        if (gcmPreferences == null)
            gcmPreferences = new GCMPreferences(this);

        if (gcmPreferences.isPermissionDone()) {
            RecordingListHelper.getInstance().scanRecordings(this);
        }
        initConditions();
    }

    /**
     * On API 28 and above the last entry is FOREGROUND_SERVICE, and below that it is INTERNET.
     * Every request sends this whole array at once with request code 100.
     */
    public final String[] requiredPermissions = {
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.WRITE_CONTACTS,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.VIBRATE,
            Manifest.permission.CALL_PHONE,
            ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ? Manifest.permission.FOREGROUND_SERVICE : Manifest.permission.INTERNET),

    };

    /**
     * Stops at the first permission that has not been granted and requests it, so each round of
     * onRequestPermissionsResult leads back here until nothing is missing.
     */
    public void checkPermissions() {
        boolean allPermissionsGranted = true;

        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(SplashActivity.this,
                    permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(permission, "Permission required to use this app");
                allPermissionsGranted = false;

                break;

            }
        }


        // initView() runs only once every entry is granted, which also triggers scanRecordings()
        // through the permission-done check.
        if (allPermissionsGranted) {
            initView();
        }
    }

    /**
     * The permission argument only decides whether a rationale is shown. Both branches request the
     * full requiredPermissions array with code 100, and the snackbar stays up until its OK action
     * is tapped.
     */
    public void requestPermission(final String permission, String message) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                SplashActivity.this, permission)) {


            Snackbar snackbar = Snackbar.make(findViewById(R.id.mainSlider), message, Snackbar.LENGTH_INDEFINITE);
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(SplashActivity.this, com.ironsource.sdk.mediation.R.color.colorAccent));
            TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.setAction(com.ironsource.sdk.mediation.R.string.ok, view -> ActivityCompat.requestPermissions(
                    SplashActivity.this,
                    requiredPermissions,
                    100
            ));
            snackbar.setActionTextColor(Color.WHITE);
            snackbar.show();

        } else {

            ActivityCompat.requestPermissions(
                    SplashActivity.this,
                    requiredPermissions,
                    100
            );
        }
    }

    /**
     * Chooses one of three routes from the launch intent's extras. For example, an intent with
     * PARAM_FILE_PATH and PARAM_FILE_TYPE but no click_type takes the second route, while a file
     * path without a file type and with no "type" extra falls through to the plain home launch. If
     * an exception is thrown it is printed and the splash stays open.
     */
    public final void openTargetActivity(Class activity) {
        Intent mainIntent = getIntent();
        String clickType = mainIntent.getStringExtra("click_type");
        String clickValue = mainIntent.getStringExtra("click_value");
        String keyCALL = mainIntent.getStringExtra("keyCDOOPEN");
        String type = mainIntent.getStringExtra("type");
        String filePath = getIntent().getStringExtra("PARAM_FILE_PATH");
        String fileType = getIntent().getStringExtra("PARAM_FILE_TYPE");
        boolean fromNoti = getIntent().hasExtra("PARAM_FROM_NOTI");
        DebugLogger.log("splash..", "appLaunch.." + clickValue+"  "+filePath+"  "+fileType+"  "+fromNoti);
        try {
            // Click extras take priority over file extras.
            if (clickType != null && clickValue != null) {
                openWithClickExtras(activity, clickType, clickValue, keyCALL);
            } else if ((filePath != null && fileType != null) || (type != null)) {
                AppAnalyticsKt.logEvent(SplashActivity.this, "AN_SplashScreen_FromNotification");
                // Stores the target class name under the same key that openHomeActivity writes.
                Prefs.putString(this, "PREF_HOME_PAGE_ACTIVITY", activity.getName());
                Intent intent = new Intent(getApplicationContext(), activity);
                intent.putExtra("PARAM_FILE_TYPE", fileType);
                intent.putExtra("PARAM_FILE_PATH", filePath);
                intent.putExtra("PARAM_FROM_NOTI", fromNoti);
                // TransLaunchFullAdsActivity finishes at once when full_ads_type is missing, so
                // every route here sets it to "Launch".
                intent.putExtra("full_ads_type", "Launch");
                intent.putExtra("type",type);
                startActivity(intent);
                // Clears the notification-play flag once the intent has been handed over.
                Prefs.putBoolean(SplashActivity.this, "_from_notification_play", false);
                finish();
            } else {
                AppAnalyticsKt.logEvent(SplashActivity.this, "AN_SplashScreen_AppLaunch");
                openHomeActivity(activity);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Forwards the click extras and keyCDOOPEN so that the next screen can pass them on to the
     * dashboard.
     */
    public final void openWithClickExtras(Class activity, String click_type, String click_value, String keyCALL) {
        startActivity(new Intent(this, activity).putExtra("full_ads_type", "Launch").putExtra("click_type", click_type).putExtra("click_value", click_value).putExtra("keyCDOOPEN", keyCALL));
        finish();
    }

    /**
     * Records the target as the home page activity and marks the intent as coming from the splash.
     */
    public final void openHomeActivity(Class activity) {
        Prefs.putString(SplashActivity.this, "PREF_HOME_PAGE_ACTIVITY", activity.getName());
        Intent intent = new Intent(getApplicationContext(),activity);
        intent.putExtra("from_splash", true);
        intent.putExtra("full_ads_type", "Launch");
        startActivity(intent);
        finish();
    }

    /**
     * Results with this code are handled in onActivityResult, where an OK result with data clears
     * launchInProgress so that launchApp can run again.
     */
    private static final int REQUEST_CODE = 101;

    /**
     * delayElapsed is set by the delayed runnable in scheduleAdCheck, and adLoaded by
     * onLaunchAdCached; the screen only moves on by itself once both are true.
     */
    public boolean delayElapsed = false;
    public boolean adLoaded = false;

    /**
     * Posts timeoutRunnable and is created only through startTimeoutHandler, which runs on a first
     * launch.
     */
    public Handler timeoutHandler = null;
    public boolean timedOut = false;

    // Guards against launching the app more than once
    public boolean launchInProgress = false;

    public ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {

            }
    );
    /**
     * Marks the EULA and the privacy policy as accepted, which is the pair that
     * isConditionsAccepted reads back.
     */
    public final void acceptConditions()
    {
        Map<Calldorado.Condition, Boolean> conditions = new HashMap<>();
        conditions.put(Calldorado.Condition.EULA, true);
        conditions.put(Calldorado.Condition.PRIVACY_POLICY, true);
        Calldorado.acceptConditions(this, conditions);

    }
    /**
     * Created in loadAds only for a returning user who has accepted the conditions, to fire
     * launchAppRunnable after 7000 ms; ad-driven launches remove that callback.
     */
    public Handler adTimeoutHandler;

    /**
     * Only the call to launchApp has an effect. If an ad-driven launch already ran,
     * launchInProgress turns this fallback into a no-op.
     */
    public final Runnable launchAppRunnable = new Runnable() {
        @Override
        public void run() {
            new StringBuilder().append("Test onCacheFullAd1111....").append(adTimeoutHandler)
                    .append("  ").append(gcmPreferences.isFirstLaunch());
            launchApp();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * A failed banner starts the same 1.5 s check as a loaded one, so the splash does not stall on
     * a banner error.
     */
    @Override
    public void onBannerAdsIdFailed() {
        scheduleAdCheck();
    }

    @Override
    public void onBannerAdsIdLoaded() {
        scheduleAdCheck();
    }

    /**
     * Code 88 comes from the password page and leads to TransLaunchFullAdsActivity on OK. Codes
     * 101 and 999 need both OK and non-null data before they continue. Any failure, and any other
     * request code, finishes the splash.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 88) {
            if (resultCode == Activity.RESULT_OK) {
                openTransLaunch();
            } else {
                finish();
            }
        } else if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                launchInProgress = false;
                launchApp();
            } else {
                finish();
            }
        } else if (requestCode == 999) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                acceptAndLaunch();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }




    // Shows the start button when the launch ad did not arrive in time
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // On a first launch the button is revealed whatever the ad state is. For a returning
            // user it is revealed only if the ad or the delay is still missing; for example, with
            // adLoaded true and delayElapsed false the button still appears.
            if (gcmPreferences.isFirstLaunch() || !adLoaded || !delayElapsed) {
                timedOut = true;
                loadingLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * Runs once consent is resolved. Both cache outcomes go to onLaunchAdCached, so a failed ad
     * still sets adLoaded. Passing this as the banner listener routes the banner callbacks into
     * scheduleAdCheck.
     */
    public final void loadAds() {
        LinearLayout bannerAdContainerLl = findViewById(R.id.bannerAdsLll);
        AHandler.getInstance().cacheLaunchFullAd(this, new OnCacheFullAdLoaded() {
            @Override
            public void onCacheFullAd() {
                onLaunchAdCached();
            }

            @Override
            public void onCacheFullAdFailed() {
                onLaunchAdCached();
            }
        });
        LinearLayoutBannerAdsContainer linearLayout=new LinearLayoutBannerAdsContainer(this,this);
        View adView = AHandler.getInstance().getBannerAd(this, EngineAnalyticsConstant.Companion.getSplashBanner(), this);
        linearLayout.addView(adView);

        bannerAdContainerLl.removeAllViews();
        bannerAdContainerLl.addView(linearLayout);
        // A first-launch user gets no automatic launch here and has to tap the start view.
        if (!gcmPreferences.isFirstLaunch()) {
            if (isConditionsAccepted()) {
                adTimeoutHandler = new Handler();
                adTimeoutHandler.postDelayed(launchAppRunnable, 7000);
            }

        }
        if ( Slave.hasPurchased(this)) {
            Calldorado.q(this, true);
        }
    }

    /**
     * Goes through openTargetActivity so that the click and file extras of the launch intent reach
     * the next screen.
     */
    public final void openTransLaunch() {
        openTargetActivity(TransLaunchFullAdsActivity.class);
    }

    /**
     * The order matters: the layouts are found before the listeners and visibility are set, and
     * the preferences are recreated before the first-launch flag is read. The consent handler's
     * callback is what eventually calls loadAds.
     */
    public final void initConditions() {
        launchInProgress = false;
        mainLayout = findViewById(2131363392);
        loadingLayout = findViewById(R.id.layout_loading);
        gcmPreferences = new GCMPreferences(SplashActivity.this);
        new ConsentRequestHandler(SplashActivity.this, this::onConsentResolved);
        Animation bottomDown = AnimationUtils.loadAnimation(this, R.anim.down_to_up);

        // Only the stored string "true" gives a first launch. Any other value, including the
        // "false" written by acceptAndLaunch, makes this a returning user.
        if (gcmPreferences.getFirstLaunchValue().equals("true")) {
            gcmPreferences.setFirstLaunch(true);
        } else {
            gcmPreferences.setFirstLaunch(false);
        }

        bottomDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!gcmPreferences.isFirstLaunch()) {
                    isConditionsAccepted();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Tapping the start view is the route out of the splash for a first-launch user.
        mainLayout.setOnClickListener(view -> acceptAndLaunch());

        // A returning user who has accepted the conditions sees the loading view while the ad or
        // the 7 s fallback decides the launch.
        if (!gcmPreferences.isFirstLaunch() && isConditionsAccepted()) {
            mainLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }
        LinearLayout policyLayout = findViewById(2131363398);
        // The policy view is shown when the user is on a first launch or has not accepted both
        // conditions.
        new Utils().showPolicyView(this, policyLayout, gcmPreferences.isFirstLaunch() || !isConditionsAccepted());
        if (gcmPreferences.isFirstLaunch()) {
            startTimeoutHandler();
        }
    }

    /**
     * Uses the main looper so that timeoutRunnable can change view visibility.
     */
    public final void startTimeoutHandler() {
        timeoutHandler = new Handler(Looper.getMainLooper());
        timeoutHandler.postDelayed(timeoutRunnable, 7000);
    }

    /**
     * Builds the event name from click_value; for example "promo" logs "first_open_noti_promo",
     * and a missing value gives "first_open_noti_null" through string concatenation.
     */
    public final void checkAppFirstOpen() {
        String clickValue = getIntent().getStringExtra("click_value");
        if (getIntent().getBooleanExtra("isComeFromNotificationEvent", false)) {
            AppAnalyticsKt.logEvent(this, "first_open_noti_" + clickValue);
        }
    }


    /**
     * Each banner callback posts its own check. Whichever finishes second, this check or
     * onLaunchAdCached, does the work. For example, if the banner id arrives at 300 ms and the ad
     * is cached at 800 ms, the check at 1800 ms finds adLoaded set and acts.
     */
    public final void scheduleAdCheck() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                delayElapsed = true;

                // On a first launch with the ad ready, the button is shown and the pending timeout
                // is removed, because it would only show the button again.
                if (gcmPreferences.isFirstLaunch()) {
                    if (adLoaded) {
                        loadingLayout.setVisibility(View.GONE);
                        mainLayout.setVisibility(View.VISIBLE);
                        try {
                            if (timeoutHandler != null)
                                timeoutHandler.removeCallbacks(timeoutRunnable);
                        } catch (Exception e) {
                            DriverManager.println("exception splash 1 $e");
                        }


                    }
                }
                // For a returning user who has accepted the conditions, the launch happens here
                // and the 7 s fallback is removed.
                if (!gcmPreferences.isFirstLaunch() && isConditionsAccepted()) {
                    if (adLoaded) {
                        launchApp();
                        try {
                            if (adTimeoutHandler != null)
                                adTimeoutHandler.removeCallbacks(launchAppRunnable);
                        } catch (Exception e) {
                            DriverManager.println("exception splash 1 $e");
                        }
                    }
                }
            }
        }, 1500);
    }

    /**
     * Conditions are accepted before the launch. The first-launch flags are written afterwards so
     * that the next start takes the returning-user path at initConditions.
     */
    public final void acceptAndLaunch() {
        acceptConditions();
        launchApp();
        gcmPreferences.setFirstLaunch(false);
        gcmPreferences.setFirstLaunchValue("false");

    }

    /**
     * Returns true only when both the EULA and the privacy policy are marked as accepted.
     */
    public final boolean isConditionsAccepted(){
        Map<Calldorado.Condition, Boolean> careConditions = Calldorado.getAcceptedConditions(this);
        boolean eulaAccepted = careConditions.get(Calldorado.Condition.EULA);
        boolean privacyAccepted = careConditions.get(Calldorado.Condition.PRIVACY_POLICY);
        boolean cdoRequestConditions = (eulaAccepted && privacyAccepted);

        System.out.println("SplashActivity.getCallDoRadoConditions " + cdoRequestConditions);
        return cdoRequestConditions ;
    }

    /**
     * Loading the ads waits for consent, so neither adLoaded nor delayElapsed can be set before
     * the consent handler reports back.
     */
    private void onConsentResolved() {
        loadAds();
    }
    /**
     * For code 100 only the first result is inspected. If it is granted, checkPermissions rechecks
     * the whole list; if it is denied or cancelled, a dialog offers the settings page. Other
     * request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    checkPermissions();
                } else {

                    AlertDialog alert = new AlertDialog.Builder(this).create();
                    alert.setTitle("Required Permissions");
                    alert.setMessage("Please allow required PERMISSIONS to use call recorder.\n" +
                            "Go to App->Permissions and then enable all PERMISSIONS.");
                    alert.setButton(DialogInterface.BUTTON_POSITIVE, "Enable", (dialog, which) -> {
                                openAppSettings(dialog, which);
                            }
                    );
                    alert.setOnCancelListener(dialog -> {
                        onPermissionDialogCancelled(dialog);
                    });
                    alert.show();

                }

                return;
            }
        }




    }

    /**
     * Clears the static app-open-ad flag and then opens this package's details page in the system
     * settings.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        AppOpenAdsHandler.isAppOpenAdEnabled = false;

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Dismissing the permission dialog without choosing Enable closes the splash.
     */
    private void onPermissionDialogCancelled(DialogInterface dialog) {
        finish();
    }

    /**
     * Called on both success and failure of the launch ad cache. It mirrors scheduleAdCheck and
     * acts only once delayElapsed is also true.
     */
    public final void onLaunchAdCached() {
        adLoaded = true;
        // A returning user who has accepted the conditions goes straight into the app.
        if (!gcmPreferences.isFirstLaunch() && isConditionsAccepted()) {
            if (delayElapsed)
                try {
                    launchAndCancelTimeout();
                } catch (Exception e) {
                    DriverManager.println("exception splash 1 $e");
                }
        }
        if (gcmPreferences.isFirstLaunch()) {
            if (delayElapsed) {
                loadingLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                try {
                    if (timeoutHandler != null)
                        timeoutHandler.removeCallbacks(timeoutRunnable);
                } catch (Exception e) {
                    DriverManager.println("exception splash 1 $e");
                }
            }
        }
    }

    /**
     * The launch runs before the fallback is removed. If the fallback already fired,
     * launchInProgress makes this launchApp call do nothing.
     */
    public final void launchAndCancelTimeout() {
        launchApp();
        try {
            if (adTimeoutHandler != null)
                adTimeoutHandler.removeCallbacks(launchAppRunnable);
        } catch (Exception e) {
            DriverManager.println("exception splash 1 $e");
        }
    }

    /**
     * The ad callback, the delay check, the fallback runnable and the start tap can all reach this
     * method; launchInProgress lets the first one through. It is reset only in initConditions and
     * after an OK result for code 101.
     */
    public final void launchApp() {
        if (!launchInProgress) {
            launchInProgress = true;
            boolean passwordEnabled = Prefs.getBoolean2(this, "PREF_SHOW_PASSWORD", false);
            new StringBuilder().append("launchApp11111 A15 : ").append(passwordEnabled);
            // With a password set, the password page is opened for result 88, and onActivityResult
            // continues to TransLaunchFullAdsActivity on OK.
            if (passwordEnabled) {
                Intent intent = new Intent(SplashActivity.this, PasswordPageActivity.class);
                intent.putExtra("from_splash", true);
                intent.putExtra("full_ads_type", "Launch");
                startActivityForResult(intent, 88);
            } else {
                openTransLaunch();
            }
        }
    }

    // Back navigation is disabled on the splash screen
    @Override
    public void onBackPressed() {}
}
