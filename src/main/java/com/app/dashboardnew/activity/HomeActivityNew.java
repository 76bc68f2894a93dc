/*
 * Abstract home-screen base that adds startup prompts, a language picker and account hooks on top
 * of the cloud base activity. On create it requests the overlay permission, then starts a chain:
 * dismissing the record-calls dialog leads to the rate-us check, and dismissing that dialog leads
 * to the password check. The rate-us and password checks each keep a counter in Prefs, show their
 * dialog only at a threshold, then reset it. Subclasses supply onRecordCallsAccepted, and
 * moreAppFragment, when set, is kept in step with account changes.
 */
package com.app.dashboardnew.activity;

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

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.activities.ChangePasswordActivity;
import com.app.autocallrecorder.adapter.LanguageAdapter;
import com.app.autocallrecorder.fragments.MoreAppFragment;
import com.app.autocallrecorder.interfaces.MoreAppFragmentListener;
import com.app.autocallrecorder.utils.AppUtils;
import com.app.autocallrecorder.utils.Prefs;
import com.app.dashboardnew.Utils.RecordingListHelper;
import com.app.dashboardnew.drive.CloudBaseActivityNew;
import com.calldorado.Calldorado;

import engine.app.adshandler.PromptHander;

public abstract class HomeActivityNew extends CloudBaseActivityNew implements MoreAppFragmentListener {
    /**
     * May be null; every use here checks it first.
     */
    public MoreAppFragment moreAppFragment;
    /**
     * Makes showRecordCallsPrompt run at most once per activity instance.
     */
    public boolean recordPromptShown = false;
    /**
     * Lets onResume act on the settings extra only on the first resume, not on each return to this
     * screen.
     */
    public boolean firstResume = true;

    public final void showLanguageDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The saved position preselects the current language, defaulting to 0.
        LanguageAdapter customAdapter = new LanguageAdapter(context, Prefs.getInt2(context, "PREF_LANGUAGE_POSTION", 0));
        builder.setAdapter(customAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Prefs.putInt(context, "PREF_LANGUAGE_POSTION", item);
                AppUtils.applyLanguage(context, item);
                // The app is restarted so that the newly applied language reaches every screen.
                AppUtils.restartApp(context);
            }
        });

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(2131559077, null);
        TextView titleView = layout.findViewById(R.id.app_title);

        titleView.setText(getResources().getString(2131953302));
        builder.setCustomTitle(layout);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public final void showRecordCallsPrompt() {
        if (recordPromptShown) {
            return;
        }
        recordPromptShown = true;

        // With these defaults, recording is on and the prompt is skipped; it appears only after
        // recording was turned off while "don't ask" is still unchecked.
        Boolean recordCall = Prefs.getBoolean2(this, "PREF_RECORD_CALLS", true);
        Boolean dontAsk = Prefs.getBoolean2(this, "PREF_RECORD_CALLS_DONT", false);
        if (!recordCall && !dontAsk) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(2131952220);
            alertDialogBuilder.setPositiveButton(2131952252, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Prefs.putBoolean(HomeActivityNew.this, "PREF_RECORD_CALLS", true);

                    // Subclass hook, called after the preference has already been set to true.
                    onRecordCallsAccepted();
                }
            });

            // Cancel only closes the dialog; the dismiss listener below still moves the chain on.
            alertDialogBuilder.setNegativeButton(R.string.cancel, null);

            LayoutInflater layoutInflater = getLayoutInflater();
            View promptView = layoutInflater.inflate(2131559073, null);
            CheckBox dontAskAgainCheckbox = promptView.findViewById(R.id.checkbox);
            dontAskAgainCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Saved on every toggle, so the choice holds however the dialog is closed.
                    Prefs.putBoolean(HomeActivityNew.this, "PREF_RECORD_CALLS_DONT", isChecked);
                }
            });
            alertDialogBuilder.setView(promptView);

            Dialog dialog = alertDialogBuilder.create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // This is the only way into the rate-us step: when this dialog isn't shown,
                    // neither the rate-us nor the password check runs from onCreate.
                    continueRateUsPrompt(HomeActivityNew.this);
                }
            });
            dialog.show();
        }
    }

    /**
     * Static bridge so the anonymous dismiss listener can call the instance method.
     */
    public static void continueRateUsPrompt(HomeActivityNew that) {
        that.showRateUsPrompt();
    }

    public final void showRateUsPrompt() {
        // Counts passes through this step. For example, a stored 6 becomes 7, which shows the
        // dialog and stores 0, so the dialog appears on every seventh pass.
        int rate_us_count = Prefs.getInt2(this, "PREF_RATE_US_COUNT", 0);
        rate_us_count++;
        Prefs.putInt(this, "PREF_RATE_US_COUNT", rate_us_count);
        if (rate_us_count >= 7) {
            String appName = getString(R.string.app_name);
            Prefs.putInt(this, "PREF_RATE_US_COUNT", 0);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getString(2131953157)
                    + " " + appName);
            alertDialogBuilder.setPositiveButton(getString(2131953157) + " " + getString(2131952983),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            new PromptHander().rateUsDialog(true, HomeActivityNew.this);

                        }
                    });
            alertDialogBuilder.setNeutralButton(2131953208, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            alertDialogBuilder.setIcon(2131232475);
            alertDialogBuilder.setMessage(getString(2131953161) + " "
                    + appName + ", " + getString(2131953162));

            Dialog dialog = alertDialogBuilder.create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // The password check follows once the rate-us dialog closes, by any button or
                    // by back.
                    continuePasswordPrompt(HomeActivityNew.this);
                }
            });
            dialog.show();
        } else {
            // Below the threshold, the chain goes straight on to the password check.
            showPasswordPrompt();
        }
    }

    public static void continuePasswordPrompt(HomeActivityNew that) {
        that.showPasswordPrompt();
    }

    public final void showPasswordPrompt() {
        // This prompt is only for users without ads; while ads are allowed, neither the counter
        // nor the dialog is touched.
        boolean adsAllowed = isAdsAllowed();
        if (adsAllowed) {
            return;
        }

        // When PREF_SHOW_PASSWORD is true, the prompt stops for good and no count is kept.
        Boolean passwordPromptNo = Prefs.getBoolean2(this, "PREF_SHOW_PASSWORD", false);

        if (passwordPromptNo) {
            return;
        }

        // Same scheme as rate-us with a threshold of 10: a stored 9 becomes 10, which shows the
        // dialog and resets the count to 0.
        int password_count = Prefs.getInt2(this, "PREF_PASSWORD_COUNT", 0);
        password_count++;
        Prefs.putInt(this, "PREF_PASSWORD_COUNT", password_count);
        if (password_count >= 10) {
            final String title = getString(2131952254);
            Prefs.putInt(this, "PREF_PASSWORD_COUNT", 0);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomeActivityNew.this);
            alertDialogBuilder.setTitle(title)
                    .setIcon(2131232475)
                    .setMessage(getString(2131953047))
                    .setPositiveButton(
                            getString(2131952252) + " " + getString(2131952983),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // Accepting leads to the screen where the password is set.
                                    startActivity(new Intent(HomeActivityNew.this, ChangePasswordActivity.class));
                                }
                            });
            alertDialogBuilder.setNeutralButton(2131953208, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    public void updateMoreApps(String appUrl, String appIcon) {
        if (moreAppFragment != null) {
            moreAppFragment.setAccountDetails(appUrl, appIcon);
        }
        // dismissDialog runs whether or not the fragment exists.
        dismissDialog();
    }

    @Override
    public void setAccountImage(Bitmap bitmap) {
        // The base class handles the image first, then the fragment's copy is updated.
        super.setAccountImage(bitmap);
        if (moreAppFragment != null) {
            moreAppFragment.setAccountImage(bitmap);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initCalldorado();

        showRecordCallsPrompt();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the shared RecordingListHelper instance when this screen is destroyed.
        RecordingListHelper.getInstance().release();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (firstResume) {
            firstResume = false;

            // Opens settings only when isFromCallDorado is true and the PARAM_OPEN_SETTING extra
            // is present; the extra's value itself is not read.
            if (isFromCallDorado() && getIntent().hasExtra("PARAM_OPEN_SETTING")) {
                openSettings();
            }
        }
    }

    /**
     * initialzing calldoardo Page
     */
    public final void initCalldorado() {
        // The callback ignores the permission result b and calls Calldorado.p whatever the answer.
        Calldorado.requestOverlayPermission(this, new Calldorado.OverlayCallback() {
            @Override
            public void onPermissionFeedback(boolean b) {
                Calldorado.p(HomeActivityNew.this);
            }
        });
    }

    @Override
    public void onMoreAppPageOpened() {
        // Opening the more-apps page starts the login flow.
        onLoginClicked();
    }

    @Override
    public void onSignedOut() {
        super.onSignedOut();

        if (moreAppFragment != null) {
            moreAppFragment.clearAccount();
        }
    }

    @Override
    public void onSignInError() {
        // A sign-in error is handled like a sign-out, which also clears the fragment's account.
        onSignedOut();
    }

    @Override
    public void onMoreAppRefresh() {
        // The more-apps refresh action opens the language picker.
        showLanguageDialog(this);
    }

    /**
     * Called once the user has accepted "Record Calls".
     */
    public abstract void onRecordCallsAccepted();
}
