/*
 * Lets the user set a security question and answer for password recovery. onCreate pre-fills both
 * fields from Prefs, and the save menu item runs saveRecovery, which checks each field in turn,
 * stores both values, turns on the recovery flag and closes the screen. The Up button closes the
 * screen without saving.
 */
package com.app.libs.autocallrecorder.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.utils.Prefs;

public class SetPassRecoveryActivity extends BaseActivity {


    public TextView questionLabel, answerLabel;
    public EditText questionInput, answerInput;
    public MenuItem saveItem;

    /**
     * Checks the question before the answer and stops at the first failure, putting the error and
     * the focus on that field. Each value must be non-empty and at least four characters long:
     * "Pets" passes and "Pet" fails. Nothing is saved unless both pass.
     */
    public final void saveRecovery() {

        String question, answer;
        question = questionInput.getText().toString();
        if (TextUtils.isEmpty(question)) {
            questionInput.setError(getResources().getString(R.string.N));
            questionInput.requestFocus();
            return;
        } else if (question.length() < 4) {
            questionInput.setError(getResources().getString(R.string.P0));
            questionInput.requestFocus();
            return;
        }

        answer = answerInput.getText().toString();
        if (TextUtils.isEmpty(answer)) {
            answerInput.setError(getResources().getString(R.string.M));
            answerInput.requestFocus();
            return;
        } else if (answer.length() < 4) {
            answerInput.setError(getResources().getString(R.string.d));
            answerInput.requestFocus();
            return;
        }

        // Both strings are written before the enable flag, so the flag is set only once a question
        // and an answer are stored.
        Prefs.saveStringPref(this, "PREF_SECURITY_QUESTION", question);
        Prefs.saveStringPref(this, "PREF_SECURITY_ANSWER", answer);
        Prefs.putBooleanPref(this, "PREF_PASSWORD_RECOVERY_ENABLE", true);


        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(answerInput.getWindowToken(), 0);
        // The keyboard is hidden just before this call, so it is not left open after the screen
        // closes.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.g);

        setSupportActionBar((Toolbar) findViewById(R.id.z4));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        questionInput = (EditText) findViewById(R.id.P0);
        answerInput = (EditText) findViewById(R.id.Q0);

        questionLabel = (TextView) findViewById(R.id.S4);
        answerLabel = (TextView) findViewById(R.id.T4);


        // Take security question and answer from Preferences
        String question = Prefs.getStringPrefOrDefault(this, "PREF_SECURITY_QUESTION", "");
        String answer = Prefs.getStringPrefOrDefault(this, "PREF_SECURITY_ANSWER", "");

        // An empty stored value leaves its field blank; the cursor is moved to the end of a
        // pre-filled question.
        if (!TextUtils.isEmpty(question)) {
            questionInput.setText(question);
            questionInput.setSelection(question.length());
        }
        if (!TextUtils.isEmpty(answer)) {
            answerInput.setText(answer);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.e, menu);
        saveItem = menu.findItem(R.id.l2);
        saveItem.setTitle(getResources().getString(R.string.D));
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(answerInput.getWindowToken(), 0);
            finish();
            return true;
        } else if (id == R.id.l2) {
            // On a validation failure saveRecovery returns early and the screen stays open with
            // the error shown; the call then falls through to the superclass.
            saveRecovery();
        }


        return super.onOptionsItemSelected(item);
    }

}
