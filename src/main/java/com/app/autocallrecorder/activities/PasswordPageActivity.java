/*
 * Lock screen that checks a typed PIN against the one stored under PREF_SAVE_PASSWORD and closes
 * once they match. Keypad handlers edit passwordInput, and every edit reaches onTextChanged, which
 * does the comparison, so there is no submit step. With no stored password the screen finishes at
 * once, returning RESULT_OK to a caller that set from_splash. A recovery fragment can be pushed
 * into the container, and onBackPressed pops it before falling back to the launcher home screen.
 */
package com.app.autocallrecorder.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.app.autocallrecorder.R;
import com.app.libs.autocallrecorder.activities.BaseActivity;
import com.app.libs.autocallrecorder.fragments.PassRecoveryFragment;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.Prefs;

import engine.app.analytics.EngineAnalyticsConstant;

public class PasswordPageActivity extends BaseActivity implements TextWatcher {
	public EditText passwordInput;
	public String savedPassword;

	/**
	 * The native ad goes into customnativeholder only when isAdsAllowed is true.
	 */
	public final void showAdBanner() {
		if (isAdsAllowed()) {
			showNativeAd((LinearLayout) findViewById(R.id.customnativeholder),
					EngineAnalyticsConstant.Companion.getPasswordPageAdTag());
		}
	}

	@Override
	public void onBackPressed() {
		// Read before super.onBackPressed, because that call pops the back stack; read afterwards,
		// the count could no longer tell that a fragment was closed.
		boolean poppingFragment = getSupportFragmentManager().getBackStackEntryCount() > 0;
		super.onBackPressed();
		if (poppingFragment) {
			return;
		}
		// With no fragment to pop, super has already finished the activity, and the launcher home
		// screen is started.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Appends the pressed key to the PIN, up to six digits.
	 *
	 * @param v
	 *            the pressed keypad button.
	 */
	public void onClickKeyPadButton(View v) {
		// Caps input at six characters; setText triggers onTextChanged, which checks each new
		// length.
		if (passwordInput.length() < 6) {
			String value = new StringBuffer().append(passwordInput.getText()
					.toString()).append(((Button) v).getText().toString())
					.toString();
			passwordInput.setText(value);
		}
	}

	/**
	 * Removes the last entered digit.
	 *
	 * @param v
	 *            the pressed keypad button.
	 */
	public void onClickKeyPadButtonBack(View v) {

		if (passwordInput.length() > 0) {
			StringBuffer stb_pin = new StringBuffer();
			stb_pin.append(passwordInput.getText().toString());

			if (stb_pin.length() > 0) {
				stb_pin.deleteCharAt(stb_pin.length() - 1);
				passwordInput.setText(stb_pin);
			}
		}
		passwordInput.setError(null);
	}

	public void onClickKeyPadButtonCross(View v) {
		passwordInput.setText("");
		passwordInput.setError(null);
	}

	/**
	 * Opens the password recovery screen on top of this one.
	 *
	 * @param v
	 *            the clicked view.
	 */
	public void onClickPasswordRecovery(View v) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.container,
				new PassRecoveryFragment());
		// The back-stack entry lets onBackPressed pop the fragment instead of leaving the screen.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppUtils.changeLanguage(this, Prefs.getInt2(this,
				"PREF_LANGUAGE_POSTION", 0));

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_password_page_layout);

		passwordInput = (EditText) findViewById(R.id.editTextFirstEnterPin);
		passwordInput.addTextChangedListener(this);

		// Empty when nothing is stored, which the check below treats as no password set.
		savedPassword = Prefs.getStringWithFallback(this,
				"PREF_SAVE_PASSWORD", "");

		// The forgot-password link stays hidden unless recovery was enabled.
		if (Prefs.getBoolean2(this,
				"PREF_PASSWORD_RECOVERY_ENABLE", false)) {
			findViewById(R.id.txt_forgot_pass).setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(savedPassword)) {
			if (this.getIntent().getBooleanExtra("from_splash", false)) {
				finishWithResult();
			} else {
				finish();
			}
		}

		showAdBanner();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String password = passwordInput.getText().toString();

		// Comparison starts at four characters, the minimum ChangePasswordActivity accepts.
		// Example: with 1234 stored, typing 1, 2 and 3 does nothing and 4 matches and finishes.
		// Any other entry of four or more characters shows the toast, and the inline error is
		// added only at six.
		if (password.length() >= 4) {
			if (password.equals(savedPassword)) {
				if (this.getIntent().getBooleanExtra("from_splash", false)) {
					// Splash launches get RESULT_OK with the launching intent as data; other
					// callers only see the activity finish.
					setResult(RESULT_OK, getIntent());
				}
				finish();
			} else {
				if (password.length() >= 6) {
					passwordInput.setError(getResources().getString(
							R.string.The_PIN_entered_is_incorrect));
				}
				Toast.makeText(
						this,
						getResources().getString(
								R.string.The_PIN_entered_is_incorrect),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	/**
	 * Reports success to the caller when no password is set.
	 */
	public final void finishWithResult() {
		Intent intent = getIntent();

		intent.getStringExtra("click_value");
		intent.getStringExtra("type");

		// RESULT_OK is sent without a data intent, unlike the match path in onTextChanged.
		setResult(RESULT_OK);
		finish();
	}

}
