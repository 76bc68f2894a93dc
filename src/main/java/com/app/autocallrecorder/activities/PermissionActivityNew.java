/*
 * Shows one row per permission group (phone state and call log, contacts, storage or audio media,
 * record audio, call answering) plus a sixth grant tracked by overlayGranted and handled through
 * calls into Calldorado. Tapping a row requests its group, while the continue and extra buttons
 * request everything at once. The activity finishes with RESULT_OK once enough is in place. Six
 * boolean flags mirror the checkboxes: onCreate seeds them, onRequestPermissionsResult sets or
 * clears them, and refreshPermissionState re-reads them from the system on every onResume. A
 * denied request opens a dialog. Its Yes button either asks again or, when the system reports no
 * rationale, opens this app's system settings page, and the grant is picked up on return. On
 * Android 13 and later READ_MEDIA_AUDIO stands in for the external storage pair.
 */
package com.app.autocallrecorder.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.autocallrecorder.R;
import com.app.libs.autocallrecorder.activities.BaseActivity;
import com.app.engine.TransLaunchFullAdsActivity;
import com.calldorado.Calldorado;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import engine.app.adshandler.AHandler;
import engine.app.analytics.EngineAnalyticsConstant;
import engine.app.fcm.GCMPreferences;
import engine.app.openads.AppOpenAdsHandler;
import engine.app.server.v2.Slave;

/**
 * The activity is the one click listener for every row and button, so onClick dispatches on view
 * id. checkPermissions, requestPermissionsWithCode and showToastText are inherited.
 */
public class PermissionActivityNew
        extends BaseActivity
        implements View.OnClickListener {
    /**
     * Each permission group backs one row. A row's tap requests its whole group, and the matching
     * case in onRequestPermissionsResult judges the reply by its first entry only.
     */
    public final String[] phoneStatePermissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG};
    public final String[] contactsPermissions = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    public final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * This is the Android 13+ counterpart of storagePermissions. It is chosen wherever SDK_INT >=
     * TIRAMISU, for the storage row's request, for the storage retry and for setting
     * storageGranted.
     */
    public final String[] audioMediaPermissions = {Manifest.permission.READ_MEDIA_AUDIO};
    /**
     * The last entry is picked once per instance when fields initialise: INTERNET below Android 9
     * (API 28), FOREGROUND_SERVICE from 9 on. An API 26 device ends this array with INTERNET and
     * an API 33 device with FOREGROUND_SERVICE, and the two combined lists below follow the same
     * rule.
     */
    public final String[] recordAudioPermissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.VIBRATE, Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? Manifest.permission.INTERNET : Manifest.permission.FOREGROUND_SERVICE};
    public final String[] callAnswerPermissions = {Manifest.permission.ANSWER_PHONE_CALLS};
    /**
     * This combined list is for devices below Android 13. hasAllPermissions checks it, and the
     * continue and extra buttons send it as one batch with request code 103.
     */
    public final String[] allPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.VIBRATE, Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? Manifest.permission.INTERNET : Manifest.permission.FOREGROUND_SERVICE};
    /**
     * This combined list is for Android 13 and later. It swaps the external storage pair for
     * READ_MEDIA_AUDIO and adds POST_NOTIFICATIONS. It is read only inside SDK_INT >= TIRAMISU
     * branches, and the lint suppression covers the newer constants it inlines.
     */
    @SuppressLint({"InlinedApi"})
    public final String[] mediaPermissions = {Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.VIBRATE, Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? Manifest.permission.INTERNET : Manifest.permission.FOREGROUND_SERVICE};
    /**
     * Request codes 10 to 13 are matched by literal cases in onRequestPermissionsResult, not by
     * these fields. The call-answer row uses 110 and the batch request uses 103, neither with a
     * field, so changing a value here means changing its case too.
     */
    public final int phoneStateRequestCode = 10;
    public final int contactsRequestCode = 11;
    public final int storageRequestCode = 12;
    public final int recordAudioRequestCode = 13;
    public Button nextButton;
    public GCMPreferences preferences;
    /**
     * This is the contacts_permission view. Only the animation listener in launchNextScreen hides
     * it.
     */
    public RelativeLayout overlayLayout;
    public Button proceedButton;
    public Button extraButton;

    /**
     * The checkboxes only display state. Code sets them from the matching Granted flags and never
     * reads them back.
     */
    public CheckBox phoneStateCheckBox;
    public CheckBox contactsCheckBox;
    public CheckBox storageCheckBox;
    public CheckBox recordAudioCheckBox;
    public CheckBox callAnswerCheckBox;

    public CheckBox overlayCheckBox;

    /**
     * onCreate gives these flags their first values, except callAnswerGranted.
     * refreshPermissionState and the grant branches of onRequestPermissionsResult only ever set
     * them to true. They return to false only in the denial branches there.
     */
    public boolean phoneStateGranted;
    public boolean contactsGranted;
    public boolean storageGranted;
    public boolean recordAudioGranted;
    public boolean overlayGranted;
    public boolean callAnswerGranted;

    /**
     * The label starts as continue_ in onCreate and switches to continue_btn_txt just before
     * refreshPermissionState launches the next screen.
     */
    public AppCompatButton continueButton;

    /**
     * pendingAfterPermission is set by the nextButton case of onClick and cleared by
     * onOverlayPermissionResult.
     */
    public boolean pendingAfterPermission = false;
    /**
     * adShown becomes true once launchNextScreen runs and is never reset. It keeps
     * refreshPermissionState from launching a second time.
     */
    public boolean adShown = false;

    /**
     * This is the callback target of requestOverlayPermission. On a grant it updates the box and
     * the flag, then saveAndRefresh re-evaluates everything. That launches the next screen if the
     * other four required flags are already true and no launch has happened yet. A refusal changes
     * nothing except clearing the pending flag.
     */
    private void onOverlayPermissionResult(boolean granted) {
        if (granted) {
            Calldorado.p(PermissionActivityNew.this);
            overlayCheckBox.setChecked(true);
            overlayGranted = true;
            saveAndRefresh();
        }
        if (pendingAfterPermission) {
            pendingAfterPermission = false;
        }
    }

    /**
     * Sets RESULT_OK and finishes. Every successful exit from this screen comes through here, and
     * each caller first calls setPermissionFlowDone(true).
     */
    public final void finishWithOk(Class<?> ignored) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The extra button is shown only when Slave.s3 is exactly "1". A null value hits the null
     * check first and hides it, and any other string such as "0" hides it too.
     */
    public final void updateExtraButtonVisibility() {
        if (Slave.s3 != null && Slave.s3.equals("1")) {
            extraButton.setVisibility(View.VISIBLE);
        } else {
            extraButton.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the shared static AppOpenAdsHandler.canShowAppOpenAds flag before the Calldorado.i
     * call, as the settings-page paths in onRequestPermissionsResult also do. The lambda forwards
     * the boolean that call reports to onOverlayPermissionResult.
     */
    public final void requestOverlayPermission() {
        AppOpenAdsHandler.canShowAppOpenAds = false;
        Calldorado.i(PermissionActivityNew.this, granted -> onOverlayPermissionResult(granted));
    }

    /**
     * Asks the system directly, through checkPermission with this process's pid and uid, instead
     * of trusting the cached flags. It picks the SDK-specific combined list and returns false at
     * the first entry not granted. Call answering is included, but the overlay grant is not.
     */
    public final boolean hasAllPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            for (String pem : mediaPermissions) {
                if (PermissionActivityNew.this.checkPermission(pem, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } else {
            for (String pem : allPermissions) {
                if (PermissionActivityNew.this.checkPermission(pem, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sets adShown first so that a later refreshPermissionState pass cannot launch again. It then
     * marks the flow done and finishes with RESULT_OK.
     */
    public final void launchNextScreen() {
        adShown = true;
        Animation animFade = AnimationUtils.loadAnimation(PermissionActivityNew.this, R.anim.slide_out_left);
        // This listener's only effect is hiding overlayLayout when the slide-out animation ends.
        animFade.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                overlayLayout.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        preferences.setPermissionFlowDone(true);
        finishWithOk(TransLaunchFullAdsActivity.class);
    }

    /**
     * Marks the flow done in GCMPreferences whether or not grants are still missing, then re-syncs
     * flags and boxes. It is used after an overlay grant and from the nextButton case of onClick.
     */
    public final void saveAndRefresh() {
        preferences.setPermissionFlowDone(true);
        refreshPermissionState();
    }

    /**
     * Shows the same dialog_box layout in two forms. When fullText is true the layout's own
     * heading and description stay. When it is false, both are replaced with the status-bar
     * strings. The close button cancels the dialog.
     */
    public final void showHelpDialog(boolean fullText) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_box, null);
        final TextView closeDialogBtn = dialogView.findViewById(R.id.dialog_close_btn);
        if (!fullText) {
            TextView dialogHeadingTxt = (TextView) dialogView.findViewById(R.id.dialog_heading_txt);
            TextView dialogDescTxt = (TextView) dialogView.findViewById(R.id.dialog_desc_txt);
            dialogHeadingTxt.setText(getResources().getString(R.string.non_status_bar_error_msg));
            dialogDescTxt.setText(getResources().getString(R.string.one_ui_status_bar_msg));
        }
        dialogBuilder.setTitle(null);
        dialogBuilder.setView(dialogView);
        final AlertDialog alert = dialogBuilder.create();
        alert.show();
        closeDialogBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alert.cancel();
            }
        });
    }

    /**
     * Copies five of the flags onto their boxes. The call-answer box is set only by
     * refreshPermissionState and by the grant branch of request code 110.
     */
    public final void syncCheckBoxes() {
        contactsCheckBox.setChecked(contactsGranted);
        storageCheckBox.setChecked(storageGranted);
        phoneStateCheckBox.setChecked(phoneStateGranted);
        recordAudioCheckBox.setChecked(recordAudioGranted);
        overlayCheckBox.setChecked(overlayGranted);
    }

    /**
     * The Android call returns false both before a permission is first requested and after the
     * user has chosen not to be asked again. The result handlers treat false as "send the user to
     * settings".
     */
    public boolean shouldShowCallLogRationale() {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CALL_LOG);
    }

    public boolean shouldShowContactsRationale() {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CONTACTS);
    }

    /**
     * Returns true at the first permission that needs a rationale and stops there. An empty array
     * returns false.
     */
    public boolean shouldShowAnyRationale(@NonNull String[] perms) {
        boolean shouldShow = false;
        for (String perm : perms) {
            shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this, perm);
            if (shouldShow) return true;
        }
        return false;
    }

    public boolean shouldShowRecordAudioRationale() {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Checks the same permission the storage row requests on this SDK: READ_MEDIA_AUDIO on Android
     * 13 and later, WRITE_EXTERNAL_STORAGE below.
     */
    public boolean shouldShowStorageRationale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_AUDIO);
        } else {
            return ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * A shared Yes/No dialog for every denial path. Each button forwards its DialogInterface to
     * the ADialogClicked callback, which decides whether to retry, open settings or just dismiss.
     * Concatenating with "" turns a null alertText into the text "null".
     */
    public void showPermissionDialog(final String alertText, String yesText, String noText, final ADialogClicked adDialog) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setBackground(ContextCompat.getDrawable(this, R.drawable.dialog_bg));
        builder.setMessage("" + alertText);
        builder.setCancelable(true);
        builder.setPositiveButton(yesText, (dialogInterface, which) -> adDialog.onPositive(dialogInterface));
        builder.setNegativeButton(noText, (dialogInterface, which) -> adDialog.onNegative(dialogInterface));
        builder.setOnCancelListener(dialogInterface -> {
        });
        AlertDialog alert = builder.create();
        try {
            // Touching outside no longer dismisses the dialog, but it stays cancelable, so Back
            // still closes it. The empty cancel listener means neither callback runs in that case.
            alert.setCanceledOnTouchOutside(false);
            // Skips showing while the activity is finishing. Any exception from show is only
            // printed, so the caller continues either way.
            if (!isFinishing()) alert.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Callbacks for the two buttons of showPermissionDialog. Every implementation in this activity
     * dismisses the dialog it is given when that dialog is non-null.
     */
    public interface ADialogClicked {
        void onPositive(DialogInterface dialog);

        void onNegative(DialogInterface dialog);
    }

    /**
     * Re-reads each group from the system and only ever raises flags to true. A permission revoked
     * in settings keeps its earlier flag here. The launch test reads the flags as they stood on
     * entry, before this pass updates them. So a group first granted during this pass counts only
     * from the next call that finds all five flags true with adShown still false.
     */
    public final void refreshPermissionState() {
        // If all permissions arrive later, move forward.
        if (contactsGranted && phoneStateGranted && storageGranted && recordAudioGranted && overlayGranted && !adShown) {
            continueButton.setText(getResources().getString(R.string.continue_btn_txt));
            PermissionActivityNew.this.launchNextScreen();
        }
        // On Android 13 and later, storage counts as granted when READ_MEDIA_AUDIO is. If that
        // check fails, the else-if still tries the legacy pair, so either group can set
        // storageGranted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && checkPermissions(audioMediaPermissions)) {
            storageGranted = true;
            storageCheckBox.setChecked(true);
        } else if (checkPermissions(storagePermissions)) {
            storageGranted = true;
            storageCheckBox.setChecked(true);
        }
        if (checkPermissions(contactsPermissions)) {
            contactsGranted = true;
            contactsCheckBox.setChecked(true);
        }
        if (checkPermissions(recordAudioPermissions)) {
            recordAudioGranted = true;
            recordAudioCheckBox.setChecked(true);
        }
        if (checkPermissions(phoneStatePermissions)) {
            phoneStateGranted = true;
            phoneStateCheckBox.setChecked(true);
        }
        // Call answering is not part of either all-flags test in this method.
        if (checkPermissions(callAnswerPermissions)) {
            callAnswerGranted = true;
            callAnswerCheckBox.setChecked(true);
        }
        // Required permissions granted but overlay still missing: update the extra button.
        if (contactsGranted && phoneStateGranted && storageGranted && recordAudioGranted && !overlayGranted) {
            updateExtraButtonVisibility();
        }
    }

    /**
     * Dispatches on the clicked view's id. Row cases request only their own group and do nothing
     * once its flag is true. The continue and extra buttons choose between a batch request, the
     * overlay request and leaving.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This literal id is the same one nextButton is looked up by in onCreate. With
            // overlayGranted it leaves at once without checking the other flags. Otherwise it only
            // marks the flow pending and refreshes, so leaving then depends on
            // refreshPermissionState's all-flags test.
            case 2131362257: {
                if (overlayGranted) {
                    preferences.setPermissionFlowDone(true);
                    finishWithOk(TransLaunchFullAdsActivity.class);
                } else {
                    pendingAfterPermission = true;
                    saveAndRefresh();
                }
                break;
            }
            // Both literal cases open the help dialog: this one with the layout's own text, the
            // next with the status-bar strings.
            case 2131362258:
                showHelpDialog(true);
                break;
            case 2131362259:
                showHelpDialog(false);
                break;
            // Runtime grants come first. If any is missing, the whole SDK-specific list goes out
            // with code 103, and the 103 case in onRequestPermissionsResult then continues to the
            // overlay step or the exit. With every runtime grant held, the overlay is requested
            // before leaving unless overlayGranted is already true.
            case R.id.continue_button: {
                if (hasAllPermissions()) {
                    if (!overlayGranted) {
                        updateExtraButtonVisibility();
                        PermissionActivityNew.this.requestOverlayPermission();
                    } else {
                        PermissionActivityNew.this.launchNextScreen();
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        ActivityCompat.requestPermissions(PermissionActivityNew.this, mediaPermissions, 103);
                    } else {
                        ActivityCompat.requestPermissions(PermissionActivityNew.this, allPermissions, 103);
                    }
                }
                break;
            }
            // Works like continue_button but skips the overlay step: with all runtime grants it
            // leaves even when overlayGranted is false.
            case R.id.extra_button: {
                if (hasAllPermissions()) {
                    PermissionActivityNew.this.launchNextScreen();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        ActivityCompat.requestPermissions(PermissionActivityNew.this, mediaPermissions, 103);
                    } else {
                        ActivityCompat.requestPermissions(PermissionActivityNew.this, allPermissions, 103);
                    }
                }
                break;
            }
            // Looks at the four cached flags only. Neither the overlay grant nor call answering is
            // required for this exit.
            case R.id.next_btn: {
                if (recordAudioGranted && phoneStateGranted && storageGranted && contactsGranted) {
                    preferences.setPermissionFlowDone(true);
                    finishWithOk(TransLaunchFullAdsActivity.class);
                } else {
                    showToastText("Please allow recording permission!!");
                }
                break;
            }
            // Each row requests its group with its own request code, and the reply returns to the
            // matching case of onRequestPermissionsResult. A row whose flag is already true
            // ignores the tap.
            case R.id.readiophone: {
                if (!phoneStateGranted)
                    requestPermissionsWithCode(phoneStatePermissions, phoneStateRequestCode);
                break;
            }
            case R.id.rcontacts: {
                if (!contactsGranted)
                    requestPermissionsWithCode(contactsPermissions, contactsRequestCode);

                break;
            }
            case R.id.readstorage: {
                if (!storageGranted) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        requestPermissionsWithCode(audioMediaPermissions, storageRequestCode);
                    } else {
                        requestPermissionsWithCode(storagePermissions, storageRequestCode);
                    }
                }
                break;
            }
            case R.id.record_audio: {
                if (!recordAudioGranted)
                    requestPermissionsWithCode(recordAudioPermissions, recordAudioRequestCode);
                break;
            }
            // The call-answer group uses the literal code 110, which the 110 case in
            // onRequestPermissionsResult expects.
            case R.id.callAnsr: {
                if (!callAnswerGranted)
                    requestPermissionsWithCode(callAnswerPermissions, 110);
                break;
            }
            // The overlay row goes through requestOverlayPermission, so its outcome arrives in
            // onOverlayPermissionResult rather than in onRequestPermissionsResult.
            case R.id.appearontop: {
                if (!overlayGranted)
                    PermissionActivityNew.this.requestOverlayPermission();
                break;
            }
        }
    }

    /**
     * Binds the views and seeds the flags from the current system state before any listener is
     * attached. It then syncs the boxes, wires every row and button to onClick and adds a banner
     * ad view. callAnswerGranted is not seeded here and stays false until the first
     * refreshPermissionState call in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));

        setContentView(R.layout.permisson_activity_layout);

        this.preferences = new GCMPreferences(PermissionActivityNew.this);
        this.overlayLayout = (RelativeLayout) PermissionActivityNew.this.findViewById(R.id.contacts_permission);
        this.proceedButton = (Button) PermissionActivityNew.this.findViewById(R.id.next_btn);
        this.extraButton = (Button) PermissionActivityNew.this.findViewById(R.id.extra_button);

        View phonePermissionSection = (ConstraintLayout) PermissionActivityNew.this.findViewById(R.id.readiophone);
        View contactPermissionSection = (ConstraintLayout) PermissionActivityNew.this.findViewById(R.id.rcontacts);
        View appearOnTopSection = (ConstraintLayout) PermissionActivityNew.this.findViewById(R.id.appearontop);
        View callRecordSection = (RelativeLayout) PermissionActivityNew.this.findViewById(R.id.callrecord);
        View readStorage = (ConstraintLayout) PermissionActivityNew.this.findViewById(R.id.readstorage);
        View record_audio = (ConstraintLayout) PermissionActivityNew.this.findViewById(R.id.record_audio);
        View callAnsrSection = (ConstraintLayout) PermissionActivityNew.this.findViewById(R.id.callAnsr);


        this.continueButton = (AppCompatButton) PermissionActivityNew.this.findViewById(R.id.continue_button);
        // Looked up by a literal id, which is also the first case handled in onClick.
        this.nextButton = (Button) PermissionActivityNew.this.findViewById(2131362257);


        this.continueButton.setText(getResources().getString(R.string.continue_));

        this.contactsCheckBox = (CheckBox) PermissionActivityNew.this.findViewById(R.id.SwitchcompatContacts);
        this.storageCheckBox = (CheckBox) PermissionActivityNew.this.findViewById(R.id.SwitchcompatStorage);
        this.phoneStateCheckBox = (CheckBox) PermissionActivityNew.this.findViewById(R.id.SwitchcompatPhone);
        this.recordAudioCheckBox = (CheckBox) PermissionActivityNew.this.findViewById(R.id.SwitchcompatOverLay);
        this.callAnswerCheckBox = (CheckBox) PermissionActivityNew.this.findViewById(R.id.SwitchcompatOverAns);
        this.overlayCheckBox = (CheckBox) PermissionActivityNew.this.findViewById(R.id.SwitchcompatOverLayy);


        this.phoneStateGranted = checkPermissions(phoneStatePermissions);
        this.recordAudioGranted = checkPermissions(recordAudioPermissions);
        // Storage is seeded from the same SDK-dependent group the storage row requests.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.storageGranted = checkPermissions(audioMediaPermissions);
        } else {
            this.storageGranted = checkPermissions(storagePermissions);
        }
        boolean contactsGranted = checkPermissions(contactsPermissions);
        this.contactsGranted = contactsGranted;
        // Seeded from Calldorado.h, given this activity and the overlay-settings action string.
        // After this, only a grant reported to onOverlayPermissionResult changes it.
        this.overlayGranted = Calldorado.h(this, "android.settings.action.MANAGE_OVERLAY_PERMISSION");
        this.syncCheckBoxes();
        this.proceedButton.setOnClickListener(this);
        this.extraButton.setOnClickListener(this);
        // The callrecord section is visible only on Android 10 (API 29) and later, but it receives
        // the click listener on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            callRecordSection.setVisibility(View.VISIBLE);
        } else {
            callRecordSection.setVisibility(View.GONE);
        }
        phonePermissionSection.setOnClickListener(this);
        contactPermissionSection.setOnClickListener(this);
        readStorage.setOnClickListener(this);
        record_audio.setOnClickListener(this);
        callRecordSection.setOnClickListener(this);
        appearOnTopSection.setOnClickListener(this);
        callAnsrSection.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.continueButton.setOnClickListener(this);
        // The placeholder must be a LinearLayout. The banner view comes from AHandler, tagged with
        // the permission-page analytics source.
        LinearLayout bannerAdLayout = findViewById(R.id.fl_adplaceholder);
        View permissionBanner = AHandler.getInstance().getBannerAdView(this, EngineAnalyticsConstant.Companion.getPermissionPageSource());
        bannerAdLayout.addView(permissionBanner);
    }

    /**
     * Static accessors that the anonymous dialog callbacks in onRequestPermissionsResult use to
     * read this activity's permission groups and contacts flag when retrying.
     */
    private static boolean getContactsGranted(PermissionActivityNew activity) {
        return activity.contactsGranted;
    }

    private static String[] getAudioMediaPermissions(PermissionActivityNew activity) {
        return activity.audioMediaPermissions;
    }

    private static String[] getStoragePermissions(PermissionActivityNew activity) {
        return activity.storagePermissions;
    }

    private static String[] getRecordAudioPermissions(PermissionActivityNew activity) {
        return activity.recordAudioPermissions;
    }

    private static String[] getCallAnswerPermissions(PermissionActivityNew activity) {
        return activity.callAnswerPermissions;
    }

    private static String[] getPhoneStatePermissions(PermissionActivityNew activity) {
        return activity.phoneStatePermissions;
    }

    private static String[] getContactsPermissions(PermissionActivityNew activity) {
        return activity.contactsPermissions;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Each case matches a request code sent by onClick or by a dialog's retry. A grant updates the
     * flag and box. A denial shows showPermissionDialog, whose message and Yes action depend on
     * the rationale check. With no rationale, the message is never_ask_proceed_btn_txt and Yes
     * opens this app's details page in system settings. Otherwise a group-specific message appears
     * and Yes requests the same group again with the same code, which loops back here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 103:
                // The result arrays are empty when the request was interrupted, and then nothing
                // changes.
                if (grantResults.length > 0) {
                    // Success is judged by re-checking the full combined list rather than reading
                    // grantResults, so a partial grant is handled as a refusal.
                    if (!PermissionActivityNew.this.hasAllPermissions()) {
                        final String[] requiredPerms = permissions;
                        // The rationale is asked over the permissions array the system passed
                        // back, which is the list that was requested.
                        String btnTxt = (!PermissionActivityNew.this.shouldShowAnyRationale(requiredPerms)) ? getResources().getString(R.string.never_ask_proceed_btn_txt) : getResources().getString(R.string.proceed_btn_txt);
                        showPermissionDialog(btnTxt, getResources().getString(R.string.yes), getResources().getString(R.string.no), new ADialogClicked() {
                            public void onPositive(DialogInterface dialog) {
                                boolean showRationale = shouldShowAnyRationale(permissions);
                                if (!showRationale) {
                                    AppOpenAdsHandler.canShowAppOpenAds = false;
                                    Intent intent = new Intent();
                                    // The package URI has the form package:<this app's name>, so
                                    // the settings page opens on this app. onResume then picks up
                                    // anything granted there.
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", PermissionActivityNew.this.getPackageName(), null));
                                    PermissionActivityNew.this.startActivity(intent);
                                } else {
                                    // Retries with the same array and code 103, so the reply comes
                                    // back to this case.
                                    requestPermissions(requiredPerms, 103);
                                }
                                if (dialog != null) {

                                    dialog.dismiss();
                                }
                            }

                            public void onNegative(DialogInterface dialog) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });

                        // Only these three flags are cleared. recordAudioGranted and
                        // callAnswerGranted keep their values.
                        PermissionActivityNew.this.storageGranted = false;
                        PermissionActivityNew.this.phoneStateGranted = false;
                        PermissionActivityNew.this.contactsGranted = false;
                    } else {
                        // All runtime grants are held, so the same three flags are set and the
                        // flow continues exactly as continue_button does: overlay request first
                        // unless overlayGranted is already true.
                        PermissionActivityNew.this.storageGranted = true;
                        PermissionActivityNew.this.phoneStateGranted = true;
                        PermissionActivityNew.this.contactsGranted = true;
                        if (!PermissionActivityNew.this.overlayGranted) {
                            PermissionActivityNew.this.updateExtraButtonVisibility();
                            PermissionActivityNew.this.requestOverlayPermission();
                        } else {
                            PermissionActivityNew.this.launchNextScreen();
                        }
                    }
                }
                break;
            case 110:
                // Only grantResults[0] is examined. For this one-permission group that is the
                // whole answer.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callAnswerCheckBox.setChecked(true);
                    callAnswerGranted = true;
                } else {
                    String btnTxt;

                    btnTxt = (!PermissionActivityNew.this.shouldShowAnyRationale(permissions)) ? getResources().getString(R.string.never_ask_proceed_btn_txt) : getResources().getString(R.string.dialog_txt_record);
                    showPermissionDialog(btnTxt, getResources().getString(R.string.yes), getResources().getString(R.string.no), new ADialogClicked() {
                        public void onPositive(DialogInterface dialog) {
                            if (!PermissionActivityNew.this.shouldShowAnyRationale(permissions)) {
                                AppOpenAdsHandler.canShowAppOpenAds = false;
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", PermissionActivityNew.this.getPackageName(), null));
                                PermissionActivityNew.this.startActivity(intent);
                            } else {
                                requestPermissionsWithCode(PermissionActivityNew.getCallAnswerPermissions(PermissionActivityNew.this), 110);
                            }

                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        public void onNegative(DialogInterface dialog) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });

                    PermissionActivityNew.this.callAnswerGranted = false;
                }
                break;
            case 10: {
                // Only grantResults[0] decides, and for this group it is READ_PHONE_STATE. So the
                // row counts as granted when READ_PHONE_STATE is, whatever the other three entries
                // got.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    phoneStateCheckBox.setChecked(true);
                    phoneStateGranted = true;
                } else {
                    String btnTxt;

                    btnTxt = (!PermissionActivityNew.this.shouldShowAnyRationale(permissions)) ? getResources().getString(R.string.never_ask_proceed_btn_txt) : getResources().getString(R.string.dialog_txt_phone_state);
                    showPermissionDialog(btnTxt, getResources().getString(R.string.yes), getResources().getString(R.string.no), new ADialogClicked() {
                        public void onPositive(DialogInterface dialog) {
                            if (!PermissionActivityNew.this.shouldShowAnyRationale(permissions)) {
                                AppOpenAdsHandler.canShowAppOpenAds = false;
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", PermissionActivityNew.this.getPackageName(), null));
                                PermissionActivityNew.this.startActivity(intent);
                            } else {
                                requestPermissionsWithCode(PermissionActivityNew.getPhoneStatePermissions(PermissionActivityNew.this), 10);
                            }

                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        public void onNegative(DialogInterface dialog) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });

                    PermissionActivityNew.this.phoneStateGranted = false;
                }
                break;
            }
            case 11:

                // Only grantResults[0] decides, which is READ_CONTACTS here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    contactsCheckBox.setChecked(true);
                    contactsGranted = true;
                } else {
                    System.out.println("permission checking for contact    " + contactsGranted);

                    String btnTxt;

                    // Unlike the other cases, the rationale here is checked on WRITE_CONTACTS
                    // alone, both for the message and again when Yes is pressed.
                    btnTxt = (!PermissionActivityNew.this.shouldShowContactsRationale()) ? getResources().getString(R.string.never_ask_proceed_btn_txt) : getResources().getString(R.string.dialog_txt_contact);
                    showPermissionDialog(btnTxt, getResources().getString(R.string.yes), getResources().getString(R.string.no), new ADialogClicked() {
                        public void onPositive(DialogInterface dialog) {
                            if (!PermissionActivityNew.this.shouldShowContactsRationale()) {
                                AppOpenAdsHandler.canShowAppOpenAds = false;
                                System.out.println("permission checking for contact positivebutton   " + getContactsGranted(PermissionActivityNew.this));
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", PermissionActivityNew.this.getPackageName(), null));
                                PermissionActivityNew.this.startActivity(intent);
                            } else {
                                requestPermissionsWithCode(PermissionActivityNew.getContactsPermissions(PermissionActivityNew.this), 11);
                            }

                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        public void onNegative(DialogInterface dialog) {
                            System.out.println("permission checking for contact negativebutton   " + getContactsGranted(PermissionActivityNew.this));

                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });

                    PermissionActivityNew.this.contactsGranted = false;
                }

                System.out.println("permission checking for contact end     " + contactsGranted);
                break;


            case 12:
                // Only grantResults[0] decides: READ_MEDIA_AUDIO on Android 13 and later,
                // READ_EXTERNAL_STORAGE below.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    storageCheckBox.setChecked(true);
                    storageGranted = true;
                } else {
                    String btnTxt;
                    // The rationale check and the retry both follow the SDK split used by the
                    // storage row, so a retry re-sends the same group with code 12.
                    btnTxt = !PermissionActivityNew.this.shouldShowStorageRationale() ? getResources().getString(R.string.never_ask_proceed_btn_txt) : getResources().getString(R.string.record_not_acessible);
                    showPermissionDialog(btnTxt, getResources().getString(R.string.yes), getResources().getString(R.string.no), new ADialogClicked() {
                        public void onPositive(DialogInterface dialog) {
                            if (!PermissionActivityNew.this.shouldShowStorageRationale()) {
                                AppOpenAdsHandler.canShowAppOpenAds = false;
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", PermissionActivityNew.this.getPackageName(), null));
                                PermissionActivityNew.this.startActivity(intent);
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    requestPermissionsWithCode(PermissionActivityNew.getAudioMediaPermissions(PermissionActivityNew.this), 12);
                                } else {
                                    requestPermissionsWithCode(PermissionActivityNew.getStoragePermissions(PermissionActivityNew.this), 12);
                                }
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        public void onNegative(DialogInterface dialog) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    PermissionActivityNew.this.storageGranted = false;

                }
                break;


            case 13: {
                // Only grantResults[0] decides, which is RECORD_AUDIO. The other four entries of
                // the group do not affect the flag.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    recordAudioCheckBox.setChecked(true);
                    recordAudioGranted = true;
                } else {

                    String btnTxt;
                    // The rationale is checked on RECORD_AUDIO alone. The retry re-sends the whole
                    // record-audio group with code 13.
                    btnTxt = !PermissionActivityNew.this.shouldShowRecordAudioRationale() ? getResources().getString(R.string.never_ask_proceed_btn_txt) : getResources().getString(R.string.dialog_txt_record);
                    showPermissionDialog(btnTxt, getResources().getString(R.string.yes), getResources().getString(R.string.no), new ADialogClicked() {
                        public void onPositive(DialogInterface dialog) {
                            if (!PermissionActivityNew.this.shouldShowRecordAudioRationale()) {
                                AppOpenAdsHandler.canShowAppOpenAds = false;
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", PermissionActivityNew.this.getPackageName(), null));
                                PermissionActivityNew.this.startActivity(intent);
                            } else {
                                requestPermissionsWithCode(PermissionActivityNew.getRecordAudioPermissions(PermissionActivityNew.this), 13);
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        public void onNegative(DialogInterface dialog) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    recordAudioGranted = false;
                }
                break;
            }
        }
    }

    /**
     * Runs after onCreate and again whenever the activity returns to the foreground, for example
     * back from the app details settings page. That is how grants made outside this screen reach
     * the flags and boxes.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshPermissionState();
    }
}
