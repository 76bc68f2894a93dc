/*
 * Shows the call recorder's settings screen and keeps each control in step with a stored
 * preference. onViewCreated finds the views, fills them from Prefs while most listeners are
 * detached, then attaches this fragment as the shared checked-change, item-selected and seek-bar
 * listener; each callback tells controls apart by view id and writes the new value back. A folder
 * choice arrives as an ACTION_SELECT_PATH local broadcast to pathReceiver, which saves the path
 * and lets moveRecordings move existing files on a background task behind a progress dialog.
 * Rewarded prompts gate the password switch and the auto-delete choice, and the
 * running-notification switch starts the call service or, after a confirm dialog, stops it.
 */
package com.app.dashboardnew.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.autocallrecorder.R;
import com.app.libs.autocallrecorder.activities.ChangePasswordActivity;
import com.app.libs.autocallrecorder.activities.SelectFolderActivity;
import com.app.libs.autocallrecorder.activities.SelectedContactActivity;
import com.app.libs.autocallrecorder.enums.TabItems;
import com.app.autocallrecorder.fragments.BaseFragment;
import com.app.autocallrecorder.services.ActiveCallServicePer;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.Prefs;
import com.app.dashboardnew.activity.DashBoardActivityNew;
import com.app.libs.dashboardnew.activity.ShowFragmentToolsActivity;
import com.calldorado.Calldorado;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import engine.app.RewardedUtils;
import engine.app.adshandler.AHandler;
import engine.app.analytics.AppAnalyticsKt;
import engine.app.analytics.EngineAnalyticsConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsFragmentNew extends BaseFragment implements
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener {
    public TextView pathText;
    public Button backupButton;
    public AppCompatTextView callerIdText;
    /**
     * Set true when showDisableWarning opens its dialog and back to false when its Okay or Disable
     * button runs or the back key reaches resetRecordingSwitch.
     */
    public boolean isDialogOpen = false;
    public CardView backupCard;
    public CompoundButton runningNotificationSwitch;
    public CompoundButton notificationSwitch;
    public CompoundButton passwordSwitch;
    public CompoundButton callRecordingSwitch;
    public CompoundButton noLimitSwitch;
    public CompoundButton incomingToastSwitch;
    public CompoundButton outgoingToastSwitch;
    public CompoundButton showSoundFileSwitch;
    public CompoundButton increaseVolumeSwitch;
    public ProgressDialog progressDialog;
    /**
     * Raw list of File objects shared between moveRecordings and its background task; its size is
     * both the progress dialog's max and the number of progress steps.
     */
    public List recordingFiles = new ArrayList();
    public RadioButton recordAllRadio, onlySelectedRadio, ignoreContactsRadio;
    public Spinner audioSourceSpinner;
    public Button audioFormatButton, recordDeleteButton;
    public SeekBar durationSeekBar;
    public TextView durationText, hiddenPathWarning, selectedContactsText, ignoredContactsText, contactModeText;
    public RelativeLayout recordingFolderLayout, callPermissionLayout;
    public LinearLayout recordModeLayout, selectedContactsLayout, ignoredContactsLayout;
    public View rootView, unusedView, sectionView;
    public Button changePasswordButton, upgradeButton;
    public ImageView feature4Badge, feature3Badge;
    public LinearLayout bannerContainer, infoLayout;
    /**
     * Static so it can be raised without an instance; onResume consumes it by resetting it to
     * false and reloading the two contact-count labels from prefs.
     */
    public static boolean refreshContacts = false;

    /**
     * Creates a non-cancelable horizontal progress dialog whose max is the file count, so each
     * one-step increment in onProgressUpdate stands for one file; with an empty list no dialog is
     * built and progressDialog keeps whatever it held before.
     */
    public void showMoveProgress(String newPath) {
        int max = recordingFiles.size();
        if (max > 0) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(null);
            progressDialog.setMessage(getResources().getString(R.string.moving_calls) + " " + newPath);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMax(max);
            progressDialog.show();
        }
    }

    public void loadAdBanner() {
        // Does nothing when offline; otherwise fills banner_container with the settings-page ad
        // view and clears both loader placeholders.
        if (isConnected()) {
            View view = getView();
            bannerContainer = (LinearLayout) view.findViewById(R.id.banner_container);
            LinearLayout bannerLoader = (LinearLayout) view.findViewById(R.id.banner_loader);
            LinearLayout bannerLoaderLarge = (LinearLayout) view.findViewById(R.id.banner_loader_large);
            TextView textView = (TextView) view.findViewById(R.id.upgrade_now);
            bannerContainer.setVisibility(View.VISIBLE);
            // A failure while clearing old content is ignored so the new ad view is still added.
            try {
                bannerContainer.removeAllViews();
            } catch (Exception e) {
            }
            bannerContainer.addView(this.getAdViewByName(EngineAnalyticsConstant.Companion.getSettingsPageId()));
            // The upgrade_now link opens the upgrade page tagged with the same settings page id as
            // the ad.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUpgradePage(EngineAnalyticsConstant.Companion.getSettingsPageId());
                }
            });
            bannerLoader.removeAllViews();
            bannerLoaderLarge.removeAllViews();
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The filter matches only ACTION_SELECT_PATH; registering in onCreate means pathReceiver
        // is live for the fragment's whole life, and it guards on pathText, which stays null until
        // onViewCreated first runs.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_SELECT_PATH");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.pathReceiver,
                intentFilter);
    }

    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the local broadcast manager would
        // keep delivering to this fragment after it is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.pathReceiver);
    }

    private void onInfoClicked(View view) {
        showInfoDialog(false);
    }

    /**
     * Starts ActiveCallServicePer as a foreground service only on API 28 and above and only when
     * both the running-notification and record-calls prefs are on, each defaulting to true; below
     * API 28 nothing is started. The argument is only printed.
     */
    public final void startCallService(Boolean runningNotificationSave) {
        System.out.println("Callrecording service Hello in stopRecordingTask start setting page " + runningNotificationSave);
        Intent intent = new Intent(getActivity(), ActiveCallServicePer.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && com.app.libs.autocallrecorder.utils.Prefs.getBooleanPref(getContext(), "PREF_RUNNING_NOTIFICATION", true) && com.app.libs.autocallrecorder.utils.Prefs.getBooleanPref(getContext(), "PREF_RECORD_CALLS", true)) {
            getActivity().startForegroundService(intent);
        }
    }

    /**
     * Stores the running-notification flag, then logs a matching on or off analytics event.
     */
    public final void saveRunningNotification(Boolean bool, CompoundButton compoundButton) {
        com.app.libs.autocallrecorder.utils.Prefs.putBooleanPref(getContext(), "PREF_RUNNING_NOTIFICATION", bool);
        if (bool) {
            AppAnalyticsKt.logEvent(getContext(), "SettingFragments_Show_NotificationSwitch", "AN_Runnning_Notification_on");
        } else {
            AppAnalyticsKt.logEvent(getContext(), "SettingFragments_Show_NotificationSwitch", "AN_Running_Notification_off");
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without attaching to the container; the fragment framework adds the returned
        // view itself.
        return layoutInflater.inflate(R.layout.fragment_settings2, viewGroup, false);
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Kept so click handlers created below can reach the whole layout, for example
        // showCallerIdCard(rootView).
        rootView = view;
        backupCard = (CardView) view.findViewById(R.id.backup_card);
        changePasswordButton = (Button) view.findViewById(R.id.change_password);
        upgradeButton = (Button) view.findViewById(R.id.upgrade_btn);
        unusedView = view.findViewById(R.id.division);
        sectionView = view.findViewById(R.id.section);
        feature4Badge = (ImageView) view.findViewById(R.id.feature_4_badge);
        feature3Badge = (ImageView) view.findViewById(R.id.feature_3_badge);
        LinearLayout adFrame = (LinearLayout) view.findViewById(R.id.ad_frame);
        AHandler handler = AHandler.getInstance();
        FragmentActivity activity = requireActivity();
        EngineAnalyticsConstant.Companion companion = EngineAnalyticsConstant.Companion;
        // The top banner uses the settings-top page id; a second banner with the plain settings
        // page id is added to ad_container at the end of this method.
        adFrame.addView(handler.getBannerView(activity, companion.getSettingsTopPageId()));
        // A badge is visible while a rewarded prompt can still be shown for its feature key;
        // feature 4 gates the auto-delete choice and feature 3 the password switch.
        if (new RewardedUtils(getActivity()).canShowPrompt(getContext(), "REWARDED_FEATURE_4")) {
            feature4Badge.setVisibility(View.VISIBLE);
        } else {
            feature4Badge.setVisibility(View.GONE);
        }
        if (new RewardedUtils(getActivity()).canShowPrompt(getContext(), "REWARDED_FEATURE_3")) {
            feature3Badge.setVisibility(View.VISIBLE);
        } else {
            feature3Badge.setVisibility(View.GONE);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("onViewCreated12345678: $");
        sb.append(isConnected());
        int sdkInt = Build.VERSION.SDK_INT;
        unusedView.setVisibility(View.GONE);
        callerIdText = (AppCompatTextView) view.findViewById(R.id.caller_id_btn);
        backupButton = (Button) view.findViewById(R.id.backup_btn);
        callPermissionLayout = (RelativeLayout) view.findViewById(R.id.permissionLayout);
        runningNotificationSwitch = (CompoundButton) view.findViewById(R.id.switch_running_notification);
        // API 28 is Build.VERSION_CODES.P, the same threshold startCallService uses; on these
        // versions the permission block is shown and the notification card below is hidden.
        if (sdkInt >= 28) {
            callPermissionLayout.setVisibility(View.VISIBLE);
        } else {
            callPermissionLayout.setVisibility(View.GONE);
        }
        infoLayout = (LinearLayout) view.findViewById(R.id.show_info);
        infoLayout.setOnClickListener(v -> onInfoClicked(v));
        notificationSwitch = (CompoundButton) view.findViewById(R.id.switch_notification);
        passwordSwitch = (CompoundButton) view.findViewById(R.id.switch_password);
        callRecordingSwitch = (CompoundButton) view.findViewById(R.id.switch_call_recording);
        noLimitSwitch = (CompoundButton) view.findViewById(R.id.switch_no_limit);
        incomingToastSwitch = (CompoundButton) view.findViewById(R.id.switch_incoming_toast);
        outgoingToastSwitch = (CompoundButton) view.findViewById(R.id.switch_outgoing_toast);
        showSoundFileSwitch = (CompoundButton) view.findViewById(R.id.switch_show_sound_file);
        increaseVolumeSwitch = (CompoundButton) view.findViewById(R.id.switch_increase_volume);
        audioSourceSpinner = (Spinner) view.findViewById(R.id.spinner_audio_source);
        audioFormatButton = (Button) view.findViewById(R.id.button_audio_format);
        recordDeleteButton = (Button) view.findViewById(R.id.button_delete_record);
        durationSeekBar = (SeekBar) view.findViewById(R.id.seekbar_record_duration);
        durationText = (TextView) view.findViewById(R.id.text_record_duration);
        pathText = (TextView) view.findViewById(R.id.text_recording_path);
        hiddenPathWarning = (TextView) view.findViewById(R.id.warning_hidden_path);
        selectedContactsText = (TextView) view.findViewById(R.id.text_selected_contacts);
        ignoredContactsText = (TextView) view.findViewById(R.id.text_ignored_contacts);
        contactModeText = (TextView) view.findViewById(R.id.text_contact_mode);
        // The path label shows the stored recording folder as saved, before any hidden-folder
        // check.
        pathText.setText(com.app.libs.autocallrecorder.utils.Prefs.getString(getContext(), "PREF_RECORDING_PATH"));
        recordingFolderLayout = (RelativeLayout) view.findViewById(R.id.record_folder_layout);
        recordModeLayout = (LinearLayout) view.findViewById(R.id.record_mode_layout);
        selectedContactsLayout = (LinearLayout) view.findViewById(R.id.selected_contacts_Layout);
        ignoredContactsLayout = (LinearLayout) view.findViewById(R.id.ignored_contacts_Layout);
        recordAllRadio = (RadioButton) view.findViewById(R.id.radio_record_all);
        onlySelectedRadio = (RadioButton) view.findViewById(R.id.radio_record_selected);
        ignoreContactsRadio = (RadioButton) view.findViewById(R.id.radio_ignore_contacts);
        CardView cardView = (CardView) view.findViewById(R.id.notification_layout);
        if (sdkInt >= 28) {
            cardView.setVisibility(View.GONE);
        }
        // When no count text was ever saved the labels fall back to "0 " followed by the contacts
        // or contact string.
        selectedContactsText.setText(com.app.libs.autocallrecorder.utils.Prefs.getStringPrefOrDefault(getContext(),
                "PREF_SELECTED_CONTACT_TXT", "0 " + getResources().getString(R.string.contacts)));
        ignoredContactsText.setText(com.app.libs.autocallrecorder.utils.Prefs.getStringPrefOrDefault(getContext(),
                "PREF_IGNORED_CONTACT_TXT", "0 " + getResources().getString(R.string.contact_text)));
        // The listener is detached while max and progress are set and reattached afterwards; the
        // range is 0 to 60 minutes with a default of 30, so a fresh install shows "30 " plus the
        // plural min_s string, while a stored 1 uses the singular min__s.
        durationSeekBar.setOnSeekBarChangeListener(null);
        durationSeekBar.setMax(60);
        int recordDuration = com.app.libs.autocallrecorder.utils.Prefs.getIntPref(getContext(), "PREF_RECORD_DURATION", 30);
        TextView textView = durationText;
        StringBuilder label = new StringBuilder();
        label.append(recordDuration);
        label.append(" ");
        label.append(recordDuration == 1 ? getResources().getString(R.string.min__s) : getResources().getString(R.string.min_s));
        textView.setText(label.toString());
        durationSeekBar.setProgress(recordDuration);
        durationSeekBar.setOnSeekBarChangeListener(this);
        // Listeners are cleared before stored values are applied so setChecked and setSelection do
        // not reach onCheckedChanged, which would rewrite prefs, log analytics or, for the
        // running-notification switch, open the disable warning.
        audioSourceSpinner.setOnItemSelectedListener(null);
        audioFormatButton.setOnClickListener(v -> onAudioFormatClicked(v));
        recordDeleteButton.setOnClickListener(v -> onDeleteClicked(v));
        runningNotificationSwitch.setOnCheckedChangeListener(null);
        notificationSwitch.setOnCheckedChangeListener(null);
        passwordSwitch.setOnCheckedChangeListener(null);
        callRecordingSwitch.setOnCheckedChangeListener(null);
        incomingToastSwitch.setOnCheckedChangeListener(null);
        outgoingToastSwitch.setOnCheckedChangeListener(null);
        showSoundFileSwitch.setOnCheckedChangeListener(null);
        // These two are attached before being set, so restoring them runs onCheckedChanged: the
        // same value is written back, an analytics event is logged and the duration seek bar is
        // enabled only when no-limit is off.
        noLimitSwitch.setOnCheckedChangeListener(this);
        increaseVolumeSwitch.setOnCheckedChangeListener(this);
        // The spinner position is used directly as the stored index, matching what onItemSelected
        // saves, with 0 as default.
        audioSourceSpinner.setSelection(com.app.libs.autocallrecorder.utils.Prefs.getIntPref(getContext(), "PREF_AUDIO_SOURCE", 0));
        int audioFormat = com.app.libs.autocallrecorder.utils.Prefs.getIntPref(getContext(), "PREF_AUDIO_FORMAT", 0);
        int recordDeleteDuration = com.app.libs.autocallrecorder.utils.Prefs.getIntPref(getContext(), "PREF_RECORD_DELETE", 4);
        // Tags hold the selected index as an Integer; showChoiceDialog unboxes the tag as the
        // preselected item, so it must be set before either button can be clicked.
        audioFormatButton.setTag(audioFormat);
        recordDeleteButton.setTag(recordDeleteDuration);
        // With the default delete index 4, getDeleteLabel gives the duration_60 string.
        recordDeleteButton.setText(getDeleteLabel(recordDeleteDuration));
        audioFormatButton.setText(getResources().getStringArray(R.array.record_delete_choice)[recordDeleteDuration]);
        // The format button's final text is the audio_format_choice entry at the stored index,
        // default 0.
        audioFormatButton.setText(getResources().getStringArray(R.array.audio_format_choice)[audioFormat]);
        // Defaults are true for everything except outgoing toasts and showing sound files, which
        // default to false.
        runningNotificationSwitch.setChecked(com.app.libs.autocallrecorder.utils.Prefs.getBooleanPref(getContext(), "PREF_RUNNING_NOTIFICATION", true));
        notificationSwitch.setChecked(com.app.libs.autocallrecorder.utils.Prefs.getBooleanPref(getContext(), "PREF_NOTIFICATION", true));
        callRecordingSwitch.setChecked(com.app.libs.autocallrecorder.utils.Prefs.getBooleanPref(getContext(), "PREF_RECORD_CALLS", true));
        this.noLimitSwitch.setChecked(com.app.libs.autocallrecorder.utils.Prefs.getBooleanPref(getContext(), "PREF_NO_CALL_LIMIT", true));
        increaseVolumeSwitch.setChecked(com.app.libs.autocallrecorder.utils.Prefs.getBooleanPref(getContext(), "PREF_INCREASE_CALL_VOLUME", true));
        incomingToastSwitch.setChecked(com.app.libs.autocallrecorder.utils.Prefs.getBooleanPref(getContext(), "PREF_SHOW_INCOMING_TOAST", true));
        outgoingToastSwitch.setChecked(com.app.libs.autocallrecorder.utils.Prefs.getBooleanPref(getContext(), "PREF_SHOW_OUTGOING_TOAST", false));
        showSoundFileSwitch.setChecked(com.app.libs.autocallrecorder.utils.Prefs.getBooleanPref(getContext(), "PREF_SHOW_SOUND_FILE", false));
        audioSourceSpinner.setOnItemSelectedListener(this);
        notificationSwitch.setOnCheckedChangeListener(this);
        runningNotificationSwitch.setOnCheckedChangeListener(this);
        callRecordingSwitch.setOnCheckedChangeListener(this);
        incomingToastSwitch.setOnCheckedChangeListener(this);
        outgoingToastSwitch.setOnCheckedChangeListener(this);
        showSoundFileSwitch.setOnCheckedChangeListener(this);
        // Radios get the listener before being set, so the mode restore below runs
        // onCheckedChanged too, tracking a click and rewriting PREF_CONTACT_RECORD_ID with the
        // same value.
        recordAllRadio.setOnCheckedChangeListener(this);
        onlySelectedRadio.setOnCheckedChangeListener(this);
        ignoreContactsRadio.setOnCheckedChangeListener(this);
        // Stored mode 0 records all calls, 1 only selected contacts and 2 ignores listed contacts;
        // any other value leaves the radios as the layout set them.
        int contactToRecord = com.app.libs.autocallrecorder.utils.Prefs.getIntPref(getContext(), "PREF_CONTACT_RECORD_ID", 0);
        if (contactToRecord == 0) {
            AppAnalyticsKt.logEventAction(getActivity(), "Setting_Page_Contact_To_Record", "RecordAllCall", "AN_Select_Record_All_Calls");
            recordAllRadio.setChecked(true);
            onlySelectedRadio.setChecked(false);
            ignoreContactsRadio.setChecked(false);
            contactModeText.setText(getString(R.string.record_all));
        }
        if (contactToRecord == 1) {
            AppAnalyticsKt.logEventAction(getActivity(), "Setting_Page_Contact_To_Record", "RecordOnlySelectedContact", "AN_Record_Only_Selected_Contact");
            onlySelectedRadio.setChecked(true);
            recordAllRadio.setChecked(false);
            ignoreContactsRadio.setChecked(false);
            contactModeText.setText(getString(R.string.add_contact_text));
        }
        if (contactToRecord == 2) {
            AppAnalyticsKt.logEventAction(getActivity(), "Setting_Page_Contact_To_Record", "IngoreContacts", "AN_Select_Ignore_Contact");
            ignoreContactsRadio.setChecked(true);
            onlySelectedRadio.setChecked(false);
            recordAllRadio.setChecked(false);
        }
        // A click listener rather than the checked listener is used, so the programmatic
        // setChecked calls in onResume and in this flow never restart the rewarded prompt.
        passwordSwitch.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                // isChecked already reflects the tap. Turning on waits for the rewarded prompt; a
                // cancel unchecks the switch again.
                if (passwordSwitch.isChecked()) {
                    AppAnalyticsKt.logEventAction(getContext(), "Setting_Page_Password_Protection_switch", "SettingPagePasswordProtectionSelected", "AN_Password_Protection_Switch_Enable");
                    new RewardedUtils(getActivity())
                            .showRewardedAndContinue(
                                    "REWARDED_FEATURE_3",
                                    2131232346,
                                    new RewardedUtils.RewardedContinueCallback() {
                                        public void onContinued() {
                                            // With no saved password the switch is turned back off
                                            // and ChangePasswordActivity opens; onResume later
                                            // re-checks it only once both a password and a
                                            // security answer are saved.
                                            if (TextUtils.isEmpty(com.app.libs.autocallrecorder.utils.Prefs.getStringPrefOrDefault(getContext(), "PREF_SAVE_PASSWORD", ""))) {
                                                passwordSwitch.setChecked(false);
                                                startActivity(new Intent(getContext(), ChangePasswordActivity.class));
                                                EngineAnalyticsConstant.Companion companion = EngineAnalyticsConstant.Companion;
                                                trackEvent(companion.getSettingsPageId(), companion.getClickEventId());
                                                com.app.libs.autocallrecorder.utils.Prefs.putBooleanPref(getContext(), "PREF_SHOW_PASSWORD", false);
                                                return;
                                            }
                                            // A password already exists, so only the change button
                                            // and PREF_SHOW_PASSWORD are turned on.
                                            changePasswordButton.setVisibility(View.VISIBLE);
                                            com.app.libs.autocallrecorder.utils.Prefs.putBooleanPref(getContext(), "PREF_SHOW_PASSWORD", true);
                                        }

                                        public void onCancelled() {
                                            passwordSwitch.setChecked(false);
                                        }
                                    }
                            );
                    return;
                }
                // Turning off also wipes the saved password to an empty string, so turning on
                // again goes back through ChangePasswordActivity.
                AppAnalyticsKt.logEventAction(getContext(), "Setting_Page_Password_Protection_switch", "SettingPagePasswordProtectionDisable", "AN_Password_Protection_Switch_Disable");
                com.app.libs.autocallrecorder.utils.Prefs.putBooleanPref(getContext(), "PREF_SHOW_PASSWORD", false);
                changePasswordButton.setVisibility(View.GONE);
                com.app.libs.autocallrecorder.utils.Prefs.putStringPref(getContext(), "PREF_SAVE_PASSWORD", "");
            }
        });
        callerIdText.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                AppAnalyticsKt.logEventAction(getContext(), "Setting_Page_Manage_Caller_Id", "ManageCallerIdSettingPage", "AN_SettingPage_Manage_Caller_Id");
                // Makes the caller ID card visible before the further call on the activity.
                showCallerIdCard(rootView);
                Calldorado.d(getActivity());
            }
        });
        changePasswordButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(getContext(), ChangePasswordActivity.class));
            }
        });
        upgradeButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                showUpgradePage(EngineAnalyticsConstant.Companion.getSettingsPageId());
            }
        });
        recordingFolderLayout.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(getContext(), SelectFolderActivity.class));
            }
        });
        // Run after all listeners are attached; showWarning false keeps the snackbar off every
        // time the view is created, while the warning label still appears for a hidden folder.
        applyFolderVisibility(new File(com.app.libs.autocallrecorder.utils.Prefs.getStringPref(getContext(), "PREF_RECORDING_PATH")), false);
        selectedContactsLayout.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(getContext(), SelectedContactActivity.class));
            }
        });
        ignoredContactsLayout.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                // Same activity as the selected-contacts row; the isIgnored extra makes it work on
                // the ignore list.
                startActivity(new Intent(getContext(), SelectedContactActivity.class).putExtra("isIgnored", true));
            }
        });
        backupCard.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                // The card and the button both open the backup tab with fromNotification false.
                openBackupTools(false);
            }
        });
        backupButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                openBackupTools(false);
            }
        });

        // Outside India the notification title and its description are hidden, while the switch
        // itself is left as is.
        if (AppUtils.isOutsideIndia(getActivity())) {
            view.findViewById(R.id.notification_title).setVisibility(View.GONE);
            view.findViewById(R.id.text_show_notification).setVisibility(View.GONE);
        }
        // The caller ID card is made visible on every view creation, not only after a caller ID
        // tap.
        showCallerIdCard(view);

        // Without arguments, or for any other section number, loadAdBanner is skipped.
        if (getArguments() != null && getArguments().getInt("section_number") == 0) {
            loadAdBanner();
        }

        LinearLayout adContainer = (LinearLayout) view.findViewById(R.id.ad_container);
        // This bottom banner is added regardless of section, using the companion fetched near the
        // top of the method.
        adContainer.addView(AHandler.getInstance().getBannerView(getActivity(), companion.getSettingsPageId()));
    }

    private void onAudioFormatClicked(View view) {
        // The tapped button is passed through so applySelectedOption can tell, by its id, which
        // pref to write.
        showChoiceDialog((Button) view, getString(R.string.audio_format_text), R.array.audio_format_choice);
    }

    private void onDeleteClicked(View view) {
        // The auto-delete dialog opens only after the rewarded flow for feature 4 continues; a
        // cancel does nothing, so the stored choice is unchanged.
        new RewardedUtils(getActivity())
                .showRewardedAndContinue(
                        "REWARDED_FEATURE_4",
                        2131232346,
                        new RewardedUtils.RewardedContinueCallback() {
                            public void onCancelled() {
                            }

                            public void onContinued() {
                                showChoiceDialog((Button) view, getString(R.string.record_delete_dialog_text), R.array.record_delete_choice);
                            }
                        }
                );
    }

    public void showCallerIdCard(View view) {
        // A missing card (findViewById returning null) or a view of another type is swallowed, so
        // callers never fail here.
        try {
            ((CardView) view.findViewById(R.id.show_caller_id_card)).setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Moves recordings from oldPath (old root) to newPath (new root). The call-folder name follows the
     * show-sound-file pref: "Recordings" when shown, ".Recordings" when hidden. The audio folder
     * name starts with a space and must match the one built in doInBackground.
     */
    public final void moveRecordings(String oldPath, String newPath) {
        // Cleared first so files from an earlier move are not moved again.
        recordingFiles.clear();

        // Read at call time: with the pref false the source folder is oldPath/.Recordings, with it
        // true oldPath/Recordings.
        final boolean showSoundFile = com.app.libs.autocallrecorder.utils.Prefs.getBooleanPref(getContext(), "PREF_SHOW_SOUND_FILE", false);
        final String folderName = (showSoundFile ? "" : ".") + "Recordings";
        // listFiles gives null for a missing folder, which throws here; that folder is skipped.
        try {
            recordingFiles.addAll(Arrays.asList(new File(oldPath + File.separator + folderName).listFiles()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Audio recorder files live in a second folder under the same old root and are moved
            // alongside the call recordings.
            recordingFiles.addAll(Arrays.asList(new File(oldPath + File.separator + " Audio Recorder").listFiles()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With nothing found no dialog is shown, no task runs and no list-refresh broadcast is
        // sent.
        if (recordingFiles.size() > 0) {
            showMoveProgress(newPath);
            // Runs on the thread pool executor so it does not wait behind other tasks on
            // AsyncTask's default serial executor.
            new AsyncTask<String, Integer, String>() {
                public void onPreExecute() {
                    super.onPreExecute();
                }

                public String doInBackground(String... paths) {
                    // The list is the shared field, read on the worker thread after the UI thread
                    // filled it.
                    if (recordingFiles.size() > 0) {
                        String rootPath = paths[0];
                        String callFolder = rootPath + File.separator + folderName;
                        String audioFolder = rootPath + File.separator + " Audio Recorder";
                        // mkdirs does nothing harmful when a folder exists, so moving into an
                        // already used root is fine.
                        new File(callFolder).mkdirs();
                        new File(audioFolder).mkdirs();
                        int movedCount = 0;
                        for (File recording : (List<File>) recordingFiles) {
                            File target = null;
                            // Files are sorted by name: one containing callChannelId goes to the
                            // call folder, one containing audioFilePrefix to the audio folder, and
                            // any other keeps a null target and stays where it is.
                            if (recording.getName().contains(AppUtils.callChannelId)) {
                                target = new File(callFolder + File.separator + recording.getName());
                            } else if (recording.getName().contains(AppUtils.audioFilePrefix)) {
                                target = new File(audioFolder + File.separator + recording.getName());
                            }
                            // Fall back to copying when a plain rename is not possible
                            if (target != null && !recording.renameTo(target)) {
                                AppUtils.moveFile(recording, target);
                            }
                            // Every file counts, even one left in place, so after n files the bar
                            // has advanced n steps and reaches its max.
                            movedCount++;
                            publishProgress(movedCount);
                            try {
                                // A 10 ms pause per file; for 200 files that alone adds at least 2
                                // seconds to the move.
                                Thread.sleep(10);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return null;
                }

                public void onPostExecute(String result) {
                    super.onPostExecute(result);
                    try {
                        // Closes the progress dialog and broadcasts listRefresh so list screens
                        // reload; any exception is swallowed, and a failed dismiss also skips the
                        // broadcast.
                        progressDialog.dismiss();
                        Intent intent = new Intent("custom-event-name");
                        intent.putExtra("listRefresh", true);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    } catch (Exception unused) {
                    }
                }

                public void onProgressUpdate(Integer... numArr) {
                    super.onProgressUpdate(numArr);
                    // Only the number of calls matters: each publishProgress call adds one step,
                    // whatever value it carries.
                    if (progressDialog != null) {
                        progressDialog.incrementProgressBy(1);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, newPath);
        }
    }

    /**
     * A hidden recording folder forces show-sound-file off and disables the switch. Because its
     * listener is attached, unchecking it also runs the rename branch of onCheckedChanged. showWarning true
     * shows the hidden-path message as well.
     */
    public final void applyFolderVisibility(File file, boolean showWarning) {
        // On Android File.isHidden checks only whether the last name starts with a dot, so
        // /sdcard/.calls is hidden while /sdcard/.calls/rec is not.
        if (file.isHidden()) {
            this.showSoundFileSwitch.setEnabled(false);
            this.showSoundFileSwitch.setChecked(false);
            this.hiddenPathWarning.setVisibility(View.VISIBLE);
            // Both branches return; the only difference is the snackbar, shown only when
            // showWarning is true.
            if (showWarning) {
                AppUtils.showSnackbar(this.pathText, getResources().getString(R.string.music_path_hidden_warning));
                return;
            }
            return;
        }
        // A visible folder re-enables the switch but leaves its checked state as it was.
        this.showSoundFileSwitch.setEnabled(true);
        this.hiddenPathWarning.setVisibility(View.GONE);
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Only the audio source spinner is handled; the position is saved as the index that
        // setSelection restores in onViewCreated.
        if (adapterView.getId() == this.audioSourceSpinner.getId()) {
            com.app.libs.autocallrecorder.utils.Prefs.putIntPref(getContext(), "PREF_AUDIO_SOURCE", position);
        }
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    private void applySelectedOption(Button button, String[] options, DialogInterface dialog, int which) {
        // Cancelling on the first tap makes the single-choice list act as a pick-and-close menu.
        dialog.cancel();
        // The new tag becomes the preselected item the next time showChoiceDialog opens for this
        // button.
        button.setTag(which);
        button.setText(options[which]);
        System.out.println("SettingsFragmentNew.showSelectDialog " + options[which]);
        // The button id picks the pref; for example picking index 3 on the delete button stores
        // PREF_RECORD_DELETE 3, which getDeleteLabel shows as the week string on the next view
        // creation.
        if (button.getId() == this.recordDeleteButton.getId()) {
            com.app.libs.autocallrecorder.utils.Prefs.putIntPref(getContext(), "PREF_RECORD_DELETE", which);
        } else if (button.getId() == this.audioFormatButton.getId()) {
            com.app.libs.autocallrecorder.utils.Prefs.putIntPref(getContext(), "PREF_AUDIO_FORMAT", which);
        }
    }

    public final void showChoiceDialog(Button button, String title, int arrayResId) {

        // The tag is unboxed to int, so it must hold an Integer, as set in onViewCreated or
        // applySelectedOption.
        int selectedOption = (int) button.getTag();
        new StringBuilder().append("showSelectDialog A15 : ").append(selectedOption);
        FragmentActivity activity = (FragmentActivity) getActivity();
        // The chosen array must line up with the indexes kept in the tag and pref, since which is
        // used as an index into it.
        String[] options = getResources().getStringArray(arrayResId);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                activity, R.layout.choice_text, options);

        MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(activity);
        // The dialog background is the same popup drawable the other dialogs here use.
        materialAlertDialogBuilder.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.ic_popups_bg));
        // The lambda captures button and options so the tap handler can update the right control
        // with the right label.
        materialAlertDialogBuilder
                .setTitle(title)
                .setSingleChoiceItems(
                        arrayAdapter,
                        selectedOption,
                        (dialog, which) -> applySelectedOption(button, options, dialog, which))
                .create().show();
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Ids are compared in order and the first match wins. Turning the running notification off
        // does not save anything yet: the pref stays true until the warning's Disable button is
        // pressed.
        if (compoundButton.getId() == this.runningNotificationSwitch.getId()) {
            if (!isChecked) {
                showDisableWarning(compoundButton, false, false);
            } else {
                // Turning on saves true and starts the foreground service right away.
                saveRunningNotification(true, compoundButton);
                startCallService(true);
            }
        } else if (compoundButton.getId() == this.notificationSwitch.getId()) {
            com.app.libs.autocallrecorder.utils.Prefs.putBooleanPref(getContext(), "PREF_NOTIFICATION", isChecked);
        } else if (compoundButton.getId() == this.callRecordingSwitch.getId()) {
            if (isChecked) {
                AppAnalyticsKt.logEventAction(getContext(), "Setting_Page_Call_Recording", "CallRecordingOn", "AN_CallRecordingSwitch_On");
            } else {
                AppAnalyticsKt.logEventAction(getContext(), "Setting_Page_Call_Recording", "CallRecordingOff", "AN_CallRecordingSwitch_Off");
            }
            // Saved on both transitions; startCallService also reads this pref, so with recording
            // off a later start request does nothing.
            com.app.libs.autocallrecorder.utils.Prefs.putBooleanPref(getContext(), "PREF_RECORD_CALLS", isChecked);
        } else if (compoundButton.getId() == this.noLimitSwitch.getId()) {
            if (isChecked) {
                AppAnalyticsKt.logEventAction(getContext(), "Setting_Page_NO_Limit", "NoLimitOn", "AN_NOLimitSwitch_ON");
            } else {
                AppAnalyticsKt.logEventAction(getContext(), "Setting_Page_NO_Limit", "NoLimitOff", "AN_NoLimitSwitch_Off");
            }
            com.app.libs.autocallrecorder.utils.Prefs.putBooleanPref(getContext(), "PREF_NO_CALL_LIMIT", isChecked);
            // No-limit on disables the duration seek bar; off enables it again.
            this.durationSeekBar.setEnabled(!isChecked);
        } else if (compoundButton.getId() == this.increaseVolumeSwitch.getId()) {
            com.app.libs.autocallrecorder.utils.Prefs.putBooleanPref(getContext(), "PREF_INCREASE_CALL_VOLUME", isChecked);
        } else if (compoundButton.getId() == this.incomingToastSwitch.getId()) {
            com.app.libs.autocallrecorder.utils.Prefs.putBooleanPref(getContext(), "PREF_SHOW_INCOMING_TOAST", isChecked);
        } else if (compoundButton.getId() == this.outgoingToastSwitch.getId()) {
            com.app.libs.autocallrecorder.utils.Prefs.putBooleanPref(getContext(), "PREF_SHOW_OUTGOING_TOAST", isChecked);
        } else if (compoundButton.getId() == this.showSoundFileSwitch.getId()) {
            com.app.libs.autocallrecorder.utils.Prefs.putBooleanPref(getContext(), "PREF_SHOW_SOUND_FILE", isChecked);
            // Written then read back, so showSoundFile equals isChecked. Checked renames
            // .Recordings to Recordings; unchecked renames Recordings to .Recordings.
            boolean showSoundFile = com.app.libs.autocallrecorder.utils.Prefs.getBooleanPref(getContext(), "PREF_SHOW_SOUND_FILE", false);
            String recordingPath = com.app.libs.autocallrecorder.utils.Prefs.getStringPref(getContext(), "PREF_RECORDING_PATH");
            // A leading dot hides the recordings folder from media scanners
            File file = new File(recordingPath + File.separator + ((showSoundFile ? "." : "") + "Recordings"));
            File file2 = new File(recordingPath + File.separator + ((showSoundFile ? "" : ".") + "Recordings"));
            if (file.renameTo(file2)) {
                // The media scan runs only when the rename succeeded.
                AppUtils.scanMediaFiles(getContext(), file2.list());
            }
            // The list-refresh broadcast goes out even when the rename failed.
            Intent intent = new Intent("custom-event-name");
            intent.putExtra("listRefresh", true);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        } else if (compoundButton.getId() == this.recordAllRadio.getId()) {
            EngineAnalyticsConstant.Companion companion = EngineAnalyticsConstant.Companion;
            trackEvent(companion.getSettingsPageId(), companion.getClickEventId());
            // Unchecking the other radios re-enters this method with isChecked false, which only tracks
            // the click.
            if (isChecked) {
                // Mode 0; unchecking the other two radios re-enters this method for each of them,
                // which only tracks a click.
                com.app.libs.autocallrecorder.utils.Prefs.putIntPref(getContext(), "PREF_CONTACT_RECORD_ID", 0);
                onlySelectedRadio.setChecked(false);
                ignoreContactsRadio.setChecked(false);
                contactModeText.setText(getString(R.string.record_all));
            }
        } else if (compoundButton.getId() == this.onlySelectedRadio.getId()) {
            EngineAnalyticsConstant.Companion companion = EngineAnalyticsConstant.Companion;
            trackEvent(companion.getSettingsPageId(), companion.getClickEventId());
            if (isChecked) {
                // Mode 1; the mode text switches to the add-contact prompt before the pref is
                // written.
                contactModeText.setText(getString(R.string.add_contact_text));
                com.app.libs.autocallrecorder.utils.Prefs.putIntPref(getContext(), "PREF_CONTACT_RECORD_ID", 1);
                recordAllRadio.setChecked(false);
                ignoreContactsRadio.setChecked(false);
            }
        }
        else if (compoundButton.getId() == this.ignoreContactsRadio.getId()) {
            EngineAnalyticsConstant.Companion companion = EngineAnalyticsConstant.Companion;
            trackEvent(companion.getSettingsPageId(), companion.getClickEventId());
            if (isChecked) {
                // Mode 2; unlike the other two modes this branch leaves the mode text unchanged.
                com.app.libs.autocallrecorder.utils.Prefs.putIntPref(getContext(), "PREF_CONTACT_RECORD_ID", 2);
                recordAllRadio.setChecked(false);
                onlySelectedRadio.setChecked(false);
            }
        }
    }

    /**
     * Only shows buttons when infoOnly is false: the exit link is hidden and Okay and Disable are added.
     * disabledValue is the value saved on Disable.
     */
    public final void showDisableWarning(CompoundButton compoundButton, boolean disabledValue, boolean infoOnly) {
        // The dialog reuses the dialog_info layout with the running-notification warning placed in
        // info_text.
        this.isDialogOpen = true;
        final CompoundButton compoundButton2 = compoundButton;
        MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(getActivity());
        materialAlertDialogBuilder.setBackground(ContextCompat.getDrawable(getActivity(), R.mipmap.ic_popups_bg));
        LayoutInflater inflater = getLayoutInflater();
        View localVersion = inflater.inflate(R.layout.dialog_info, null);
        TextView exit = (TextView) localVersion.findViewById(R.id.button_exit);
        ((TextView) localVersion.findViewById(R.id.info_text)).setText("Warning! " + getResources().getString(R.string.running_notification_warning));
        if (!infoOnly) {
            exit.setVisibility(View.GONE);
        }
        materialAlertDialogBuilder
                .setTitle(null)
                .setView(localVersion);

        if (!infoOnly) {
            materialAlertDialogBuilder.setPositiveButton(
                    "Okay",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Re-checking a switch the user just unchecked re-enters
                            // onCheckedChanged's on branch, which saves true and starts the
                            // service; startCallService then runs once more.
                            compoundButton2.setChecked(true);
                            startCallService(true);
                            dialog.cancel();
                            isDialogOpen = false;
                        }
                    });

            materialAlertDialogBuilder.setNegativeButton(
                    "Disable",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The service is stopped before the pref is saved; from
                            // onCheckedChanged disabledValue is false, so the running notification
                            // stays off.
                            dialog.cancel();
                            stopCallService();
                            isDialogOpen = false;
                            saveRunningNotification(disabledValue, compoundButton2);
                        }
                    });
        }

        AlertDialog disableService = materialAlertDialogBuilder.create();
        disableService.show();
        // Set after show, so outside taps cannot close the dialog and the only ways out are the
        // two buttons or the back key.
        disableService.setCanceledOnTouchOutside(false);
        // The Disable button gets the app accent color.
        disableService.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccentApp));
        // Back key keeps the running notification enabled
        disableService.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    disableService.dismiss();
                    resetRecordingSwitch();
                }
                return true;
            }
        });
    }

    public final void stopCallService() {
        try {
            // Any failure, such as no activity being available, is swallowed so callers can stop
            // unconditionally.
            getActivity().stopService(new Intent(getActivity(), ActiveCallServicePer.class));
        } catch (Exception unused) {
        }
    }

    public void resetRecordingSwitch() {
        // setChecked(true) on an unchecked switch re-enters onCheckedChanged, which saves true and
        // starts the service before the explicit start below runs.
        this.isDialogOpen = false;
        this.runningNotificationSwitch.setChecked(true);
        startCallService(true);
    }

    public final void showInfoDialog(boolean z) {
        // Shows dialog_info with its layout text unchanged; only the exit link is wired, and it
        // cancels the dialog. The argument is not read.
        MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(getActivity());
        materialAlertDialogBuilder.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.ic_popups_bg));
        LayoutInflater inflater = getLayoutInflater();
        View localVersion = inflater.inflate(R.layout.dialog_info, null);
        final TextView exit = (TextView) localVersion.findViewById(R.id.button_exit);
        materialAlertDialogBuilder.setTitle(null);
        materialAlertDialogBuilder.setView(localVersion);
        final AlertDialog infoDialog = materialAlertDialogBuilder.create();
        infoDialog.show();
        exit.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                infoDialog.cancel();
            }
        });
    }

    public final String getDeleteLabel(int deleteIndex) {
        // Maps stored indexes to labels: 0 never, 1 one day, 2 month, 3 week, 4 duration_60; any
        // other value returns the literal "Never". For example 2 returns the month string.
        if (deleteIndex == 0) {
            return getString(R.string.never);
        }
        if (deleteIndex == 1) {
            return getString(R.string.one_day);
        }
        if (deleteIndex != 2) {
            return deleteIndex != 3 ? deleteIndex != 4 ? "Never" : getString(R.string.duration_60) : getString(R.string.week);
        }
        return getString(R.string.month);
    }

    /**
     * The activity opens the backup tab by TabItems name. fromNotification is passed on as the NOTI extra.
     */
    public final void openBackupTools(boolean fromNotification) {
        // ShowFragmentToolsActivity picks its tab from the type extra, here the enum name of
        // BACKUP.
        Intent intent = new Intent(getContext(), ShowFragmentToolsActivity.class);
        intent.putExtra("type", TabItems.BACKUP.name());
        intent.putExtra("NOTI", fromNotification);
        startActivity(intent);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Zero is not allowed: the bar is pushed to 1, which calls this method again with 1, and
        // the label shows "1 " with the singular min__s string.
        if (progress == 0) {
            seekBar.setProgress(1);
            progress = 1;
        }
        TextView textView = this.durationText;
        StringBuilder label = new StringBuilder();
        label.append(progress);
        label.append(" ");
        label.append(progress == 1 ? getResources().getString(R.string.min__s) : getResources().getString(R.string.min_s));
        textView.setText(label.toString());
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // The value is stored only when a drag ends, so programmatic changes do not reach the
        // pref; a drag down to 0 stores 1 because of the clamp.
        com.app.libs.autocallrecorder.utils.Prefs.putIntPref(getContext(), "PREF_RECORD_DURATION", seekBar.getProgress());
    }

    public BroadcastReceiver pathReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The path extra carries the folder chosen in the folder picker.
            String newPath = intent.getStringExtra("path");
            StringBuilder sb = new StringBuilder();
            sb.append("Hello VoiceFragment.onActivityResult ");
            sb.append(newPath);
            if (pathText != null) {
                File file = new File(newPath);
                // An unwritable folder only shows a snackbar; the label, pref and files stay as
                // they were.
                if (!file.canWrite()) {
                    AppUtils.showSnackbar(pathText, getResources().getString(R.string.cannot_write_to_location));
                    return;
                }
                pathText.setText(newPath);
                // Read before the new value is committed, so it still holds the folder the files
                // are moved from.
                String oldPath = com.app.libs.autocallrecorder.utils.Prefs.getStringPref(getContext(), "PREF_RECORDING_PATH");
                // Applied while the pref still holds the old path: a hidden new path turns the
                // switch off, which renames the old folder to the hidden name moveRecordings reads.
                applyFolderVisibility(file, true);
                // Committed before moveRecordings starts, so the stored path already points at the
                // new folder while files are being moved.
                com.app.libs.autocallrecorder.utils.Prefs.commitStringPref(getContext(), "PREF_RECORDING_PATH", newPath);
                moveRecordings(oldPath, newPath);
            }
        }
    };

    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the page becomes visible inside DashBoardActivityNew, the activity's banner layout
        // is shown again.
        if (isVisibleToUser && isVisible() && (getActivity() instanceof DashBoardActivityNew)) {
            ((DashBoardActivityNew) getActivity()).bannerLayout.setVisibility(View.VISIBLE);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void onResume() {
        super.onResume();
        // passwordSwitch is null until the view is created. The switch is checked only when both a
        // password and a security answer are saved; this setChecked does not start the rewarded
        // flow, which listens for clicks.
        if (passwordSwitch != null) {
            String savedPassword = com.app.libs.autocallrecorder.utils.Prefs.getStringPrefOrDefault(getContext(), "PREF_SAVE_PASSWORD", "");
            String securityQuestionAnswer = com.app.libs.autocallrecorder.utils.Prefs.getStringPrefOrDefault(getContext(), "PREF_SECURITY_ANSWER", "");
            passwordSwitch.setChecked(!TextUtils.isEmpty(savedPassword) && !TextUtils.isEmpty(securityQuestionAnswer));
            // PREF_SHOW_PASSWORD is set true whenever a password is saved, even if the security
            // answer is still empty.
            if (!TextUtils.isEmpty(savedPassword)) {
                com.app.libs.autocallrecorder.utils.Prefs.putBooleanPref(getContext(), "PREF_SHOW_PASSWORD", true);
            }
        }
        if (refreshContacts) {
            // Cleared first so one raise of the flag causes exactly one reload.
            refreshContacts = false;
            String defaultSelected;
            if (selectedContactsText != null) {
                defaultSelected = com.app.libs.autocallrecorder.utils.Prefs.getStringPrefOrDefault(getContext(), "PREF_SELECTED_CONTACT_TXT", "0 " + getResources().getString(R.string.contacts));
                selectedContactsText.setText(defaultSelected);
            }
            if (ignoredContactsText != null) {
                defaultSelected = com.app.libs.autocallrecorder.utils.Prefs.getStringPrefOrDefault(getContext(), "PREF_IGNORED_CONTACT_TXT", "0 " + getResources().getString(R.string.contact_text));
                ignoredContactsText.setText(defaultSelected);
            }
        }
    }

    /**
     * The section number is read back in onViewCreated: section 0 loads the lower banner.
     */
    public static SettingsFragmentNew newInstance(int sectionNumber) {
        SettingsFragmentNew fragment = new SettingsFragmentNew();
        Bundle args = new Bundle();
        // This key is what onViewCreated reads back through getArguments.
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }
}
