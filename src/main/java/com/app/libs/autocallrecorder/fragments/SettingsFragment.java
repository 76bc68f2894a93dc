/*
 * Settings screen that binds switches, radio buttons, a spinner, a seek bar and two option buttons
 * to Prefs keys and writes each change back. onViewCreated finds the views, loads stored values
 * into them with most listeners detached, then attaches this fragment as the single listener, so
 * loading does not re-save values or trigger side effects. onCheckedChanged, onItemSelected,
 * onStopTrackingTouch and the option dialogs each persist one key. A local "ACTION_SELECT_PATH"
 * broadcast carries a new recordings folder. The receiver stores it, and moveRecordings moves the
 * old folder's Recordings subfolder contents on a background thread while a ProgressDialog counts
 * the files.
 */
package com.app.libs.autocallrecorder.fragments;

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

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.activities.ChangePasswordActivity;
import com.app.libs.autocallrecorder.activities.SelectFolderActivity;
import com.app.libs.autocallrecorder.activities.SelectedContactActivity;
import com.app.libs.autocallrecorder.activities.ShowFragmentActivity;
import com.app.libs.autocallrecorder.enums.TabItems;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.Prefs;

import engine.app.analytics.EngineAnalyticsConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One instance serves as the listener for many widgets, so each callback decides which widget
 * fired by comparing view ids.
 */
public class SettingsFragment extends BaseFragment
        implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Static, so it is shared by every instance. onResume reads and resets it, and while it is
     * true the two contact summary texts are reloaded from Prefs.
     */
    public static boolean contactsChanged;
    public Button infoButton;
    public View secondaryView;
    public View pendingAdsView;
    public RelativeLayout folderLayout;
    public Button shareButton;
    public Button backupButton;
    public LinearLayout adContainer;
    public CardView backupCard;
    public View rootView;
    /**
     * Created by showMoveProgress, stepped by the move task and dismissed when the task finishes.
     * It stays null until the first move that has files.
     */
    public ProgressDialog progressDialog;
    public CompoundButton notificationSwitch;
    public CompoundButton passwordSwitch;
    public CompoundButton recordCallsSwitch;
    public CompoundButton outgoingToastSwitch;
    public CompoundButton incomingToastSwitch;
    public CompoundButton soundFileSwitch;
    public CompoundButton noCallLimitSwitch;
    public CompoundButton increaseVolumeSwitch;
    public LinearLayout contactOptionsLayout;
    public LinearLayout selectedContactsLayout;
    public LinearLayout ignoredContactsLayout;
    public RadioButton allContactsRadio;
    public RadioButton selectedContactsRadio;
    public RadioButton ignoredContactsRadio;
    public Spinner audioSourceSpinner;
    public Button audioFormatButton;
    public Button deleteButton;
    public SeekBar durationSeekBar;
    public TextView durationText;
    public TextView pathText;
    public TextView hiddenWarningText;
    public TextView selectedContactsText;
    public TextView ignoredContactsText;
    public TextView contactModeText;
    public Button changePasswordButton;

    /**
     * Expects a "path" extra. If the view has not been created yet (pathText is null), the
     * broadcast is ignored. An unwritable folder only shows a message and leaves the stored path
     * unchanged.
     */
    public BroadcastReceiver pathReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String selectedPath = intent.getStringExtra("path");
            if (pathText != null) {
                File selectedFolder = new File(selectedPath);
                if (!selectedFolder.canWrite()) {
                    AppUtils.showMessage(pathText, getResources().getString(R.string.s));
                } else {
                    pathText.setText(selectedPath);
                    // The old path must be read before it is overwritten, because moveRecordings
                    // needs it as the source of the move.
                    String previousPath = Prefs.getString(getContext(), "PREF_RECORDING_PATH");
                    Prefs.putString(getContext(), "PREF_RECORDING_PATH", selectedPath);
                    // Passing true shows a message if the new folder is hidden, and it also
                    // disables the sound-file switch.
                    updateHiddenState(selectedFolder, true);
                    moveRecordings(previousPath, selectedPath);
                }
            }
        }
    };
    /**
     * Holds the files found in the old Recordings folder. It is filled by moveRecordings, sizes
     * the bar in showMoveProgress and is iterated by the background task, so it must not change
     * while a move runs.
     */
    public List<File> contactFiles = new ArrayList<>();

    /**
     * Stores the chosen index as the button's tag, so the next showOptionDialog pre-checks it. The
     * index is persisted under the key that belongs to whichever button opened the dialog. For
     * example, picking the third entry stores 2.
     */
    private void onOptionSelected(Button button, String[] items, DialogInterface dialog, int which) {
        dialog.cancel();
        button.setTag(which);
        button.setText(items[which]);
        // Buttons are matched by id rather than by reference. A button that is neither of these
        // two only updates its tag and text.
        if (button.getId() == deleteButton.getId()) {
            Prefs.putInt(getContext(), "PREF_RECORD_DELETE", which);
        } else if (button.getId() == audioFormatButton.getId()) {
            Prefs.putInt(getContext(), "PREF_AUDIO_FORMAT", which);
        }
    }

    /**
     * The section number is read back in onViewCreated, and only section 0 loads the ad view.
     */
    public static SettingsFragment newInstance(int sectionNumber) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The subfolder name follows the current PREF_SHOW_SOUND_FILE value. With hidden files it is
     * ".Recordings", so the files in old/.Recordings move into new/.Recordings and the folder
     * keeps the same visibility.
     */
    public final void moveRecordings(String oldPath, String newPath) {
        contactFiles.clear();
        // The recordings folder is dot-prefixed while sound files are hidden.
        String recordingsDirName = (!Prefs.getBoolean(getContext(), "PREF_SHOW_SOUND_FILE", false) ? "." : "") + "Recordings";
        try {
            // listFiles returns null when the folder does not exist or is not a directory.
            // Arrays.asList then throws, the catch swallows it, the list stays empty, and no
            // dialog or task starts.
            contactFiles.addAll(Arrays.asList(new File(oldPath + File.separator + recordingsDirName).listFiles()));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // The dialog is shown before the task starts, so that onProgressUpdate finds it already
        // sized to the file count.
        if (contactFiles.size() > 0) {
            showMoveProgress(newPath);
            // Runs on the thread pool executor. Its single parameter is the destination folder,
            // new path plus the same Recordings name.
            new AsyncTask<String, Integer, String>() {
                @Override
                public String doInBackground(String... params) {
                    // The list can be cleared again by a second path change before this runs, so
                    // it is checked again here.
                    if (contactFiles.size() > 0) {
                        String destinationPath = params[0];
                        // mkdirs also creates any missing parent folders. If the folder already
                        // exists, nothing changes.
                        new File(destinationPath).mkdirs();
                        int index = 0;
                        for (File sourceFile : contactFiles) {
                            File destinationFile = new File(destinationPath + File.separator + sourceFile.getName());
                            // renameTo works only within one filesystem. When it fails, the file
                            // is copied instead, and the source is deleted only if the copy exists
                            // with the same byte length, so a short or failed copy leaves the
                            // original in place.
                            if (!sourceFile.renameTo(destinationFile)) {
                                AppUtils.copyFile(sourceFile, destinationFile);
                                if (destinationFile.exists() && destinationFile.length() == sourceFile.length()) {
                                    sourceFile.delete();
                                }
                            }
                            index++;
                            // The value sent is ignored. Each call just adds one step, so after N
                            // files the bar reaches the maximum N set in showMoveProgress.
                            publishProgress(index);
                            try {
                                // Adds 10 ms per file; for example, 200 files add at least two
                                // seconds to the move.
                                Thread.sleep(10);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                    // The result is not used; onPostExecute only dismisses the dialog.
                    return null;
                }

                @Override
                public void onPostExecute(String result) {
                    super.onPostExecute(result);
                    try {
                        // Any exception from dismiss is swallowed, so finishing the task never
                        // throws out of onPostExecute.
                        progressDialog.dismiss();
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onProgressUpdate(Integer... values) {
                    super.onProgressUpdate(values);
                    if (progressDialog != null) {
                        progressDialog.incrementProgressBy(1);
                    }
                }

                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, newPath + File.separator + recordingsDirName);
        }
    }

    /**
     * Opens the backup tab in ShowFragmentActivity. The flag is passed under "NOTI", and both
     * callers here pass false.
     */
    public final void openShowFragment(boolean isSelecting) {
        Intent intent = new Intent(getContext(), ShowFragmentActivity.class);
        intent.putExtra("type", TabItems.BACKUP.name());
        intent.putExtra("NOTI", isSelecting);
        startActivity(intent);
    }

    /**
     * The maximum equals the file count, so each increment is one file. The dialog cannot be
     * cancelled, so it stays up until the task dismisses it. The destination name is appended to
     * the message.
     */
    public void showMoveProgress(String directoryName) {
        int totalFiles = contactFiles.size();
        if (totalFiles > 0) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(null);
            progressDialog.setMessage(getResources().getString(R.string.i0) + " " + directoryName);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMax(totalFiles);
            progressDialog.show();
        }
    }

    /**
     * On Android, File.isHidden is true for names that start with a dot. A hidden folder forces
     * the sound-file switch off and locks it. Because the switch's listener may already be
     * attached, turning it off can run onCheckedChanged, which saves false and renames the
     * Recordings folder.
     */
    public final void updateHiddenState(File path, boolean showWarning) {
        if (path.isHidden()) {
            soundFileSwitch.setEnabled(false);
            soundFileSwitch.setChecked(false);
            hiddenWarningText.setVisibility(View.VISIBLE);
            if (showWarning) {
                AppUtils.showMessage(pathText, getResources().getString(R.string.V));
            }
        } else {
            soundFileSwitch.setEnabled(true);
            hiddenWarningText.setVisibility(View.GONE);
        }
    }

    /**
     * The button's tag must already hold an Integer index; onViewCreated sets one for both
     * buttons. That index is pre-checked, and a tap is handed to onOptionSelected with the same
     * items array.
     */
    public final void showOptionDialog(Button button, String title, int arrayResId) {
        int checkedItem = (int) button.getTag();
        FragmentActivity activity = getActivity();
        String[] items = getResources().getStringArray(arrayResId);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.X, items);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(adapter, checkedItem, (dialog, which) -> onOptionSelected(button, items, dialog, which))
                .setView(findViewByTag(EngineAnalyticsConstant.Companion.getSettingsBannerTag())).create().show();
    }

    /**
     * The positive button has no action of its own, so tapping it only closes the dialog.
     */
    public final void showPasswordWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.t1);
        builder.setPositiveButton(R.string.F, (dialog, which) -> {
        });
        builder.create().show();
    }

    /**
     * Does nothing unless hasPendingAds() is true. getView is non-null here because it is called
     * from onViewCreated.
     */
    public void loadAdView() {
        View view = getView();
        if (hasPendingAds()) {
            adContainer = view.findViewById(R.id.G);
            LinearLayout leftAdContainer = view.findViewById(R.id.E);
            LinearLayout rightAdContainer = view.findViewById(R.id.F);
            TextView moreAdsText = view.findViewById(R.id.C2);
            adContainer.setVisibility(View.VISIBLE);
            try {
                // The container is emptied first, so repeated calls do not stack banner views.
                adContainer.removeAllViews();
            } catch (Exception ignored) {
            }
            adContainer.addView(findViewByTag(EngineAnalyticsConstant.Companion.getSettingsBannerTag()));
            moreAdsText.setOnClickListener(v -> {
            });
            leftAdContainer.removeAllViews();
            rightAdContainer.removeAllViews();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == notificationSwitch.getId()) {
            Prefs.putBoolean(getContext(), "PREF_NOTIFICATION", isChecked);
        } else if (buttonView.getId() == passwordSwitch.getId()) {
            // Turning the switch on has three outcomes. It is refused with a warning, or it sends
            // the user to set a password when none is saved, or it is accepted when a password
            // already exists.
            if (isChecked) {
                if (hasPendingAds()) {
                    showPasswordWarning();
                    // The listener is detached around the uncheck. Otherwise the uncheck would
                    // re-enter the off branch below, which clears the saved password and hides the
                    // change button.
                    passwordSwitch.setOnCheckedChangeListener(null);
                    passwordSwitch.setChecked(false);
                    passwordSwitch.setOnCheckedChangeListener(this);
                } else if (TextUtils.isEmpty(Prefs.getStringValue(getContext(), "PREF_SAVE_PASSWORD", ""))) {
                    // Here the listener stays attached, so this uncheck re-enters the off branch.
                    // That branch writes PREF_SHOW_PASSWORD false and stores an empty password
                    // before the activity is launched.
                    passwordSwitch.setChecked(false);
                    startActivity(new Intent(getContext(), ChangePasswordActivity.class));
                    hideProgress();
                    Prefs.putBoolean(getContext(), "PREF_SHOW_PASSWORD", false);
                } else {
                    changePasswordButton.setVisibility(View.VISIBLE);
                    Prefs.putBoolean(getContext(), "PREF_SHOW_PASSWORD", true);
                }
            } else {
                // Clearing the saved password is what makes onResume show the switch as off again.
                Prefs.putBoolean(getContext(), "PREF_SHOW_PASSWORD", false);
                changePasswordButton.setVisibility(View.GONE);
                Prefs.putStringValue(getContext(), "PREF_SAVE_PASSWORD", "");
            }
        } else if (buttonView.getId() == recordCallsSwitch.getId()) {
            Prefs.putBoolean(getContext(), "PREF_RECORD_CALLS", isChecked);
        } else if (buttonView.getId() == noCallLimitSwitch.getId()) {
            Prefs.putBoolean(getContext(), "PREF_NO_CALL_LIMIT", isChecked);
            // With no call limit, the duration bar is locked, and its stored value is left as it
            // was.
            durationSeekBar.setEnabled(!isChecked);
        } else if (buttonView.getId() == increaseVolumeSwitch.getId()) {
            Prefs.putBoolean(getContext(), "PREF_INCREASE_CALL_VOLUME", isChecked);
        } else if (buttonView.getId() == incomingToastSwitch.getId()) {
            Prefs.putBoolean(getContext(), "PREF_SHOW_INCOMING_TOAST", isChecked);
        } else if (buttonView.getId() == outgoingToastSwitch.getId()) {
            Prefs.putBoolean(getContext(), "PREF_SHOW_OUTGOING_TOAST", isChecked);
        } else if (buttonView.getId() == soundFileSwitch.getId()) {
            Prefs.putBoolean(getContext(), "PREF_SHOW_SOUND_FILE", isChecked);
            // Reading the key right after writing it returns isChecked. For example, switching on
            // with path P gives current ".Recordings" and new "Recordings", so P/.Recordings is
            // renamed to P/Recordings.
            boolean showSoundFile = Prefs.getBoolean(getContext(), "PREF_SHOW_SOUND_FILE", false);
            String recordingPath = Prefs.getString(getContext(), "PREF_RECORDING_PATH");
            String currentDirName = (showSoundFile ? "." : "") + "Recordings";
            String newDirName = (showSoundFile ? "" : ".") + "Recordings";
            File currentDir = new File(recordingPath + File.separator + currentDirName);
            File newDir = new File(recordingPath + File.separator + newDirName);
            // newDir.list() gives bare file names, not full paths. If the rename fails, nothing is
            // scanned, but the preference has already changed.
            if (currentDir.renameTo(newDir)) {
                AppUtils.scanFiles(getContext(), newDir.list());
            }
        } else if (buttonView.getId() == allContactsRadio.getId()) {
            // The three radio buttons are kept exclusive by hand, storing modes 0, 1 and 2.
            // Unchecking the other two re-enters this method with isChecked false, and those calls
            // do nothing.
            if (isChecked) {
                Prefs.putInt(getContext(), "PREF_CONTACT_RECORD_ID", 0);
                selectedContactsRadio.setChecked(false);
                ignoredContactsRadio.setChecked(false);
                contactModeText.setText(getString(R.string.p));
            }
        } else if (buttonView.getId() == selectedContactsRadio.getId()) {
            if (isChecked) {
                contactModeText.setText(getString(R.string.d1));
                Prefs.putInt(getContext(), "PREF_CONTACT_RECORD_ID", 1);
                allContactsRadio.setChecked(false);
                ignoredContactsRadio.setChecked(false);
            }
        } else if (buttonView.getId() == ignoredContactsRadio.getId()) {
            if (isChecked) {
                Prefs.putInt(getContext(), "PREF_CONTACT_RECORD_ID", 2);
                allContactsRadio.setChecked(false);
                selectedContactsRadio.setChecked(false);
                contactModeText.setText(ignoredContactsRadio.getText());
            }
        }
    }

    /**
     * The receiver is registered for the fragment's whole lifetime, not the view's, which is why
     * it checks pathText for null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_SELECT_PATH");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pathReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(pathReceiver);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position itself is stored as the audio source index.
        if (parent.getId() == audioSourceSpinner.getId()) {
            Prefs.putInt(getContext(), "PREF_AUDIO_SOURCE", position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Keeps the range at 1 to 60. setProgress(1) re-enters this method with 1. For example,
        // dragging to 0 shows 1 and saves 1 when the touch ends.
        if (progress == 0) {
            seekBar.setProgress(1);
            progress = 1;
        }
        // Chooses the singular string for 1 and the plural string for any other value, such as
        // "30" followed by the plural.
        durationText.setText(progress + " " + (progress == 1 ? getResources().getString(R.string.g0) : getResources().getString(R.string.h0)));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The duration is saved only when the user lifts their finger, not on every step while
        // dragging.
        Prefs.putInt(getContext(), "PREF_RECORD_DURATION", seekBar.getProgress());
    }

    @Override
    public void onResume() {
        // The switch is synced to whether a password is saved. The listener is attached, so a
        // change here runs the same branches as a user toggle, for example after returning from
        // ChangePasswordActivity with a new password.
        super.onResume();
        if (passwordSwitch != null) {
            String password = Prefs.getStringValue(getContext(), "PREF_SAVE_PASSWORD", "");
            passwordSwitch.setChecked(!TextUtils.isEmpty(password));
        }
        // The flag is reset before reloading, so the texts reload once per set.
        if (contactsChanged) {
            contactsChanged = false;
            if (selectedContactsText != null) {
                // Falls back to "0 " plus a resource string when nothing is stored.
                String defaultText = Prefs.getStringValue(getContext(), "PREF_SELECTED_CONTACT_TXT", "0 " + getResources().getString(R.string.c1));
                selectedContactsText.setText(defaultText);
            }
            if (ignoredContactsText != null) {
                String defaultText = Prefs.getStringValue(getContext(), "PREF_IGNORED_CONTACT_TXT", "0 " + getResources().getString(R.string.X));
                ignoredContactsText.setText(defaultText);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backupCard = view.findViewById(R.id.D);
        changePasswordButton = view.findViewById(R.id.U);
        infoButton = view.findViewById(R.id.f0);
        secondaryView = view.findViewById(R.id.J3);
        pendingAdsView = view.findViewById(R.id.x0);
        // The view is only ever made visible here. When there are no pending ads, the layout's own
        // visibility is kept.
        if (hasPendingAds()) {
            pendingAdsView.setVisibility(View.VISIBLE);
        }
        secondaryView.setVisibility(View.GONE);
        rootView = view;
        shareButton = view.findViewById(R.id.T);
        backupButton = view.findViewById(R.id.R);
        notificationSwitch = view.findViewById(R.id.q4);
        passwordSwitch = view.findViewById(R.id.o4);
        recordCallsSwitch = view.findViewById(R.id.k4);
        noCallLimitSwitch = view.findViewById(R.id.m4);
        incomingToastSwitch = view.findViewById(R.id.l4);
        outgoingToastSwitch = view.findViewById(R.id.n4);
        soundFileSwitch = view.findViewById(R.id.p4);
        increaseVolumeSwitch = view.findViewById(R.id.r4);
        audioSourceSpinner = view.findViewById(R.id.f4);
        audioFormatButton = view.findViewById(R.id.e4);
        deleteButton = view.findViewById(R.id.g4);
        durationSeekBar = view.findViewById(R.id.U3);
        durationText = view.findViewById(R.id.d5);
        pathText = view.findViewById(R.id.g5);
        hiddenWarningText = view.findViewById(R.id.O4);
        selectedContactsText = view.findViewById(R.id.h5);
        ignoredContactsText = view.findViewById(R.id.Y4);
        contactModeText = view.findViewById(R.id.f5);
        pathText.setText(Prefs.getString(getContext(), "PREF_RECORDING_PATH"));
        folderLayout = view.findViewById(R.id.Z1);
        contactOptionsLayout = view.findViewById(R.id.W1);
        selectedContactsLayout = view.findViewById(R.id.Y1);
        ignoredContactsLayout = view.findViewById(R.id.X1);
        allContactsRadio = view.findViewById(R.id.Y2);
        selectedContactsRadio = view.findViewById(R.id.a3);
        ignoredContactsRadio = view.findViewById(R.id.Z2);
        String defaultSelectedText = Prefs.getStringValue(getContext(), "PREF_SELECTED_CONTACT_TXT", "0 " + getResources().getString(R.string.c1));
        selectedContactsText.setText(defaultSelectedText);
        String defaultIgnoredText = Prefs.getStringValue(getContext(), "PREF_IGNORED_CONTACT_TXT", "0 " + getResources().getString(R.string.X));
        ignoredContactsText.setText(defaultIgnoredText);
        // The listener is detached, so the initial setProgress does not run onProgressChanged. The
        // text is set directly instead, with a default of 30 out of a maximum of 60.
        durationSeekBar.setOnSeekBarChangeListener(null);
        durationSeekBar.setMax(60);
        int recordDuration = Prefs.getInt(getContext(), "PREF_RECORD_DURATION", 30);
        durationText.setText(recordDuration + " " + getResources().getString(recordDuration == 1 ? R.string.g0 : R.string.h0));
        durationSeekBar.setProgress(recordDuration);
        durationSeekBar.setOnSeekBarChangeListener(this);
        audioSourceSpinner.setOnItemSelectedListener(null);
        // Both buttons open a single-choice dialog whose chosen index is kept in the button tag.
        audioFormatButton.setOnClickListener(v -> showFormatDialog(v));
        deleteButton.setOnClickListener(v -> showDeleteDialog(v));
        // Most listeners are cleared so that loading stored values below does not write them back
        // or run side effects.
        notificationSwitch.setOnCheckedChangeListener(null);
        passwordSwitch.setOnCheckedChangeListener(null);
        recordCallsSwitch.setOnCheckedChangeListener(null);
        incomingToastSwitch.setOnCheckedChangeListener(null);
        outgoingToastSwitch.setOnCheckedChangeListener(null);
        soundFileSwitch.setOnCheckedChangeListener(null);
        allContactsRadio.setOnCheckedChangeListener(null);
        selectedContactsRadio.setOnCheckedChangeListener(null);
        ignoredContactsRadio.setOnCheckedChangeListener(null);
        // These two are attached before their values are loaded. Their setChecked calls run
        // onCheckedChanged, which re-saves the same value and, for the call-limit switch, sets
        // whether the duration bar is enabled.
        noCallLimitSwitch.setOnCheckedChangeListener(this);
        increaseVolumeSwitch.setOnCheckedChangeListener(this);
        audioSourceSpinner.setSelection(Prefs.getInt(getContext(), "PREF_AUDIO_SOURCE", 0));
        int audioFormat = Prefs.getInt(getContext(), "PREF_AUDIO_FORMAT", 0);
        // The stored indices are used directly as array indexes, so each string array must have
        // more entries than the largest stored index. The delete default of 4 needs at least five
        // entries.
        int deleteMode = Prefs.getInt(getContext(), "PREF_RECORD_DELETE", 4);
        audioFormatButton.setTag(audioFormat);
        deleteButton.setTag(deleteMode);
        deleteButton.setText(getResources().getStringArray(R.array.b)[deleteMode]);
        audioFormatButton.setText(getResources().getStringArray(R.array.a)[audioFormat]);
        notificationSwitch.setChecked(Prefs.getBoolean(getContext(), "PREF_NOTIFICATION", true));
        recordCallsSwitch.setChecked(Prefs.getBoolean(getContext(), "PREF_RECORD_CALLS", true));
        noCallLimitSwitch.setChecked(Prefs.getBoolean(getContext(), "PREF_NO_CALL_LIMIT", true));
        increaseVolumeSwitch.setChecked(Prefs.getBoolean(getContext(), "PREF_INCREASE_CALL_VOLUME", true));
        incomingToastSwitch.setChecked(Prefs.getBoolean(getContext(), "PREF_SHOW_INCOMING_TOAST", true));
        outgoingToastSwitch.setChecked(Prefs.getBoolean(getContext(), "PREF_SHOW_OUTGOING_TOAST", false));
        soundFileSwitch.setChecked(Prefs.getBoolean(getContext(), "PREF_SHOW_SOUND_FILE", false));
        // Only one of the three cases can match. A value other than 0, 1 or 2 leaves every radio
        // button unchecked and the mode text unchanged.
        int contactRecordMode = Prefs.getInt(getContext(), "PREF_CONTACT_RECORD_ID", 0);
        if (contactRecordMode == 0) {
            allContactsRadio.setChecked(true);
            contactModeText.setText(getString(R.string.p));
        }
        if (contactRecordMode == 1) {
            selectedContactsRadio.setChecked(true);
            contactModeText.setText(getString(R.string.d1));
        }
        if (contactRecordMode == 2) {
            ignoredContactsRadio.setChecked(true);
            contactModeText.setText(ignoredContactsRadio.getText());
        }
        // From here on, every control is wired to this fragment, so later changes persist.
        audioSourceSpinner.setOnItemSelectedListener(this);
        notificationSwitch.setOnCheckedChangeListener(this);
        passwordSwitch.setOnCheckedChangeListener(this);
        recordCallsSwitch.setOnCheckedChangeListener(this);
        incomingToastSwitch.setOnCheckedChangeListener(this);
        outgoingToastSwitch.setOnCheckedChangeListener(this);
        soundFileSwitch.setOnCheckedChangeListener(this);
        allContactsRadio.setOnCheckedChangeListener(this);
        selectedContactsRadio.setOnCheckedChangeListener(this);
        ignoredContactsRadio.setOnCheckedChangeListener(this);
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ChangePasswordActivity.class));
                // The progress is hidden right after the password activity is started, the same as
                // in the password switch branch.
                hideProgress();
            }
        });
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        folderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SelectFolderActivity.class));
            }
        });
        // This runs after the listeners are attached. With a hidden stored folder and a checked
        // sound-file switch, it saves false and renames the Recordings folder to its dot-prefixed
        // name.
        updateHiddenState(new File(Prefs.getString(getContext(), "PREF_RECORDING_PATH")), false);
        selectedContactsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SelectedContactActivity.class));
            }
        });
        ignoredContactsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "isIgnored" extra makes the same contact activity open in ignored mode.
                startActivity(new Intent(getContext(), SelectedContactActivity.class).putExtra("isIgnored", true));
            }
        });
        backupCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShowFragment(false);
            }
        });
        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShowFragment(false);
            }
        });
        // Hides two sections when AppUtils reports that extra options should be hidden.
        if (AppUtils.shouldHideExtraOptions(getActivity())) {
            view.findViewById(R.id.K3).setVisibility(View.GONE);
            view.findViewById(R.id.P3).setVisibility(View.GONE);
        }
        // This hook runs after all views are bound; it is empty in this class.
        onViewReady(view);
        getActivity().getIntent().getStringExtra("type");
        // Only the fragment created for section 0 shows the ad view. Without arguments, nothing is
        // loaded.
        if (getArguments() != null && getArguments().getInt("section_number") == 0) {
            loadAdView();
        }
    }

    /**
     * Empty here. It receives the fully bound root view from onViewCreated.
     */
    public void onViewReady(View view) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.Q, container, false);
    }

    /**
     * Reloads the switch from Prefs when called from outside this class. The listener is attached,
     * so a change re-saves the same value.
     */
    public void refreshRecordCallsSwitch() {
        if (recordCallsSwitch != null) {
            recordCallsSwitch.setChecked(Prefs.getBoolean(getContext(), "PREF_RECORD_CALLS", true));
        }
    }

    /**
     * The title is a literal string, and the choice is stored as PREF_AUDIO_FORMAT.
     */
    private void showFormatDialog(View button) {
        showOptionDialog((Button) button, "Select Audio Format", R.array.a);
    }

    /**
     * The choice is stored as PREF_RECORD_DELETE.
     */
    private void showDeleteDialog(View button) {
        showOptionDialog((Button) button, getString(R.string.h), R.array.b);
    }
}
