/*
 * Lets the user enter a phone number and pass it to the Calldorado library, and shows an options
 * menu entry and a banner ad. onViewCreated finds the number field, the track button and the
 * contact button and wires them. The keyboard action and the track button both reach searchNumber
 * through the static performSearch helper, and the contact button reaches onContactPicked through
 * openContactPicker. searchNumber checks network access and the trimmed input before the call to
 * Calldorado.l. onActivityResult copies a "number" extra into the field.
 */
package com.app.autocallrecorder.fragments;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.autocallrecorder.R;
import com.calldorado.Calldorado;
import com.calldorado.search.manual_search.CDOPhoneNumber;
import com.calldorado.search.manual_search.CDOSearchProcessListener;

import engine.app.adshandler.AHandler;
import engine.app.analytics.AppAnalyticsKt;
import engine.app.analytics.EngineAnalyticsConstant;
import engine.app.serviceprovider.Utils;

public class LocationFragment extends BaseFragment {

    public EditText numberInput;
    public Button trackButton;
    public ImageButton contactsButton;

    public static LocationFragment newInstance(int sectionNumber) {
        LocationFragment fragment = new LocationFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Rejects only a zero-length string, setting an error message on the input field; any
     * non-empty text passes.
     */
    public final boolean isValidNumber(String number) {
        if(number.length() < 1) {
            this.numberInput.setError(getString(R.string.error_get_phone_number));
            return false;
        }

        return true;
    }

    public final void searchNumber() {
        // Checked first, so with no network the user sees the no_internet message and the input is
        // never examined.
        if(!Utils.isNetworkAvailable(this.getActivity())) {
            showMessage(getActivity().getResources().getString(R.string.no_internet));
            return;
        }

        // Trimmed, so input made only of spaces counts as empty.
        String number = this.numberInput.getText().toString().trim();

        if(TextUtils.isEmpty(number)) {
            this.numberInput.setError(getString(R.string.please_enter_number));
            this.numberInput.requestFocus();
            return;
        }

        if(!isValidNumber(number)) {
            this.numberInput.requestFocus();
            return;
        }

        // Clears any earlier error once the number has passed both checks.
        this.numberInput.setError(null);

        // The four listener callbacks have empty bodies, so this fragment does not react to
        // anything reported back.
        Calldorado.l(getActivity(), new CDOPhoneNumber(number), new CDOSearchProcessListener() {
            @Override
            public void k0(String message) {}
            @Override
            public void m0() {}
            @Override
            public void p(boolean result) {}
            @Override
            public void z0(String message) {}
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK reply to request code 100 that carries a "number" extra fills the
        // field; the cursor then moves to the end of the inserted text.
        if(requestCode == 100 && resultCode == Activity.RESULT_OK && data.hasExtra("number")) {
            String number = data.getStringExtra("number");

            this.numberInput.setText(number);
            this.numberInput.setSelection(number.length());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Required so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_location, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The menu_setting item sends the locator event through trackEvent, which can show an
        // interstitial through the host, then calls Calldorado.c and consumes the click. Other
        // items go to the superclass.
        if(menuItem.getItemId() == R.id.menu_setting) {
            this.trackEvent(EngineAnalyticsConstant.Companion.getLocatorEventName(), EngineAnalyticsConstant.Companion.getEventLabel());
            Calldorado.c(this.getActivity());
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.numberInput = view.findViewById(R.id.input_contact_number_edit_text);
        this.numberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Runs the search for actionId 3, EditorInfo.IME_ACTION_SEARCH, or for the other
                // listed id, and consumes the event. Any other action returns false, so default
                // editor handling continues.
                if(actionId != 2131427407 && actionId != 3) {
                    return false;
                } else {
                    LocationFragment.performSearch(LocationFragment.this);
                    return true;
                }
            }
        });
        this.trackButton = view.findViewById(R.id.check_number_button);
        this.trackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Logs the tap before searching; the keyboard path searches without this event.
                AppAnalyticsKt.logEvent(clickedView.getContext(), "Track_Mobile_Locator", "MobileNumberTrack", "AN_CLick_on_Mobile_number_Track_Button");
                LocationFragment.performSearch(LocationFragment.this);
            }
        });
        this.contactsButton = view.findViewById(R.id.contact_button);
        this.contactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                LocationFragment.openContactPicker(LocationFragment.this);
            }
        });
        LinearLayout adContainer = view.findViewById(R.id.adsContainer);
        // Gets a banner view for the locator screen from the AHandler singleton and adds it to
        // adsContainer each time the view is created.
        View bannerAd = AHandler.getInstance().getBannerAd(this.getActivity(), EngineAnalyticsConstant.Companion.getLocatorEventName());
        adContainer.addView(bannerAd);
    }

    /**
     * Static helpers called from the anonymous listeners; each one only forwards to an instance
     * method.
     */
    public static void performSearch(LocationFragment fragment) {
        fragment.searchNumber();
    }

    public static void openContactPicker(LocationFragment fragment) {
        fragment.onContactPicked();
    }

    public final void onContactPicked() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmentlocator, container, false);
    }
}
