/*
 * Base home screen for the call recorder that adds a chain of startup prompts and keeps an
 * optional MoreAppFragment in step with the cloud account state. On creation it may ask the user
 * to enable recording; dismissing that dialog runs the rate-us counter, and that step either shows
 * its own dialog or goes straight to the password counter. The rate-us dialog's dismissal also
 * leads to the password counter. Both counters are kept in Prefs, so they persist across launches.
 * Sign-out, sign-in errors, the account image and profile refreshes are forwarded to the fragment
 * only when it is set.
 */
package com.app.libs.dashboardnew.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.activities.ChangePasswordActivity;
import com.app.libs.autocallrecorder.adapter.LanguageAdapter;
import com.app.libs.autocallrecorder.fragments.MoreAppFragment;
import com.app.libs.autocallrecorder.interfaces.MoreAppFragmentListener;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.Prefs;
import com.app.libs.dashboardnew.Utils.RecordingListHelper;
import com.app.dashboardnew.drive.CloudBaseActivityNew;

public abstract class HomeActivityNew extends CloudBaseActivityNew implements MoreAppFragmentListener {
    /**
     * Guards showRecordCallsDialog so the dialog chain starts at most once per instance.
     */
    public boolean dialogShown = false;

    /**
     * Cleared on the first onResume so the settings check runs only once.
     */
    public boolean firstResume = true;
    /**
     * May stay null; each use below checks it first.
     */
    public MoreAppFragment moreAppFragment;

    /**
     * Does not call super, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            // Both conditions are required: an intent carrying PARAM_OPEN_SETTING does nothing if
            // isPermissionsRequired() returns false.
            if (isPermissionsRequired() && getIntent().hasExtra("PARAM_OPEN_SETTING")) {
                openSettings();
            }
        }
    }

    /**
     * onSignInError also routes here, so a failed sign-in clears the fragment's profile the same
     * way.
     */
    @Override
    public void onSignedOut() {
        super.onSignedOut();
        if (moreAppFragment != null)
            moreAppFragment.clearProfile();
    }

    public abstract void enableCallRecording();

    /**
     * Shows the settings page; asked for on the first resume when opened with PARAM_OPEN_SETTING.
     */
    public abstract void openSettings();

    @Override
    public void onSignInError() {
        onSignedOut();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared RecordingListHelper singleton's data when this activity is destroyed.
        RecordingListHelper.getInstance().clearAll();
    }


    /**
     * Reads the stored language position to initialise the adapter, defaulting to 0 when none is
     * saved.
     */
    private void showLanguageDialog(final Context context) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        int selectedLanguage = Prefs.getIntPref(context, "PREF_LANGUAGE_POSTION", 0);
        LanguageAdapter adp = new LanguageAdapter(context, selectedLanguage);
        // A tap saves the new position, applies the language, then opens the launcher activity.
        dialogBuilder.setAdapter(adp, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int position) {
                Prefs.putIntPref(context, "PREF_LANGUAGE_POSTION", position);
                AppUtils.changeLanguage(context, position);
                AppUtils.openLauncherActivity(context);
            }
        });

        View dialogView = LayoutInflater.from(context).inflate(R.layout.g0, null);
        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.j5);
        dialogTitle.setText(getResources().getString(R.string.a1));
        dialogBuilder.setCustomTitle(dialogView);
        dialogBuilder.create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The prompt chain starts here on every creation; the dialogShown guard only covers repeat
        // calls on the same instance.
        showRecordCallsDialog();
    }

    // Asks once per activity instance to turn call recording on, unless the user opted out.
    private void showRecordCallsDialog() {
        if (dialogShown) {
            return;
        }
        dialogShown = true;
        boolean recordCalls = Prefs.getBooleanPref(this, "PREF_RECORD_CALLS", true);
        boolean dontAsk = Prefs.getBooleanPref(this, "PREF_RECORD_CALLS_DONT", false);
        // The prompt appears only when recording is off and the user has not opted out. With
        // recording on, no dialog is shown, so the rate-us and password counters are not advanced
        // from this path.
        if (!recordCalls && !dontAsk) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.C);
            builder.setPositiveButton(R.string.I, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Prefs.putBooleanPref(HomeActivityNew.this, "PREF_RECORD_CALLS", true);
                    HomeActivityNew.this.enableCallRecording();
                }
            });
            // A null listener means the negative button only closes the dialog, which still fires
            // the dismiss listener below.
            builder.setNegativeButton(R.string.r, null);
            View dialogView = getLayoutInflater().inflate(R.layout.f0, null);
            CheckBox dontAskCheckBox = (CheckBox) dialogView.findViewById(R.id.w0);
            // Saves the opt-out as soon as the box changes, whichever button is then pressed.
            dontAskCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBooleanPref(HomeActivityNew.this, "PREF_RECORD_CALLS_DONT", isChecked);
                }
            });
            builder.setView(dialogView);
            Dialog dialog = builder.create();
            // Every close path (positive, negative or cancel) continues the chain to the rate-us
            // counter.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    checkRateUsDialog(HomeActivityNew.this);
                }
            });
            dialog.show();
        }
    }

    /**
     * Static entry points let the dismiss listeners move on to the next prompt.
     */
    public static void checkRateUsDialog(HomeActivityNew homeActivity) {
        homeActivity.showRateUsDialog();
    }

    public static void checkPasswordDialog(HomeActivityNew homeActivity) {
        homeActivity.showPasswordDialog();
    }

    // Suggests setting a password on every tenth call, unless a password is already set.
    private void showPasswordDialog() {
        // When shouldShowAds() is true the method returns before the counter is touched, so it
        // does not advance.
        if (shouldShowAds()) {
            return;
        }

        if (Prefs.getBooleanPref(this, "PREF_SHOW_PASSWORD", false)) {
            return;
        }
        // Example: a stored 9 becomes 10, which meets the threshold; the counter is reset to 0 and
        // the dialog is shown.
        int count = Prefs.getIntPref(this, "PREF_PASSWORD_COUNT", 0);
        count++;
        Prefs.putIntPref(this, "PREF_PASSWORD_COUNT", count);
        if (count >= 10) {
            final String app_name = getString(R.string.J);
            Prefs.putIntPref(this, "PREF_PASSWORD_COUNT", 0);
            new AlertDialog.Builder(this).setTitle(app_name).setIcon(R.drawable.a).setMessage(getString(R.string.H0))
                    .setPositiveButton(getString(R.string.I) + " " + getString(R.string.t0), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Intent intent = new Intent(HomeActivityNew.this, ChangePasswordActivity.class);
                            HomeActivityNew.this.startActivity(intent);
                        }
                    }).setNeutralButton(R.string.Y0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).show();
        }
    }

    // Shows the rate-us dialog on every seventh call, otherwise falls through to the password hint.
    private void showRateUsDialog() {
        // Incremented and saved on each call. A stored 6 becomes 7, which shows the dialog and
        // resets the counter to 0; any lower value goes to the else branch.
        int count = Prefs.getIntPref(this, "PREF_RATE_US_COUNT", 0);
        count++;
        Prefs.putIntPref(this, "PREF_RATE_US_COUNT", count);
        if (count >= 7) {
            final String app_name = getString(R.string.e);
            Prefs.putIntPref(this, "PREF_RATE_US_COUNT", 0);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.Q0) + " " + app_name);
            builder.setPositiveButton(getString(R.string.Q0) + " " + getString(R.string.t0), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setNeutralButton(R.string.Y0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.setIcon(R.drawable.a);
            builder.setMessage(getString(R.string.R0) + " " + app_name + ", " + getString(R.string.S0));
            AlertDialog dialog = builder.create();
            // Closing the rate-us dialog in any way moves on to the password counter, so both
            // counters advance on the same pass.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    checkPasswordDialog(HomeActivityNew.this);

                }
            });
            dialog.show();
        } else {
            // Without a rate-us dialog, the password counter still advances in the same call.
            showPasswordDialog();

        }
    }

    @Override
    public void setAccountImage(Bitmap profileImage) {
        // The parent handles the image first; the fragment's avatar is updated only if the
        // fragment exists.
        super.setAccountImage(profileImage);
        if (this.moreAppFragment != null)
            moreAppFragment.setAvatar(profileImage);
    }


    public void refreshMoreApps(String name, String email) {
        if (this.moreAppFragment != null) {
            moreAppFragment.showProfile(name, email);
        }
        // Dismisses the progress dialog even when there is no fragment to update.
        dismissProgressDialog();
    }

    /**
     * The rate callback from MoreAppFragment opens the language picker.
     */
    @Override
    public void onRateClicked() {
        showLanguageDialog(this);
    }

    /**
     * The fragment's close callback is handled as a login request.
     */
    @Override
    public void onCloseClicked() {
        onLoginClicked();
    }
}
