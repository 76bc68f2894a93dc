/*
 * Lets the user set or edit a password-recovery question and answer kept in Prefs. onCreate
 * applies the saved language and then fills both fields from any saved question and answer. The
 * save menu item calls saveRecovery, which checks both inputs and, only when both pass, stores
 * them, turns recovery on and closes the screen.
 */
package com.app.autocallrecorder.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.utils.AppUtils;
import com.app.autocallrecorder.utils.Prefs;

public class SetPassRecoveryActivity extends BaseActivity {
    public EditText answerInput;
    public TextView answerLabel;
    public EditText questionInput;
    public TextView questionLabel;
    public MenuItem saveItem;

    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView, so the chosen language is in place
        // before the layout is inflated.
        AppUtils.setLocale(this, Prefs.getInt(this, "PREF_LANGUAGE_POSTION", 0));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_security_question);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().y(true);
        getSupportActionBar().D(R.drawable.ic_check);
        this.questionInput = (EditText) findViewById(R.id.edt_security_question);
        this.answerInput = (EditText) findViewById(R.id.edt_security_answer);
        this.questionLabel = (TextView) findViewById(R.id.txt_security_question_label);
        this.answerLabel = (TextView) findViewById(R.id.txt_security_answer_label);

        String s1q1 = Prefs.getString(this, "PREF_SECURITY_QUESTION", "");
        String s2q1 = Prefs.getString(this, "PREF_SECURITY_ANSWER", "");
        if (!TextUtils.isEmpty(s1q1)) {
            this.questionInput.setText(s1q1);
            // Puts the cursor after the prefilled question text.
            this.questionInput.setSelection(s1q1.length());
        }
        if (!TextUtils.isEmpty(s2q1)) {
            this.answerInput.setText(s2q1);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.new_password_menu, menu);
        this.saveItem = menu.findItem(R.id.action_save);
        this.saveItem.setTitle(getResources().getString(R.string.str_save));
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.answerInput.getWindowToken(), 0);
            finish();
            return true;
        } else if (id != R.id.action_save) {
            return super.onOptionsItemSelected(item);
        } else {
            saveRecovery();
            // super still runs after saveRecovery, whether or not validation passed.
            return super.onOptionsItemSelected(item);
        }
    }

    public final void saveRecovery() {
        // Each field must be non-empty and at least four characters long: "abc" gets the
        // four-character error, while "abcd" passes. Checking stops at the first failing field,
        // which gets the error and the focus; the answer is read only once the question passes.
        String s1q1 = this.questionInput.getText().toString();
        if (TextUtils.isEmpty(s1q1)) {
            this.questionInput.setError(getResources().getString(R.string.invalid_quest));
            this.questionInput.requestFocus();
        } else if (s1q1.length() < 4) {
            this.questionInput.setError(getResources().getString(R.string.que_words_four_enter));
            this.questionInput.requestFocus();
        } else {
            String s2q1 = this.answerInput.getText().toString();
            if (TextUtils.isEmpty(s2q1)) {
                this.answerInput.setError(getResources().getString(R.string.err_enter_answer));
                this.answerInput.requestFocus();
            } else if (s2q1.length() < 4) {
                this.answerInput.setError(getResources().getString(R.string.ans_words_four_enter));
                this.answerInput.requestFocus();
            } else {
                // Both values are passed to Prefs as typed, and PREF_PASSWORD_RECOVERY_ENABLE
                // marks recovery as set up.
                Prefs.putString(this, "PREF_SECURITY_QUESTION", s1q1);
                Prefs.putString(this, "PREF_SECURITY_ANSWER", s2q1);
                Prefs.putBoolean(this, "PREF_PASSWORD_RECOVERY_ENABLE", true);
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.answerInput.getWindowToken(), 0);
                finish();
            }
        }
    }
}
