/*
 * Settings screen for call recording that loads each stored preference into its switch, spinner,
 * seek bar or choice button, then registers itself as the listener so later user changes are
 * written back to Prefs. Most listeners are detached while saved values are applied, so loading
 * does not echo writes or run side effects. A local broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, takes a newly chosen recording folder, saves it and moves existing
 * recordings there on a background task with a progress dialog. The shared recordingFiles list and
 * progressDialog field link the move method, the dialog and that task.
 */
package com.app.autocallrecorder.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.autocallrecorder.R;
import com.app.libs.autocallrecorder.activities.ChangePasswordActivity;
import com.app.libs.autocallrecorder.activities.SelectFolderActivity;
import com.app.libs.autocallrecorder.activities.SelectedContactActivity;
import com.app.libs.autocallrecorder.activities.ShowFragmentActivity;
import com.app.libs.autocallrecorder.enums.TabItems;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.Prefs;
import com.calldorado.Calldorado;

import engine.app.analytics.AppAnalyticsKt;
import engine.app.analytics.EngineAnalyticsConstant;
import engine.app.server.v2.Slave;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements the switch, spinner and seek bar listener interfaces itself, so each callback tells
 * the source control apart by comparing view ids.
 */
public class SettingsFragment extends BaseFragment
        implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener {

    public View bannerView, rootView, premiumBannerView;
    public Button callerIdButton, backupButton, premiumButton, changePasswordButton;
    public CardView backupCard;
    public Button audioFormatButton, autoDeleteButton;
    public CompoundButton callRecordingSwitch, noLimitSwitch, passwordSwitch, outgoingToastSwitch, notificationSwitch, incomingToastSwitch,
            showSoundFileSwitch, increaseVolumeSwitch;
    public Spinner audioSourceSpinner;
    public TextView durationText, pathWarningText, recordingPathText, selectedContactText, ignoredContactText, contactModeText;
    public SeekBar durationSeekBar;
    /**
     * Static, so it outlives any one fragment instance; onResume reads it and, when true, reloads
     * both contact summary texts and resets it to false.
     */
    public static boolean contactsChanged;
    public LinearLayout adContainer, selectedContactsLayout, ignoredContactsLayout, contactModeLayout;
    public RelativeLayout recordingFolderLayout;
    public RadioButton recordAllRadio, selectedContactRadio, ignoreContactRadio;

    /**
     * The section number is stored in the arguments; onViewCreated loads the native ad only when
     * it is 0.
     */
    public static SettingsFragment newInstance(int sectionNumber) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the values "5" (hide) and "6" (show) of Slave.v3 change the caller card; any other
     * value leaves it as it is, and any exception, such as a NullPointerException when v3 is null,
     * is swallowed.
     */
    public void updateCardVisibility(View v) {
        try {
            if(Slave.v3.equals("5")){
                CardView callerCard = v.findViewById(R.id.btn_caller_card);
                callerCard.setVisibility(View.GONE);
            }
            if(Slave.v3.equals("6")){
                CardView callerCard = v.findViewById(R.id.btn_caller_card);
                callerCard.setVisibility(View.VISIBLE);
            }
        } catch (Exception exception) {

        }
    }
    /**
     * update path
     */
    public BroadcastReceiver pathSelectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            // Receives the ACTION_SELECT_PATH broadcasts that onCreate registers for; the chosen
            // folder arrives in the "path" extra.
            String path = intent.getStringExtra("path");
            // The receiver is registered in onCreate, before the view exists, so a broadcast
            // arriving before onViewCreated has set recordingPathText is ignored.
            if (recordingPathText != null) {
                File dir = new File(path);
                // An unwritable folder is rejected with a message; neither the pref nor any file
                // is changed.
                if (!dir.canWrite()) {
                    AppUtils.showMessage(recordingPathText, getResources().getString(R.string.message_writable));
                    return;
                }
                recordingPathText.setText(path);
                // Read before the new path is committed, because moveRecordingFiles needs the
                // folder the recordings currently live in.
                String oldPath = Prefs.getStringOrDefault(getContext(), "PREF_RECORDING_PATH");
                // Applied while the pref still holds the old path: a hidden new path turns the
                // switch off, which renames the old folder to the hidden name that
                // moveRecordingFiles reads.
                updateRecordingPathState(dir, true);
                com.app.libs.autocallrecorder.utils.Prefs.commitStringPref(getContext(), "PREF_RECORDING_PATH", path);
                // Runs after the commit, so the pref already names the new folder while files are
                // still moving.
                moveRecordingFiles(oldPath, path);
            }
        }
    };


    /**
     * Move recordings to new folder
     */
    public final void moveRecordingFiles(String oldPath, String newPath) {
        // Refills the shared list that the dialog sizes itself from and the background task
        // iterates, so the list must not change while a move is running.
        recordingFiles.clear();
        boolean hidden = !Prefs.getBoolean2(getContext(), "PREF_SHOW_SOUND_FILE", false);
        // Example: with PREF_SHOW_SOUND_FILE false and oldPath "/sdcard/A", the source is
        // "/sdcard/A/.Recordings"; with it true, "/sdcard/A/Recordings".
        String folderName = (hidden ? "." : "") + "Recordings";
        try {
            File recordingFolder = new File(oldPath + File.separator + folderName);
            // listFiles returns null when the folder is missing, and Arrays.asList then throws a
            // NullPointerException, so the catch leaves the list empty.
            recordingFiles.addAll(Arrays.asList(recordingFolder.listFiles()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With nothing to move, neither the dialog nor the task is started.
        if (recordingFiles.size() <= 0) {
            return;
        }
        // Shown before the task starts, so the bar's maximum equals the file count that the task
        // will publish.
        showMoveProgressDialog(newPath);
        AsyncTask<String, Integer, String> moveTask = new AsyncTask<String, Integer, String>() {

            @Override
            public String doInBackground(String... params) {
                if (recordingFiles.size() > 0) {
                    String newPath = params[0];
                    // Creates the target and any missing parents; an existing folder is fine and
                    // the result is not checked.
                    new File(newPath).mkdirs();
                    int progress = 0;
                    for (File file : recordingFiles) {
                        File otherFile = new File(newPath + File.separator + file.getName());
                        // When a plain rename fails, the file is copied to the same name in the
                        // new folder instead, and removed from the old one once the copy is whole.
                        if (!file.renameTo(otherFile)) {
                            AppUtils.copyFile(file, otherFile);
                            // The source is deleted only when the copy exists with the same
                            // length; otherwise the file stays in the old folder.
                            if (otherFile.exists() && otherFile.length() == file.length()) {
                                file.delete();
                            }
                        }
                        progress++;
                        // Each published value adds exactly one to the bar, so after the last file
                        // the progress equals the maximum set from the list size.
                        publishProgress(progress);
                        try {
                            // A 10 ms pause per file; for example 200 files add about two seconds
                            // to the move.
                            Thread.sleep(10);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                return null;
            }

            @Override
            public void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    // Any exception from dismiss is ignored, so a failed dismiss cannot crash the
                    // task's completion.
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
            }

            @Override
            public void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                // Guards against a null dialog, since the task only ever increments the field that
                // showMoveProgressDialog set.
                if (progressDialog != null) {
                    progressDialog.incrementProgressBy(1);
                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }
        };
        // Runs on the shared thread pool; the target keeps the same folder name as the source, so
        // files land in newPath/Recordings or newPath/.Recordings.
        moveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{newPath + File.separator + folderName});

    }

    /**
     * Created by showMoveProgressDialog and dismissed by the move task's onPostExecute.
     */
    public ProgressDialog progressDialog;
    /**
     * Filled by moveRecordingFiles, read by showMoveProgressDialog for its count and by the move
     * task for its files.
     */
    public List<File> recordingFiles = new ArrayList<>();

    /**
     * Show Backup screen
     */
    public final void showBackupScreen(boolean backup) {
        // The NOTI extra is true only when onViewCreated opens backup because of a notification's
        // launch intent; both backup clicks pass false.
        Intent backupIntent = new Intent(getContext(), ShowFragmentActivity.class);
        backupIntent.putExtra("type", TabItems.BACKUP.name());
        backupIntent.putExtra("NOTI", backup);
        startActivity(backupIntent);
    }

    /**
     * Nothing is shown for an empty list. The bar is horizontal, so max and progress show
     * as a count. The dialog cannot be cancelled by back or outside touch; it closes only in
     * onPostExecute.
     */
    public void showMoveProgressDialog(String path) {
        int count = recordingFiles.size();
        if (count > 0) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(null);
            // The message ends with the destination path, so the user sees where the recordings
            // are going.
            progressDialog.setMessage(getResources().getString(R.string.moving_recordings) + " " + path);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMax(count);
            progressDialog.show();
        }
    }

    /**
     * A hidden recording folder cannot show sound files, so the switch is disabled and a warning shown.
     */
    public final void updateRecordingPathState(File recording, boolean notifyUser) {
        // On Android, isHidden is true for a name starting with a dot, such as a ".Recordings"
        // path. Unchecking the switch while its listener is attached runs onCheckedChanged, which
        // renames the folder under the current path.
        if (recording.isHidden()) {
            showSoundFileSwitch.setEnabled(false);
            showSoundFileSwitch.setChecked(false);
            pathWarningText.setVisibility(View.VISIBLE);
            // The receiver passes true to show a message when the user picks a hidden folder;
            // onViewCreated passes false for the silent startup check.
            if (notifyUser) {
                AppUtils.showMessage(recordingPathText, getResources().getString(R.string.message_unhide));
                return;
            }
            return;
        }
        // For a visible path only the enabled state and the warning are restored; the switch's
        // checked state is left as the user set it.
        showSoundFileSwitch.setEnabled(true);
        pathWarningText.setVisibility(View.GONE);
    }

    /**
     * show audio format and delete option
     */
    public final void showChoiceDialog(final Button button, String title, int id) {
        // The tag must hold an Integer index, set in onViewCreated and updated on each choice; it
        // preselects the current item in the list.
        int index = (int) button.getTag();
        FragmentActivity activity = getActivity();
        final String[] values = getResources().getStringArray(id);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(activity, R.layout.item_select_folder, values);
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(activity);
        builderSingle.setTitle(title);
        // The lambda captures the same values array that fills the adapter, so the chosen index
        // maps to the shown text.
        builderSingle.setSingleChoiceItems(arrayAdapter, index, (dialog, which) -> onSingleChoiceSelected(button, values, dialog, which));
        builderSingle.create().show();

    }

    private void onSingleChoiceSelected(Button button, String[] values, DialogInterface dialog, int which) {
        // The dialog closes on the first tap, so it acts as a picker rather than a list with a
        // confirm button.
        dialog.cancel();
        // Updating the tag makes the next dialog open with this item preselected.
        button.setTag(which);
        button.setText(values[which]);
        // The pref holds the index, not the text; for example, choosing the third entry stores 2,
        // which onViewCreated later uses to index the same string array.
        if (button.getId() == autoDeleteButton.getId()) {
            Prefs.putInt(getContext(), "PREF_RECORD_DELETE", which);
        } else if (button.getId() == audioFormatButton.getId()) {
            Prefs.putInt(getContext(), "PREF_AUDIO_FORMAT", which);
        }
    }


    /**
     * Audio format selection
     */
    private void onAudioFormatClick(View view) {
        // The title is a fixed English string, unlike the other text on this screen, which comes
        // from resources.
        showChoiceDialog((Button) view, "Select Audio Format", R.array.audio_formats);
    }

    /**
     * Select delete option
     */
    private void onAutoDeleteClick(View view) {
        showChoiceDialog((Button) view, "Select Auto Call Delete", R.array.auto_delete_choices);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backupCard = view.findViewById(R.id.btn_backup_card);
        changePasswordButton = view.findViewById(R.id.btn_change_password);
        premiumButton = view.findViewById(R.id.btn_premium);
        bannerView = view.findViewById(R.id.llBannerContainer);
        premiumBannerView = view.findViewById(R.id.llPremiumBanner);
        // The premium banner is shown only when connected, while the banner container is always
        // hidden.
        if (isConnected())
            premiumBannerView.setVisibility(View.VISIBLE);
        bannerView.setVisibility(View.GONE);

        rootView = view;
        callerIdButton = view.findViewById(R.id.btn_caller_id);
        backupButton = view.findViewById(R.id.btn_backup);
        /**
         * Recording setting views
         */
        notificationSwitch = view.findViewById(R.id.bs_notification);
        passwordSwitch = view.findViewById(R.id.bs_password_protect);
        callRecordingSwitch = view.findViewById(R.id.bs_call_recording);
        noLimitSwitch = view.findViewById(R.id.bs_no_limit);
        incomingToastSwitch = view.findViewById(R.id.bs_incoming_toast);
        outgoingToastSwitch = view.findViewById(R.id.bs_outgoing_toast);
        showSoundFileSwitch = view.findViewById(R.id.bs_show_sound);
        increaseVolumeSwitch = view.findViewById(R.id.bs_increase_volume);

        audioSourceSpinner = view.findViewById(R.id.spinner_audio_source);
        audioFormatButton = view.findViewById(R.id.btn_audioFormat);
        autoDeleteButton = view.findViewById(R.id.btn_auto_delete);
        durationSeekBar = view.findViewById(R.id.skb_max_duration);
        durationText = view.findViewById(R.id.tv_max_duration);
        recordingPathText = view.findViewById(R.id.tv_recording_path);
        pathWarningText = view.findViewById(R.id.tv_path_warning);
        selectedContactText = view.findViewById(R.id.tv_selected_contact);
        ignoredContactText = view.findViewById(R.id.tv_ignored_contact);
        contactModeText = view.findViewById(R.id.tv_contact_mode);

        recordingPathText.setText(Prefs.getStringOrDefault(getContext(), "PREF_RECORDING_PATH"));
        /* recording path cardview*/
        recordingFolderLayout = view.findViewById(R.id.cl_recording_folder);
        contactModeLayout = view.findViewById(R.id.ll_contact_mode);
        selectedContactsLayout = view.findViewById(R.id.ll_selected_contacts);
        ignoredContactsLayout = view.findViewById(R.id.ll_ignored_contacts);
        /* contact mode radio buttons */
        recordAllRadio = view.findViewById(R.id.rb_record_all_calls);
        selectedContactRadio = view.findViewById(R.id.rb_selected_contacts);
        ignoreContactRadio = view.findViewById(R.id.rb_ignored_contacts);
        // When the pref is absent the text falls back to "0 " plus the resource string, for
        // example "0 " followed by the all-contacts message.
        String selectedContact = Prefs.getStringWithFallback(getContext(),
                "PREF_SELECTED_CONTACT_TXT",
                "0 " + getResources().getString(R.string.all_contact_selected));
        selectedContactText.setText(selectedContact);
        String ignoredContact = Prefs.getStringWithFallback(getContext(),
                "PREF_IGNORED_CONTACT_TXT",
                "0 " + getResources().getString(R.string.contact_ignore_warning));
        ignoredContactText.setText(ignoredContact);
        /* recording duration */
        durationSeekBar.setOnSeekBarChangeListener(null);
        durationSeekBar.setMax(60);
        int duration = Prefs.getInt2(getContext(), "PREF_RECORD_DURATION", 30);
        // The unit is singular only for 1; for example a stored 30 shows "30 seconds" and 1 shows
        // "1 second". The default is 30 when nothing is stored.
        durationText.setText(duration + " " + getResources().getString(duration == 1 ? R.string.second : R.string.seconds));
        durationSeekBar.setProgress(duration);
        durationSeekBar.setOnSeekBarChangeListener(this);
        /* recording format */
        audioSourceSpinner.setOnItemSelectedListener(null);
        audioFormatButton.setOnClickListener(this::onAudioFormatClick);
        autoDeleteButton.setOnClickListener(this::onAutoDeleteClick);
        /* set click Listener null */
        notificationSwitch.setOnCheckedChangeListener(null);
        passwordSwitch.setOnCheckedChangeListener(null);
        callRecordingSwitch.setOnCheckedChangeListener(null);
        incomingToastSwitch.setOnCheckedChangeListener(null);
        outgoingToastSwitch.setOnCheckedChangeListener(null);
        showSoundFileSwitch.setOnCheckedChangeListener(null);
        recordAllRadio.setOnCheckedChangeListener(null);
        selectedContactRadio.setOnCheckedChangeListener(null);
        ignoreContactRadio.setOnCheckedChangeListener(null);

        /* add click listener */
        noLimitSwitch.setOnCheckedChangeListener(this);
        increaseVolumeSwitch.setOnCheckedChangeListener(this);



        /* set current values */
        audioSourceSpinner.setSelection(Prefs.getInt2(getContext(), "PREF_AUDIO_SOURCE", 0));
        int audioFormat = Prefs.getInt2(getContext(), "PREF_AUDIO_FORMAT", 0);
        int autoDelete = Prefs.getInt2(getContext(), "PREF_RECORD_DELETE", 0);
        audioFormatButton.setTag(audioFormat);
        autoDeleteButton.setTag(autoDelete);
        // Stored indices are used directly as array positions, so they must stay within the sizes
        // of these string arrays.
        autoDeleteButton.setText(getResources().getStringArray(R.array.auto_delete_choices)[autoDelete]);
        audioFormatButton.setText(getResources().getStringArray(R.array.audio_formats)[audioFormat]);
        /* initialise settings */
        notificationSwitch.setChecked(Prefs.getBoolean2(getContext(), "PREF_NOTIFICATION", true));
        callRecordingSwitch.setChecked(Prefs.getBoolean2(getContext(), "PREF_RECORD_CALLS", true));
        noLimitSwitch.setChecked(Prefs.getBoolean2(getContext(), "PREF_NO_CALL_LIMIT", true));
        increaseVolumeSwitch.setChecked(Prefs.getBoolean2(getContext(), "PREF_INCREASE_CALL_VOLUME", true));
        incomingToastSwitch.setChecked(Prefs.getBoolean2(getContext(), "PREF_SHOW_INCOMING_TOAST", true));
        outgoingToastSwitch.setChecked(Prefs.getBoolean2(getContext(), "PREF_SHOW_OUTGOING_TOAST", false));
        showSoundFileSwitch.setChecked(Prefs.getBoolean2(getContext(), "PREF_SHOW_SOUND_FILE", false));
        // 0 is record all, 1 is selected contacts and 2 is ignored contacts; every view creation
        // logs an analytics event for the loaded mode. The radios are still detached here, so
        // checking one writes no pref.
        int contactMode = Prefs.getInt2(getContext(), "PREF_CONTACT_RECORD_ID", 0);
        if (contactMode == 0) {
            AppAnalyticsKt.logEvent(getContext(), "Setting_Page_Contact_To_Record", "RecordAllCall", "AN_Select_Record_All_Calls");
            recordAllRadio.setChecked(true);
            contactModeText.setText(getString(R.string.record_all_calls));
        }
        if (contactMode == 1) {
            AppAnalyticsKt.logEvent(getContext(), "Setting_Page_Contact_To_Record", "RecordOnlySelectedContact", "AN_Record_Only_Selected_Contact");
            selectedContactRadio.setChecked(true);
            contactModeText.setText(getString(R.string.record_selected_contact));
        }
        if (contactMode == 2) {
            AppAnalyticsKt.logEvent(getContext(), "Setting_Page_Contact_To_Record", "IngoreContacts", "AN_Select_Ignore_Contact");
            ignoreContactRadio.setChecked(true);
            contactModeText.setText(ignoreContactRadio.getText());
        }

        /* add on click listeners */
        audioSourceSpinner.setOnItemSelectedListener(this);
        notificationSwitch.setOnCheckedChangeListener(this);
        passwordSwitch.setOnCheckedChangeListener(this);
        callRecordingSwitch.setOnCheckedChangeListener(this);
        incomingToastSwitch.setOnCheckedChangeListener(this);
        outgoingToastSwitch.setOnCheckedChangeListener(this);
        showSoundFileSwitch.setOnCheckedChangeListener(this);
        recordAllRadio.setOnCheckedChangeListener(this);
        selectedContactRadio.setOnCheckedChangeListener(this);
        ignoreContactRadio.setOnCheckedChangeListener(this);

        /* add click listener */
        callerIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppAnalyticsKt.logEvent(getContext(), "Setting_Page_Manage_Caller_Id", "ManageCallerIdSettingPage", "AN_SettingPage_Manage_Caller_Id");
                // Rechecks the caller card's visibility against Slave.v3 on every tap.
                updateCardVisibility(rootView);
                Calldorado.c(getActivity());
                trackEvent(EngineAnalyticsConstant.Companion.getSettingsPage(), EngineAnalyticsConstant.Companion.getEventType());
            }
        });


        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ChangePasswordActivity.class));
                trackEvent(EngineAnalyticsConstant.Companion.getChangePasswordPage(), EngineAnalyticsConstant.Companion.getEventType());
            }
        });

        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(EngineAnalyticsConstant.Companion.getSettingsPage());
            }
        });

        recordingFolderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SelectFolderActivity.class));
            }
        });
        // Startup check of the saved path, without a message; it runs after the show-sound
        // listener is attached, so unchecking the switch here runs onCheckedChanged.
        updateRecordingPathState(new File(Prefs.getStringOrDefault(getContext(), "PREF_RECORDING_PATH")), false);

        selectedContactsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SelectedContactActivity.class));
            }
        });

        ignoredContactsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same activity serves both lists; the isIgnored extra selects the
                // ignored-contacts one.
                startActivity(new Intent(getContext(), SelectedContactActivity.class).putExtra("isIgnored", true));
            }
        });

        backupCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackupScreen(false);
            }
        });

        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackupScreen(false);
            }
        });

        // On tablets both ad views are hidden.
        if (AppUtils.isTablet(getActivity())) {
            view.findViewById(R.id.bannerad).setVisibility(View.GONE);
            view.findViewById(R.id.adLayout1).setVisibility(View.GONE);
        }
        updateCardVisibility(view);

        /**
         * show backup from notification click
         */
        String type = getActivity().getIntent().getStringExtra("type");
        if (type != null && type.equalsIgnoreCase("backup"))
            showBackupScreen(true);

        // Only section 0 loads the native ad.
        if (getArguments() != null && getArguments().getInt("section_number") == 0)
            loadNativeAd();
    }

    /**
     * The dialog has a single positive button, which navigates using the settings page key;
     * dismissing it does nothing else.
     */
    public final void showPasswordRequiredDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setMessage(R.string.premium_feature_desc);
        alertDialogBuilder.setPositiveButton(R.string.vip_subscribe, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                navigateTo(EngineAnalyticsConstant.Companion.getSettingsPage());
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Load Native Ad
     */
    public void loadNativeAd() {

        // Called at the end of onViewCreated, when getView already returns the inflated layout;
        // without a connection no ad view is touched.
        if (isConnected()) {
            View view = getView();
            adContainer = view.findViewById(R.id.llAdContainer);
            LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.ad_layout1);
            LinearLayout layout2 = (LinearLayout) view.findViewById(R.id.ad_layout2);
            TextView premium = (TextView) view.findViewById(R.id.tvGoPremium1);
            adContainer.setVisibility(View.VISIBLE);
            try {
                // Cleared first so that repeated calls leave a single ad view in the container.
                adContainer.removeAllViews();
            } catch (Exception e) {
            }
            adContainer.addView(getAdViewByName(EngineAnalyticsConstant.Companion.getSettingsPage()));

            premium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateTo(EngineAnalyticsConstant.Companion.getSettingsPage());
                }
            });


            layout1.removeAllViews();
            layout2.removeAllViews();

        }

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // Stores the position as an index, matching the setSelection used when loading.
        if (adapterView.getId() == audioSourceSpinner.getId()) {
            Prefs.putInt(getContext(), "PREF_AUDIO_SOURCE", position);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The duration is saved only when the user lifts the finger, not on every progress step,
        // and programmatic setProgress calls never save it.
        Prefs.putInt(getContext(), "PREF_RECORD_DURATION", seekBar.getProgress());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The switch reflects whether a password is saved. Its listener is attached, so a change
        // runs onCheckedChanged: after a password is saved the switch turns on and the checked
        // branch runs, which reverts it and shows the dialog when connected.
        if (passwordSwitch != null) {
            String password = Prefs.getStringWithFallback(getContext(), "PREF_SAVE_PASSWORD", "");
            passwordSwitch.setChecked(!TextUtils.isEmpty(password));
        }
        // The flag is cleared before reloading, so the texts are read from prefs once per change.
        if (contactsChanged) {
            contactsChanged = false;
            if (selectedContactText != null) {
                String selectedContact = Prefs.getStringWithFallback(getContext(),
                        "PREF_SELECTED_CONTACT_TXT",
                        "0 " + getResources().getString(R.string.all_contact_selected));
                selectedContactText.setText(selectedContact);
            }
            if (ignoredContactText != null) {
                String ignoredContact = Prefs.getStringWithFallback(getContext(),
                        "PREF_IGNORED_CONTACT_TXT",
                        "0 " + getResources().getString(R.string.contact_ignore_warning));
                ignoredContactText.setText(ignoredContact);
            }
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The branches compare ids, so every compared view must have been bound in onViewCreated
        // before any callback arrives.
        if (compoundButton.getId() == notificationSwitch.getId()) {
            Prefs.putBoolean(getContext(), "PREF_NOTIFICATION", isChecked);
        } else if (compoundButton.getId() == passwordSwitch.getId()) {
            if (isChecked) {
                AppAnalyticsKt.logEvent(getContext(), "Setting_Page_Password_Protection_switch", "SettingPagePasswordProtectionSelected", "AN_Password_Protection_Switch_Enable");
                // When connected, the switch is reverted with its listener detached, so the revert
                // neither logs the disable event nor clears a saved password.
                if (isConnected()) {
                    showPasswordRequiredDialog();
                    passwordSwitch.setOnCheckedChangeListener(null);
                    passwordSwitch.setChecked(false);
                    passwordSwitch.setOnCheckedChangeListener(this);
                    return;
                }
                // With no saved password, setChecked(false) re-enters this method through the
                // unchecked branch, which logs disable, hides the change button and stores an
                // empty password, before the change-password screen opens.
                if (TextUtils.isEmpty(Prefs.getStringWithFallback(getContext(), "PREF_SAVE_PASSWORD", ""))) {
                    passwordSwitch.setChecked(false);
                    startActivity(new Intent(getContext(), ChangePasswordActivity.class));
                    trackEvent(EngineAnalyticsConstant.Companion.getSettingsPage(), EngineAnalyticsConstant.Companion.getEventType());
                    Prefs.putBoolean(getContext(), "PREF_SHOW_PASSWORD", false);
                } else {
                    changePasswordButton.setVisibility(View.VISIBLE);
                    Prefs.putBoolean(getContext(), "PREF_SHOW_PASSWORD", true);
                }
            } else {
                AppAnalyticsKt.logEvent(getContext(), "Setting_Page_Password_Protection_switch", "SettingPagePasswordProtectionDisable", "AN_Password_Protection_Switch_Disable");
                Prefs.putBoolean(getContext(), "PREF_SHOW_PASSWORD", false);
                changePasswordButton.setVisibility(View.GONE);
                // Turning protection off also erases the stored password, so turning it on later
                // requires setting a new one.
                Prefs.putString(getContext(), "PREF_SAVE_PASSWORD", "");
            }
        } else if (compoundButton.getId() == callRecordingSwitch.getId()) {
            if(isChecked){
                AppAnalyticsKt.logEvent(getContext(), "Setting_Page_Call_Recording" , "CallRecordingOn", "AN_CallRecordingSwitch_On");
            }else{
                AppAnalyticsKt.logEvent(getContext(), "Setting_Page_Call_Recording" , "CallRecordingOff", "AN_CallRecordingSwitch_Off");
            }
            Prefs.putBoolean(getContext(), "PREF_RECORD_CALLS", isChecked);
        } else if (compoundButton.getId() == noLimitSwitch.getId()) {
            if(isChecked){
                AppAnalyticsKt.logEvent(getActivity(), "Setting_Page_NO_Limit","NoLimitOn", "AN_NOLimitSwitch_ON");
            }else{
                AppAnalyticsKt.logEvent(getActivity(), "Setting_Page_NO_Limit","NoLimitOff", "AN_NoLimitSwitch_Off");
            }
            Prefs.putBoolean(getContext(), "PREF_NO_CALL_LIMIT", isChecked);
            // No-limit disables the duration seek bar, since a maximum length does not apply.
            durationSeekBar.setEnabled(!isChecked);
        } else if (compoundButton.getId() == increaseVolumeSwitch.getId()) {
            Prefs.putBoolean(getContext(), "PREF_INCREASE_CALL_VOLUME", isChecked);
        } else if (compoundButton.getId() == incomingToastSwitch.getId()) {
            Prefs.putBoolean(getContext(), "PREF_SHOW_INCOMING_TOAST", isChecked);
        } else if (compoundButton.getId() == outgoingToastSwitch.getId()) {
            Prefs.putBoolean(getContext(), "PREF_SHOW_OUTGOING_TOAST", isChecked);
        } else if (compoundButton.getId() == showSoundFileSwitch.getId()) {
            Prefs.putBoolean(getContext(), "PREF_SHOW_SOUND_FILE", isChecked);

            // Read back from the pref just written, so it equals isChecked. Example: checked gives
            // oldFolder ".Recordings" and newFolder "Recordings"; unchecked gives the reverse.
            boolean showSoundFile = Prefs.getBoolean2(getContext(), "PREF_SHOW_SOUND_FILE", false);
            String path = Prefs.getStringOrDefault(getContext(), "PREF_RECORDING_PATH");
            String oldFolder = (showSoundFile ? "." : "") + "Recordings";
            String newFolder = (!showSoundFile ? "." : "") + "Recordings";
            File oldFile = new File(path + File.separator + oldFolder);
            File newFile = new File(path + File.separator + newFolder);
            // If the rename fails, for example because the folder does not exist, the pref is
            // still changed and no media scan runs; list returns file names only, not full paths.
            if (oldFile.renameTo(newFile)) {
                AppUtils.scanMediaFiles(getContext(), newFile.list());
            }
        } else if (compoundButton.getId() == recordAllRadio.getId()) {
            if (isChecked) {
                Prefs.putInt(getContext(), "PREF_CONTACT_RECORD_ID", 0);
                // Unchecking the other radios re-enters this method with isChecked false, which
                // does nothing, since every radio branch acts only when checked.
                selectedContactRadio.setChecked(false);
                ignoreContactRadio.setChecked(false);
                contactModeText.setText(getString(R.string.record_all_calls));
            }
        } else if (compoundButton.getId() == selectedContactRadio.getId()) {
            if (isChecked) {
                contactModeText.setText(getString(R.string.record_selected_contact));
                Prefs.putInt(getContext(), "PREF_CONTACT_RECORD_ID", 1);
                recordAllRadio.setChecked(false);
                ignoreContactRadio.setChecked(false);
            }
        } else if (compoundButton.getId() == ignoreContactRadio.getId()) {
            if (isChecked) {
                Prefs.putInt(getContext(), "PREF_CONTACT_RECORD_ID", 2);
                recordAllRadio.setChecked(false);
                selectedContactRadio.setChecked(false);
                // Mode 2 shows the radio's own label, while modes 0 and 1 use string resources.
                contactModeText.setText(ignoreContactRadio.getText());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver lives for the whole fragment
        // lifetime, not just while the view exists.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(pathSelectReceiver);
    }

    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Zero is raised to 1, so the shown duration ranges from 1 to 60 seconds; the nested
        // setProgress(1) calls this method again with 1.
        if (progress == 0) {
            seekBar.setProgress(1);
            progress = 1;
        }
        durationText.setText(progress + " " + (progress == 1 ? getResources().getString(R.string.second) : getResources().getString(R.string.seconds)));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than with the view, so a path can be received while the
        // fragment exists even if its view is gone; the receiver checks recordingPathText for that
        // case.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_SELECT_PATH");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pathSelectReceiver, intentFilter);
    }

    /**
     * Safe to call before the view exists thanks to the null check. With the listener attached, a
     * change runs onCheckedChanged, which logs the event and writes the same value back to the
     * pref.
     */
    public void refreshRecordCallsSwitch() {
        if (callRecordingSwitch != null)
            callRecordingSwitch.setChecked(Prefs.getBoolean2(getContext(), "PREF_RECORD_CALLS", true));
    }
}
