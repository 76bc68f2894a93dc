package com.app.autocallrecorder.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.utils.AppUtils;
import com.app.autocallrecorder.utils.Prefs;

public class ChangePasswordActivity extends BaseActivity {
	public EditText passwordInput;
	public TextView hintView;
	public MenuItem nextMenuItem;
	/**
	 * Null while the first entry is pending. Once set, it holds the first valid entry, which the
	 * next submission must match.
	 */
	public String firstPassword = null;

	/**
	 * Appends the pressed key to the PIN, up to six digits.
	 *
	 * @param v
	 *            the pressed keypad button.
	 */
	public void onClickKeyPadButton(View v) {
		// Input is capped at six characters. Presses beyond that are ignored, though the error is
		// still cleared.
		if (passwordInput.length() < 6) {
			String value = new StringBuffer().append(passwordInput.getText()
					.toString()).append(((Button) v).getText().toString())
					.toString();
			passwordInput.setText(value);
		}
		passwordInput.setError(null);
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

	/**
	 * Clears the input and starts the password entry over.
	 *
	 * @param v
	 *            the pressed keypad button.
	 */
	public void onClickKeyPadButtonCross(View v) {
		passwordInput.setText("");
		hintView.setText(getResources().getString(R.string.enter_password));
		// Clearing this returns the flow to the first-entry stage, so the next valid entry is not
		// taken as a confirmation.
		firstPassword = null;
		nextMenuItem.setTitle(getResources().getString(R.string.next));
		passwordInput.setError(null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Applied before the layout is inflated, so its strings use the chosen language.
		AppUtils.applyLanguage(this, Prefs.getInt2(this,
				"PREF_LANGUAGE_POSTION", 0));

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_change_password);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().y(true);
		getSupportActionBar().D(R.drawable.ic_close);

		passwordInput = (EditText) findViewById(R.id.editTextFirstEnterPin);
		hintView = (TextView) findViewById(R.id.txt_hint_pass);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.change_password, menu);

		// Kept so the cross key can set the title back to Next after submitPassword changed it to
		// Done.
		nextMenuItem = menu.findItem(R.id.action_next);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.action_next:
			// Unlike home, this case goes on to the superclass call and returns its result.
			submitPassword(item);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Validates the entered password; the first valid entry is kept and must
	 * be confirmed by a second, equal entry before it is saved.
	 *
	 * @param item
	 *            the menu item selected by the user.
	 */
	public final void submitPassword(MenuItem item) {
		final String password = passwordInput.getText().toString();

		if (TextUtils.isEmpty(password)) {
			passwordInput.setError(getResources().getString(
					R.string.Please_enter_a_password_));
			return;
		}

		// Accepted lengths are four to six, since the keypad stops at six.
		if (password.length() < 4) {
			passwordInput.setError(getResources().getString(
					R.string.Your_password_must_have_minimum_4_charecters));
			return;
		}

		// First stage: keep the entry, clear the field and ask for it again.
		if (firstPassword == null) {
			firstPassword = password;
			hintView.setText(getResources().getString(
					R.string.Re_enter_password));
			item.setTitle(getResources().getString(R.string.done));
			passwordInput.setText("");
			return;
		}

		// On a mismatch firstPassword is kept, so only the confirmation is retried. The cross key
		// restarts from the first entry.
		if (!firstPassword.equals(password)) {
			// PIN do not match
			passwordInput.setError(getResources().getString(
					R.string.Passwords_do_not_match));
			return;
		}

		// we have a valid password
		Prefs.putString(this, "PREF_SAVE_PASSWORD", password);

		startActivity(new Intent(this, SetPassRecoveryActivity.class));
		finish();
	}
}
