/*
 * Base for the main screen that chains start-up prompts and relays cloud account state to the
 * more-apps fragment. onCreate shows a record-calls prompt when recording is off and the prompt
 * has not been muted. Dismissing that prompt leads to the rate prompt, and that one leads to the
 * password prompt. Each of those two appears only once its own preference counter reaches its
 * threshold. Sign-in resets, profile data and the avatar are passed to moreAppFragment when a
 * subclass has set it.
 */
package com.app.libs.autocallrecorder.activities;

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
import android.widget.ListAdapter;
import android.widget.TextView;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.adapter.LanguageAdapter;
import com.app.libs.autocallrecorder.fragments.MoreAppFragment;
import com.app.libs.autocallrecorder.interfaces.MoreAppFragmentListener;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.Prefs;
import com.app.libs.autocallrecorder.utils.RecordingList;
import com.app.libs.drive.CloudBaseActivity;

public abstract class HomeActivity extends CloudBaseActivity implements MoreAppFragmentListener {

    /**
     * Makes the record-calls prompt, and so the chain behind it, run at most once per activity
     * instance.
     */
    public boolean recordDialogShown = false;
    public MoreAppFragment moreAppFragment;
    public boolean firstResume = true;

    /**
     * Called from the rate dialog's dismiss listener to continue the chain to the password prompt.
     */
    public static void onRateDialogDismissed(HomeActivity activity) {
        activity.showPasswordDialog();
    }

    public static void onRecordDialogDismissed(HomeActivity activity) {
        activity.showRateUsDialog();
    }

    private void showRateUsDialog() {
        // The count is incremented and stored on each call. With 6 stored, the next call stores 7,
        // then resets to 0 and shows the dialog. Below the threshold the chain skips straight to
        // the password prompt.
        int rateUsCount = Prefs.getInt(this, "PREF_RATE_US_COUNT", 0);
        rateUsCount += 1;
        Prefs.setInt(this, "PREF_RATE_US_COUNT", rateUsCount);
        if (rateUsCount >= 7) {
            String app_name = getString(R.string.e);
            //reset to 0
            Prefs.setInt(this, "PREF_RATE_US_COUNT", 0);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.Q0) + " " + app_name);
            builder.setPositiveButton(getString(R.string.Q0) + " " + getString(R.string.t0), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setNeutralButton(R.string.Y0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.setIcon(R.drawable.a);
            builder.setMessage(
                    getString(R.string.R0) + " " + app_name + ", " +
                            getString(R.string.S0)
            );


            final Dialog dialog = builder.create();
            // The password prompt follows once this dialog is dismissed, whichever button closed
            // it.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onRateDialogDismissed(HomeActivity.this);
                }
            });
            dialog.show();
        } else {
            showPasswordDialog();
        }
    }

    private void showRecordCallsDialog() {
        if (recordDialogShown) {
            return;
        }
        recordDialogShown = true;
        // Both defaults mean no prompt appears while neither preference has been written.
        Boolean recordCalls = Prefs.getBoolean(this, "PREF_RECORD_CALLS", true);
        Boolean recordCallsDont = Prefs.getBoolean(this, "PREF_RECORD_CALLS_DONT", false);

        // The prompt appears only when recording is off and the checkbox was never ticked.
        // Otherwise nothing chains on from here, so onCreate reaches neither the rate prompt nor
        // the password prompt.
        if (!recordCalls && !recordCallsDont) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.C);
            builder.setPositiveButton(R.string.I, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Prefs.setBoolean(HomeActivity.this, "PREF_RECORD_CALLS", true);
                    HomeActivity.this.onCallRecordingEnabled();
                }
            });
            builder.setNegativeButton(R.string.r, null);

            View root = getLayoutInflater().inflate(R.layout.f0, null);
            CheckBox doNotShow = root.findViewById(R.id.w0);
            // The checkbox stores its state at once, so a tick takes effect even if the dialog is
            // then closed with the negative button.
            doNotShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    Prefs.setBoolean(HomeActivity.this, "PREF_RECORD_CALLS_DONT", isChecked);
                }
            });
            builder.setView(root);

            final Dialog dialog = builder.create();
            // Any way of closing, including the positive button, moves on to the rate prompt.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onRecordDialogDismissed(HomeActivity.this);
                }
            });
            dialog.show();
        }
    }

    private void showPasswordDialog() {

        // Both early returns happen before the counter is touched, so these calls do not count
        // toward the threshold.
        if (shouldShowAds()) return;

        if (Prefs.getBoolean(this, "PREF_SHOW_PASSWORD", false))
            return;

        int passwordCount = Prefs.getInt(this, "PREF_PASSWORD_COUNT", 0);
        passwordCount += 1;
        Prefs.setInt(this, "PREF_PASSWORD_COUNT", passwordCount);
        // Same scheme as the rate counter with a threshold of 10: the tenth counted call shows the
        // prompt and resets the count to 0. The positive button opens ChangePasswordActivity.
        if (passwordCount >= 10) {
            String title = this.getString(R.string.J);
            Prefs.setInt(this, "PREF_PASSWORD_COUNT", 0);

            String password = this.getString(R.string.H0);
            new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setIcon(R.drawable.a)
                    .setMessage(password)
                    .setPositiveButton(getResources().getString(R.string.I) + " " + this.getString(R.string.t0), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            startActivity(new Intent(HomeActivity.this, ChangePasswordActivity.class));
                        }
                    })
                    .setNeutralButton(R.string.Y0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).show();
        }
    }

    private void showLanguageDialog(final Context context) {
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The stored position marks the current language in the list. Picking an item stores that
        // position, applies it through AppUtils and reopens the launcher activity.
        ListAdapter adapter = new LanguageAdapter(context, Prefs.getInt(context, "PREF_LANGUAGE_POSTION", 0));
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int position) {
                Prefs.setInt(context, "PREF_LANGUAGE_POSTION", position);
                AppUtils.changeLanguage(context, position);
                AppUtils.openLauncherActivity(context);
            }
        });
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.g0, null);
        final TextView title = root.findViewById(R.id.j5);
        title.setText(getResources().getString(R.string.a1));
        builder.setCustomTitle(root);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void resetSignIn() {
        super.resetSignIn();

        if (moreAppFragment != null) {
            moreAppFragment.clearProfile();
        }
    }

    public void updateCloudData(String email, String name) {
        if (moreAppFragment != null) {
            moreAppFragment.showProfile(email, name);
        }
        // Dismisses the progress dialog whether or not a fragment is present to show the profile.
        dismissProgressDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showRecordCallsDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared RecordingList when this activity is destroyed.
        RecordingList.getInstance().clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the first resume after creation checks the extra; later resumes skip it.
        if (firstResume) {
            firstResume = false;
            if (isPermissionsRequired() && getIntent().hasExtra("PARAM_OPEN_SETTING")) {
                // DashBoardActivity maps onShareClicked to the SETTING tab, so a launch that
                // carries PARAM_OPEN_SETTING while permissions are missing goes straight there.
                onShareClicked();
            }
        }
    }

    @Override
    public void setAccountImage(Bitmap image) {
        super.setAccountImage(image);
        if (moreAppFragment != null) moreAppFragment.setAvatar(image);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling with onSetupActivity. DashBoardActivity reaches this
        // only from its home tab.
        onSetupActivity(this);
    }

    @Override
    public void onSignInFailed() {
        // Failed sign-in goes through resetSignIn so overrides run: profile clearing here, and the
        // cloud empty state in DashBoardActivity.
        resetSignIn();
    }

    public abstract void onCallRecordingEnabled();

    public abstract void openSettings();

    @Override
    public void onCloseClicked() {
        toggleSignIn();
    }

    @Override
    public void onRateClicked() {
        // The rate callback opens the language picker, not a rating flow.
        showLanguageDialog(this);
    }
}
