/*
 * Lets a user who forgot the app password answer their saved security question and, on a match,
 * moves on to ChangePasswordActivity. The question and expected answer are read from Prefs under
 * PREF_SECURITY_QUESTION and PREF_SECURITY_ANSWER. verifyAnswer runs from the toolbar menu item or
 * the keyboard's action key, while the toolbar up arrow and the hardware back key both go through
 * goBack. The host must be an AppCompatActivity, since onViewCreated casts the activity to install
 * its toolbar.
 */
package com.app.autocallrecorder.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.app.autocallrecorder.activities.ChangePasswordActivity;
import com.app.autocallrecorder.utils.Prefs;
import com.ironsource.sdk.mediation.R;

public class PassRecoveryFragment  extends Fragment {
    public EditText answerInput;
    public TextView questionView;

    /**
     * Shared exit path for the up arrow and the back key; after the fragment manager call it hides
     * the soft keyboard using the answer field's window token.
     */
    public final void goBack() {
        this.getActivity().getSupportFragmentManager().k1();
        ((InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.answerInput.getWindowToken(), 0);
    }

    /**
     * Checks run in order and stop at the first failure: empty input, then fewer than 4
     * characters, then an exact, case-sensitive comparison with the stored answer. Example: "abc"
     * gets the length error without reading Prefs, and "Blue" fails against a stored "blue".
     */
    public final void verifyAnswer() {
        String answer = this.answerInput.getText().toString();
        if (TextUtils.isEmpty(answer)) {
            this.answerInput.setError(this.getResources().getString(2131952267));
        } else if (answer.length() < 4) {
            this.answerInput.setError(this.getResources().getString(2131951809));
        } else {
            String savedAnswer = Prefs.getStringWithFallback(this.getContext(), "PREF_SECURITY_ANSWER", "");
            if (!answer.equals(savedAnswer)) {
                this.answerInput.setError(this.getResources().getString(2131953605));
                Toast.makeText(this.getContext(), "" + "You enter wrong password!", Toast.LENGTH_SHORT).show();
            } else {
                ((InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.answerInput.getWindowToken(), 0);
                // On success the keyboard is hidden first, then ChangePasswordActivity starts and
                // the host activity finishes, so back does not return to this screen.
                this.startActivity(new Intent(this.getContext(), ChangePasswordActivity.class));
                this.getActivity().finish();
            }
        }

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Needed so the framework calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(2131689486, menu);
        // Replaces the inflated item's title with a string resource; onOptionsItemSelected matches
        // the same item id to run verification.
        menu.findItem(2131363632).setTitle(this.getResources().getString(2131952226));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // android.R.id.home is the toolbar's up arrow enabled in onViewCreated.
        if (itemId == android.R.id.home) {
            this.goBack();
            return true;
        } else {
            // The verify item still falls through to the superclass, whose result is returned.
            if (itemId == 2131363632) {
                this.verifyAnswer();
            }

            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity)this.getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)this.getActivity()).getSupportActionBar().y(true);
        this.answerInput = view.findViewById(2131362944);
        this.questionView = view.findViewById(2131364637);
        TextView question = this.questionView;
        StringBuilder text = new StringBuilder();
        text.append("");
        text.append(Prefs.getStringWithFallback(this.getContext(), "PREF_SECURITY_QUESTION", ""));
        question.setText(text.toString());
        this.answerInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Accepts the field's IME action id read from resources, 0
                // (EditorInfo.IME_ACTION_UNSPECIFIED, also sent for a hardware Enter) and 6
                // (IME_ACTION_DONE); any other action returns false so default handling proceeds.
                if (actionId != PassRecoveryFragment.this.getResources().getInteger(2131427407) && actionId != 0 && actionId != 6) {
                    return false;
                } else {
                    PassRecoveryFragment.this.verifyAnswer();
                    return true;
                }
            }
        });
        this.answerInput.setFocusableInTouchMode(true);
        this.answerInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both the down and up events of the back key are consumed, but goBack runs only
                // on ACTION_UP, so one press triggers it once.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        PassRecoveryFragment.this.goBack();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        return inflater.inflate(2131558856, group, false);
    }
}
