/*
 * Shows the security question stored in preferences and checks the typed answer against the stored
 * answer. submitAnswer runs from the menu's done item or from the keyboard action. On a match it
 * hides the keyboard, opens ChangePasswordActivity and finishes the host activity. The toolbar's
 * up button and the back key on the answer field both go through navigateBack, which pops the
 * fragment back stack and hides the keyboard.
 */
package com.app.libs.autocallrecorder.fragments;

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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.activities.ChangePasswordActivity;
import com.app.libs.autocallrecorder.utils.Prefs;

public class PassRecoveryFragment extends Fragment {

    public EditText answerField;
    public TextView questionView;

    /**
     * Needs an attached activity and a bound answerField, because the keyboard is hidden through
     * the field's window token.
     */
    public final void navigateBack() {
        getActivity().getSupportFragmentManager().popBackStack();
        InputMethodManager imm = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(answerField.getWindowToken(), 0);
    }

    /**
     * The checks run in order and stop at the first failure, each setting its own error: empty,
     * then shorter than 4 characters, then not equal to the stored answer. For example "abc" stops
     * at the length check. The comparison is exact and case-sensitive, and the input is not
     * trimmed, so a trailing space makes the answer differ.
     */
    public final void submitAnswer() {
        String answer = answerField.getText().toString();
        if (TextUtils.isEmpty(answer)) {
            answerField.setError(getResources().getString(R.string.M));
            return;
        }

        if (answer.length() < 4) {
            answerField.setError(getResources().getString(R.string.d));
            return;
        }

        String qAnswer = Prefs.getStringPrefOrDefault(getContext(), "PREF_SECURITY_ANSWER", "");

        if (!(answer.equals(qAnswer))) {
            answerField.setError(getResources().getString(R.string.v1));
            return;
        }

        InputMethodManager imm = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(answerField.getWindowToken(), 0);

        // Finishing the host after starting ChangePasswordActivity means Back does not return to
        // this recovery screen.
        startActivity(new Intent(getContext(), ChangePasswordActivity.class));
        getActivity().finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.e, menu);
        MenuItem done = menu.findItem(R.id.l2);
        done.setTitle(getResources().getString(R.string.D));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button is consumed and returns true. The done item runs submitAnswer and then
        // still returns whatever the superclass returns.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            navigateBack();
            return true;
        } else if (item.getItemId() == R.id.l2) {
            submitAnswer();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = view.findViewById(R.id.z4);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        answerField = view.findViewById(R.id.Q0);
        questionView = view.findViewById(R.id.T4);

        questionView.setText("" + Prefs.getStringPrefOrDefault(getContext(), "PREF_SECURITY_QUESTION", ""));

        answerField.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // IME_NULL is included so that Enter on a hardware keyboard also submits.
            if (actionId == getResources().getInteger(R.integer.a)
                    || actionId == EditorInfo.IME_NULL
                    || actionId == EditorInfo.IME_ACTION_DONE) {
                submitAnswer();
                return true;
            }
            return false;
        });

        answerField.setFocusableInTouchMode(true);
        // Back is consumed on both key down and key up, but navigateBack runs only on key up, so
        // one press pops the stack once.
        answerField.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    navigateBack();
                }
                return true;
            }
            return false;
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.O, container, false);
    }
}
