/*
 * Base home screen that starts a chain of prompts on creation. First comes a dialog offering to
 * turn call recording back on; its dismissal opens a rate-us dialog on every seventh try, and
 * either that dismissal or the skipped rate-us step leads to a set-password suggestion on every
 * tenth try. Counters and opt-outs are kept in Prefs, so this cadence carries across launches. The
 * class also passes account events from the more-apps page to the cloud base class and keeps the
 * moreAppFragment header in step with sign-in state. moreAppFragment is not assigned in this
 * class, so every use checks it for null.
 */
package com.app.autocallrecorder.activities;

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
import com.app.autocallrecorder.adapter.LanguageAdapter;
import com.app.autocallrecorder.fragments.MoreAppFragment;
import com.app.autocallrecorder.interfaces.MoreAppFragmentListener;
import com.app.autocallrecorder.utils.AppUtils;
import com.app.autocallrecorder.utils.Prefs;
import com.app.autocallrecorder.utils.RecordingList;
import com.app.drive.CloudBaseActivity;
import com.calldorado.Calldorado;

import engine.app.adshandler.PromptHander;

public abstract class HomeActivity extends CloudBaseActivity implements
		MoreAppFragmentListener {

	@Override
	public void onMoreAppPageOpened() {
		onAccountButtonClick();
	}

	@Override
	public void onMoreAppRefresh() {
		// Responds by showing the language picker dialog.
		showLanguageDialog(this);
	}

	@Override
	public void onSignInError() {
		clearSignedIn();
	}

	public MoreAppFragment moreAppFragment;
	/**
	 * Guards showRecordCallsDialog so the prompt chain starts at most once per instance.
	 */
	public boolean recordPromptShown = false;
	/**
	 * True until the first onResume, so the settings check runs for the launch intent only and not
	 * on later resumes.
	 */
	public boolean firstResume = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initCalldorado();

		showRecordCallsDialog();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the list held by the shared RecordingList instance when this activity is
		// destroyed.
		RecordingList.getInstance().clear();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (firstResume) {
			firstResume = false;
			// Settings open only when isFromCallDorado is true and the launch intent also carries
			// PARAM_OPEN_SETTING.
			if (isFromCallDorado()) {
				if (getIntent().hasExtra("PARAM_OPEN_SETTING")) {
					openSettings();
				}
			}
		}
	}


	private void initCalldorado() {
		Calldorado.i(this, new Calldorado.OverlayCallback() {
			@Override
			public void a(boolean success) {
				// The boolean passed to the callback is ignored; p is called either way.
				Calldorado.p(HomeActivity.this);
			}
		});
	}

	/**
	 * Offers to turn call recording back on, unless the user opted out. Shown
	 * at most once per activity instance; the rate-us dialog follows on
	 * dismiss.
	 */
	private void showRecordCallsDialog() {
		if (recordPromptShown) {
			return;
		}
		// Set before the pref check, so a second call returns at once even when no dialog was
		// shown the first time.
		recordPromptShown = true;
		boolean recordCalls = Prefs.getBoolean2(this, "PREF_RECORD_CALLS", true);
		boolean dontAsk = Prefs.getBoolean2(this, "PREF_RECORD_CALLS_DONT", false);
		// The dialog appears only when recording is off and the don't-ask box was never ticked;
		// otherwise nothing is shown and the rate-us and password chain does not start from here.
		if (!recordCalls && !dontAsk) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.enable_recording_message);
			builder.setPositiveButton(R.string.enable,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Prefs.putBoolean(HomeActivity.this, "PREF_RECORD_CALLS", true);
							// The pref is written first, then the subclass hook runs.
							HomeActivity.this.onRecordCallsEnabled();
						}
					});
			builder.setNegativeButton(R.string.cancel, null);

			View view = getLayoutInflater().inflate(
					R.layout.dialog_dont_show_again, null);
			((CheckBox) view.findViewById(R.id.checkbox_dont_show))
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							// Writes on every toggle, even if the dialog is later cancelled, so
							// unticking before closing undoes the opt-out.
							Prefs.putBoolean(HomeActivity.this, "PREF_RECORD_CALLS_DONT", isChecked);
						}
					});
			builder.setView(view);

			Dialog dialog = builder.create();
			// Any dismissal continues the chain with the rate-us dialog: enable, cancel, back or a
			// touch outside.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					HomeActivity.runRateUsDialog(HomeActivity.this);
				}
			});
			dialog.show();
		}
	}

	/**
	 * Every tenth call suggests setting a password, unless that is turned off.
	 */
	private void showSetPasswordDialog() {
		// Returns without touching the counter when isAdsAllowed is true or PREF_SHOW_PASSWORD is
		// set.
		if (isAdsAllowed()) {
			return;
		}
		if (Prefs.getBoolean2(this, "PREF_SHOW_PASSWORD", false)) {
			return;
		}
		// Example: a stored 9 becomes 10, which resets it to 0 and shows the dialog; a stored 3
		// becomes 4 and nothing is shown.
		int count = Prefs.getInt2(this, "PREF_PASSWORD_COUNT", 0) + 1;
		Prefs.putInt(this, "PREF_PASSWORD_COUNT", count);
		if (count >= 10) {
			String title = getString(R.string.set_password_title);
			Prefs.putInt(this, "PREF_PASSWORD_COUNT", 0);
			new AlertDialog.Builder(this)
					.setTitle(title)
					.setIcon(R.drawable.ic_dialog_icon)
					.setMessage(getString(R.string.set_password_message))
					.setPositiveButton(getString(R.string.enable) + " " + getString(R.string.now),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									HomeActivity.this.startActivity(new Intent(
											HomeActivity.this, ChangePasswordActivity.class));
								}
							})
					.setNeutralButton(R.string.later,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}).show();
		}
	}

	/**
	 * Every seventh call asks the user to rate the app; otherwise, or after
	 * the dialog is dismissed, the set-password suggestion is tried.
	 */
	private void showRateUsDialog() {
		// The counter is stored on every call. Example: a stored 6 becomes 7, which resets it to 0
		// and shows the dialog; a stored 2 becomes 3 and control goes straight to
		// showSetPasswordDialog.
		int count = Prefs.getInt2(this, "PREF_RATE_US_COUNT", 0) + 1;
		Prefs.putInt(this, "PREF_RATE_US_COUNT", count);
		if (count >= 7) {
			String appName = getString(R.string.app_name);
			Prefs.putInt(this, "PREF_RATE_US_COUNT", 0);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.rate) + " " + appName);
			builder.setPositiveButton(getString(R.string.rate) + " " + getString(R.string.now),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							new PromptHander().rateUs(true, HomeActivity.this);
						}
					});
			builder.setNeutralButton(R.string.later,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			builder.setIcon(R.drawable.ic_dialog_icon);
			builder.setMessage(getString(R.string.rate_message_start) + " " + appName
					+ ", " + getString(R.string.rate_message_end));

			Dialog dialog = builder.create();
			// Dismissing also follows a tap on rate or later, so the password counter advances
			// once on each run of this method, whichever branch is taken.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					HomeActivity.runPasswordDialog(HomeActivity.this);
				}
			});
			dialog.show();
		} else {
			showSetPasswordDialog();
		}
	}

	private void showLanguageDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The adapter gets the stored language index. Picking row which stores that index, applies
		// it and reloads the app, so the adapter's row order must match the indexes applyLanguage
		// accepts.
		builder.setAdapter(new LanguageAdapter(context, Prefs.getInt2(context,
				"PREF_LANGUAGE_POSTION", 0)), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Prefs.putInt(context, "PREF_LANGUAGE_POSTION", which);
				AppUtils.applyLanguage(context, which);
				AppUtils.reloadApp(context);
			}
		});

		View titleView = LayoutInflater.from(context).inflate(
				R.layout.dialog_app_title, null);
		TextView title = ((TextView) titleView.findViewById(R.id.txt_title));
		title.setText(getResources().getString(
				R.string.App_have_been_translated_in_other_languages));

		builder.setCustomTitle(titleView);
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Calls dismissDialog even when the fragment is null.
	 */
	public void updateMoreAppFragment(String name, String email) {
		if (moreAppFragment != null) {
			moreAppFragment.setHeaderText(name, email);
		}
		dismissDialog();
	}

	@Override
	public void setAccountImage(Bitmap bm) {
		super.setAccountImage(bm);
		if (moreAppFragment != null) {
			moreAppFragment.setHeaderImage(bm);
		}
	}

	@Override
	public void clearSignedIn() {
		super.clearSignedIn();
		if (moreAppFragment != null) {
			moreAppFragment.resetHeader();
		}
	}

	/**
	 * Static entry points that the dismiss listeners use to move to the next dialog in the chain.
	 */
	public static void runRateUsDialog(HomeActivity activity) {
		activity.showRateUsDialog();
	}

	public static void runPasswordDialog(HomeActivity activity) {
		activity.showSetPasswordDialog();
	}

	/**
	 * Called after the user agreed to turn call recording back on.
	 */
	public abstract void onRecordCallsEnabled();
}
