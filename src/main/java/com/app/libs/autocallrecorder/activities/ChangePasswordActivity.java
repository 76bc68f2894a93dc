/*
 * Password setup with a two-step entry. The toolbar save item submits the field. The first valid
 * entry is held in savedPassword and the field is cleared. A second, matching entry is written to
 * preferences, and the screen then moves on to SetPassRecoveryActivity. The on-screen keypad
 * appends characters up to six, deletes the last one, or resets the flow to its first step. The
 * reset button uses saveItem, so onCreateOptionsMenu must already have run.
 */
package com.app.libs.autocallrecorder.activities;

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

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.utils.Prefs;

public class ChangePasswordActivity extends BaseActivity {
    public EditText passwordInput;
    /**
     * While null, the next submit is the first entry; once set, it is the value the confirmation
     * must equal.
     */
    public String savedPassword = null;
    public MenuItem saveItem;
    public TextView statusText;

    // The first entry is kept, the second entry has to match it before the password is stored
    public final void submitPassword(MenuItem item) {
        String password = this.passwordInput.getText().toString();
        // The checks run in order: empty, then shorter than four characters. So "123" is rejected
        // before it is ever stored or compared.
        if (TextUtils.isEmpty(password)) {
            this.passwordInput.setError(getResources().getString(R.string.O0));
        } else if (password.length() < 4) {
            this.passwordInput.setError(getResources().getString(R.string.I0));
        } else if (this.savedPassword == null) {
            this.savedPassword = password;
            this.statusText.setText(getResources().getString(R.string.v));
            item.setTitle(getResources().getString(R.string.D));
            this.passwordInput.setText("");
        } else if (!this.savedPassword.equals(password)) {
            this.passwordInput.setError(getResources().getString(R.string.J0));
        } else {
            Prefs.setString(this, "PREF_SAVE_PASSWORD", password);
            startActivity(new Intent(this, SetPassRecoveryActivity.class));
            finish();
        }
    }

    public void onClickKeyPadButton(View view) {
        // Input is capped at six characters, and extra presses are ignored but still clear any
        // error. With the four-character minimum, a stored password is 4 to 6 characters long.
        if (this.passwordInput.length() < 6) {
            this.passwordInput.setText(new StringBuffer().append(this.passwordInput.getText().toString()).append(((Button) view).getText().toString()).toString());
        }
        this.passwordInput.setError(null);
    }

    public void onClickKeyPadButtonBack(View view) {
        if (this.passwordInput.length() > 0) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(this.passwordInput.getText().toString());
            if (buffer.length() > 0) {
                buffer.deleteCharAt(buffer.length() - 1);
                this.passwordInput.setText(buffer);
            }
        }
        this.passwordInput.setError(null);
    }

    /**
     * Returns to the first step: it drops the held first entry and resets the status text and save
     * item title that submitPassword changed.
     */
    public void onClickKeyPadButtonCross(View view) {
        this.passwordInput.setText("");
        this.statusText.setText(getResources().getString(R.string.L));
        this.savedPassword = null;
        this.saveItem.setTitle(getResources().getString(R.string.m0));
        this.passwordInput.setError(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.j);
        setSupportActionBar((Toolbar) findViewById(R.id.z4));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.passwordInput = (EditText) findViewById(R.id.P0);
        this.statusText = (TextView) findViewById(R.id.S4);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.e, menu);
        this.saveItem = menu.findItem(R.id.l2);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.l2) {
            submitPassword(item);
        }
        // After submitPassword, selecting the save item still falls through, so the superclass
        // result is what the menu receives.
        return super.onOptionsItemSelected(item);
    }
}
