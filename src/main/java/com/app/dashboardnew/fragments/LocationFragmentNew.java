/*
 * Screen for looking up a typed phone number, with a saved counter that limits free lookups. The
 * search IME action and the track button both call trackNumber with a limit string. Premium users
 * and a zero limit go straight to startSearch; other users get a dialog offering either the
 * remaining lookups or the premium screen, and the counter is saved after each such attempt.
 * startSearch validates the input and passes it to an external search with a listener. The premium
 * screen is launched through resultLauncher, and an OK result from it finishes the host activity.
 */
package com.app.dashboardnew.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.fragments.BaseFragment;
import com.app.autocallrecorder.utils.Prefs;
import com.calldorado.Calldorado;
import com.calldorado.search.manual_search.CDOPhoneNumber;
import com.calldorado.search.manual_search.CDOSearchProcessListener;

import engine.app.adshandler.AHandler;
import engine.app.analytics.AppAnalyticsKt;
import engine.app.analytics.EngineAnalyticsConstant;
import engine.app.server.v2.Slave;

public class LocationFragmentNew extends BaseFragment {
    public EditText phoneNumberInput;
    /**
     * Set once in onAttach and kept across reattachments; trackNumber, both dialogs and the
     * counter preference depend on it.
     */
    public Context context;
    /**
     * Lookup attempts by non-premium users, loaded in onViewCreated and saved to preferences after
     * each change.
     */
    public int trackCounter;
    public Button trackButton;
    public ImageButton settingsButton;
    /**
     * Registered when the fragment is constructed, as the activity result API requires, before it
     * is created; both dialog settings buttons launch through it.
     */
    public ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    getActivity().finish();
                }
            });

    /**
     * Same body as onDialogSettingsClicked; the two differ only in which dialog's button calls
     * them.
     */
    private void onDialogOpenSettings(Dialog dialog, View view) {
        dialog.dismiss();
        Intent intent = AHandler.getInstance().getPremiumIntent(getContext(), "true", "Location_fragment");
        resultLauncher.launch(intent);
    }

    private void onDialogTrackNow(Dialog dialog, View view) {
        // The limit dialog only counts the attempt; the search itself starts here when the user
        // taps track now.
        startSearch();
        dialog.dismiss();
    }

    private void onDialogSettingsClicked(Dialog dialog, View view) {
        dialog.dismiss();
        Intent intent = AHandler.getInstance().getPremiumIntent(getContext(), "true", "Location_fragment");
        resultLauncher.launch(intent);
    }

    public static LocationFragmentNew newInstance(int sectionNumber) {
        LocationFragmentNew fragment = new LocationFragmentNew();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * number is a lookup limit parsed as an int, not the phone number; a null or empty value does
     * nothing, and a non-numeric one makes parseInt throw.
     */
    public final void trackNumber(String number) {
        if (number != null && number.length() > 0) {
            int limitNumber = Integer.parseInt(number);
            // Premium users and a limit of zero skip the counter entirely and never touch the
            // preference.
            if (Slave.isPremium(context) || limitNumber == 0) {
                startSearch();
                return;
            }
            String number2 = phoneNumberInput.getText().toString().trim();
            // The phone field is checked before any counting, so an empty entry uses up no
            // attempt.
            if (TextUtils.isEmpty(number2)) {
                phoneNumberInput.setError(getString(R.string.enter_a_phone_number));
                phoneNumberInput.requestFocus();
                return;
            }
            if (!validateNumber(number2)) {
                phoneNumberInput.requestFocus();
                return;
            }
            // With limit 3 and counter 1 the dialog offers 2 more lookups; once the counter
            // reaches the limit, only the premium dialog appears.
            if (trackCounter < limitNumber) {
                showTrackLimitDialog(context, limitNumber - trackCounter);
            } else {
                showSettingsDialog(context);
            }
            // Incremented on every non-premium attempt that passes validation, including attempts
            // that only show the premium dialog.
            trackCounter++;
            Prefs.putInt(context,
                    "PREF_NUMBER_TRACKER_COUNTER", trackCounter);
        }
    }

    public final boolean validateNumber(String s) {
        // Rejects only an empty string and marks the field with an error; callers trim and reject
        // empty input before calling this.
        if (s.length() < 1) {
            phoneNumberInput.setError(getString(R.string.enter_a_valid_phone_number));
            return false;
        }
        return true;
    }

    public final void focusInput(View view) {
        // Makes the field focusable and lets the soft keyboard open on focus; called once the view
        // is created.
        phoneNumberInput.requestFocus();
        phoneNumberInput.setFocusable(true);
        phoneNumberInput.setFocusableInTouchMode(true);
        phoneNumberInput.setShowSoftInputOnFocus(true);
    }

    public final void showSettingsDialog(final Context context) {
        final Dialog d1 = new Dialog(context, R.style.AppBottomSheetDialogTheme);
        if(d1.getWindow()!=null) d1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d1.setContentView(R.layout.item_location);
        Button btn_settings = d1.findViewById(R.id.btn_settings);
        btn_settings.setOnClickListener(view -> onDialogOpenSettings(d1, view));
        ImageView button_close = d1.findViewById(R.id.iv_close);
        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d1.dismiss();
            }
        });
        // Not cancelable, so only the close icon or the settings button dismisses it.
        d1.setCancelable(false);
        d1.show();
    }

    public final void showTrackLimitDialog(Context context, int nCalls) {
        final Dialog d1 = new Dialog(context, R.style.AppBottomSheetDialogTheme);
        if(d1.getWindow()!=null) d1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d1.setContentView(R.layout.item_locator);
        TextView tv = d1.findViewById(R.id.tvLimit_track);
        // nCalls is the remaining count, shown both in the title and in the formatted subtitle.
        tv.setText(nCalls + " Call Track ");
        TextView tv2 = d1.findViewById(R.id.tv_track_subtitle_2);
        tv2.setText(context.getResources().getString(R.string.sub_des_more, nCalls));
        Button btn_groupCall = d1.findViewById(R.id.btn_group_track_now);
        btn_groupCall.setOnClickListener(view -> onDialogTrackNow(d1, view));
        Button btn_settings = d1.findViewById(R.id.btn_settings);
        btn_settings.setOnClickListener(view -> onDialogSettingsClicked(d1, view));
        ImageView button_close = d1.findViewById(R.id.iv_close);
        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d1.dismiss();
            }
        });
        d1.setCancelable(false);
        d1.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // For request code 100 with an OK result and a number extra, fills the input and
                // puts the cursor after the last character.
                if (resultCode == Activity.RESULT_OK && data.hasExtra("number")) {
                    String number = data.getStringExtra("number");
                    phoneNumberInput.setText(number);
                    phoneNumberInput.setSelection(number.length());
                }
                break;
        }
    }

    public void onAttach(Context context){
        // Keeps the first context it sees, so later attaches reuse that one.
        if (this.context==null) {
            this.context=context;
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_location_new, container, false);
        // Views are looked up later in onViewCreated rather than here.
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is not called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_location, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuSettingNew) {
            Calldorado.c(getActivity());
            // The settings item is consumed here and logged to analytics; every other item goes to
            // the base class.
            trackEvent(EngineAnalyticsConstant.Companion.getLocatorPage(), EngineAnalyticsConstant.Companion.getSettingsClick());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        showLoader();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the counter so the limit holds across sessions; context must already be set by
        // onAttach.
        trackCounter = Prefs.getInt2(context, "PREF_NUMBER_TRACKER_COUNTER",
                0);

        phoneNumberInput = view.findViewById(R.id.et_location_tracker_phoneNumber);
        phoneNumberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // custom IME action id from resources, or the search action
                if (actionId == 2131427407 || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    trackNumber(Slave.TRACK_LIMIT);
                    return true;
                }
                return false;
            }
        });

        trackButton = view.findViewById(R.id.btn_location_tracker_track_now);
        trackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same entry point as the IME search action, plus an analytics event for the tap.
                trackNumber(Slave.TRACK_LIMIT);
                AppAnalyticsKt.logEvent(view.getContext(), "Track_Mobile_Locator", "MobileNumberTrack", "AN_CLick_on_Mobile_number_Track_Button");
            }
        });

        settingsButton = view.findViewById(R.id.ib_settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTrackClick();
            }
        });
        focusInput(view);
        final String placementKey = EngineAnalyticsConstant.Companion.getLocatorPage();
        LinearLayout container = view.findViewById(R.id.container_native_ads);
        // A native ad for the locator page is added to the layout's ad container.
        container.addView(AHandler.getInstance().getNativeAdView(getActivity(), placementKey));
    }


    /**
     * Repeats trackNumber's input checks because the limit dialog's track now button reaches this
     * directly.
     */
    public final void startSearch() {
        String number = this.phoneNumberInput.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            this.phoneNumberInput.setError(getString(R.string.enter_a_phone_number));
            this.phoneNumberInput.requestFocus();
            return;
        }
        if (!validateNumber(number)) {
            this.phoneNumberInput.requestFocus();
            return;
        }
        this.phoneNumberInput.setError(null);

        // A one-element array lets the anonymous listener set a flag, since captured locals must
        // be effectively final.
        final boolean[] x = {false};

        clearNotifications();
        Calldorado.l(getActivity(), new CDOPhoneNumber("" + number), new CDOSearchProcessListener() {
            @Override
            public void m0() {
                // Once m0 has run, z0 no longer shows the message dialog.
                x[0] = true;
            }

            @Override
            public void k0(String s) {

            }

            @Override
            public void z0(String s) {
                // When m0 has not run, calls triggerDismissProgress and shows a message dialog
                // with a single Dismiss button.
                if (!x[0]) {
                    triggerDismissProgress(LocationFragmentNew.this);
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    alertDialog.setMessage(getActivity().getResources().getString(R.string.no_number_text));
                    alertDialog.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog dialog = alertDialog.create();
                    dialog.show();
                }
            }

            @Override
            public void p(boolean b) {
            }
        });
    }

    /**
     * Static forwarders let code outside the instance reach trackNumber, onTrackClick and
     * showLoader.
     */
    public static void triggerTrackNumber(LocationFragmentNew f, String number) {
        f.trackNumber(number);
    }

    public static void triggerTrackClick(LocationFragmentNew f) {
        f.onTrackClick();
    }

    public static void triggerDismissProgress(LocationFragmentNew f) {
        f.showLoader();
    }

    public final void onTrackClick() {

    }
}
