/*
 * Shows a phone-number entry screen with a track button, a close button and a banner ad.
 * onViewCreated binds the field and buttons, and both the keyboard action and the track button go
 * into submitNumber, which checks connectivity, trims the text and sets or clears an error on the
 * field. A result for request 100 fills the field with a number passed back from another screen.
 * The fragment also asks for an options menu and inflates its own menu resource into it.
 */
package com.app.libs.autocallrecorder.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.app.autocallrecorder.fragments.BaseFragment;
import com.app.libs.autocallrecorder.R;

import engine.app.adshandler.AHandler;
import engine.app.analytics.AppAnalyticsKt;
import engine.app.analytics.EngineAnalyticsConstant;
import engine.app.serviceprovider.Utils;

public class LocationFragment extends BaseFragment {

    public ImageButton closeButton;
    public EditText numberField;
    public AppCompatButton trackButton;

    /**
     * Stores the section number under "section_number" in the argument bundle, which the framework
     * keeps when it re-creates the fragment.
     */
    public static LocationFragment newInstance(int sectionNumber) {
        LocationFragment fragment = new LocationFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.y, container, false);
    }

    /**
     * Returns true for any string of one or more characters. For a zero-length string it sets an
     * error on the field and returns false; for example "5" gives true. Callers must pass a
     * non-null string.
     */
    public final boolean validateNumber(String number) {
        boolean validate = false;
        if (number.length() < 1) {
            numberField.setError(getString(R.string.Q));
        } else {
            validate = true;
        }
        return validate;
    }

    /**
     * Offline, nothing is read from the field and only a message is shown. Online, the text is
     * trimmed first, so "   " becomes empty and gets the empty-field error and focus. A non-empty
     * number passes validateNumber, and the only effect is that the error is cleared.
     */
    public final void submitNumber() {
        String number = "";
        if (Utils.isNetworkConnected(getActivity())) {


            number = numberField.getText().toString().trim();
            if (TextUtils.isEmpty(number)) {
                numberField.setError(getString(R.string.R));
                numberField.requestFocus();
            } else if (validateNumber(number)) {
                numberField.setError(null);
            } else {
                numberField.requestFocus();
            }
        } else {
            showMessage(getActivity().getResources().getString(R.string.Y));
        }

    }

    /**
     * Acts only when request code 100, RESULT_OK and a "number" extra all hold; any other result
     * gets just the superclass call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data.hasExtra("number")) {
            String number = data.getStringExtra("number");
            numberField.setText(number);
            // Puts the cursor at the end of the inserted text; after "12345" the cursor sits at
            // index 5.
            numberField.setSelection(number.length());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework does not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.h, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        numberField = view.findViewById(R.id.O0);
        // Returning true consumes the action, so the keyboard does not run its default handling.
        // Any other action id returns false and falls through.
        numberField.setOnEditorActionListener((textView, actionId, keyEvent) -> {

            if (actionId == textView.getResources().getInteger(R.integer.a) || actionId == EditorInfo.IME_ACTION_SEARCH) {
                submitNumber();
                return true;
            }
            return false;
        });
        trackButton = view.findViewById(R.id.d0);
        // The analytics event is logged before submitNumber runs, so it is recorded even when the
        // submit is then refused for being offline or empty.
        trackButton.setOnClickListener((v) -> {
            AppAnalyticsKt.logEvent(getContext(),"MobileNumberTrack","AN_CLick_on_Mobile_number_Track_Button");
            submitNumber();
        });
        closeButton = view.findViewById(R.id.c1);
        closeButton.setOnClickListener((target) -> onClose());

        // Each time the view is created, the banner view from the ad handler is added as the last
        // child of this layout.
        LinearLayout layout = view.findViewById(R.id.B1);
        layout.addView(AHandler.getInstance()
                .getBannerView(getActivity(), EngineAnalyticsConstant.Companion.getLocationPageBanner()));

    }

    public final void onClose() {
        // Closing does nothing here.
    }
}
