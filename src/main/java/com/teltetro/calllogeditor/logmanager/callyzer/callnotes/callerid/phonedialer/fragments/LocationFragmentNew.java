/*
 * Lets the user enter a phone number, records each lookup in a history kept by TrackHelper, and
 * asks the rest of the app to look the number up by sending a broadcast limited to the app's own
 * package. A lookup starts from the track button, the keyboard's search action, or a history row
 * through onTrackNameChanged. It needs network, shows a non-cancelable progress dialog and sends
 * the number under the "PHONE_NUMBER" extra. The dialog is shared state in progressDialog; it is
 * closed by hideProgress, by onPause or by the menu item. History changes come back through
 * onTrackNumbersChanged, which toggles between the result list and the empty-state views.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments;

import android.app.Activity;
import android.app.Dialog;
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
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.app.libs.autocallrecorder.R;
import com.app.autocallrecorder.fragments.BaseFragment;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.dashboardnew.adaptor.TestResultAdapter;
import com.app.libs.dashboardnew.db.TrackHelper;
import com.app.libs.dashboardnew.db.TrackHistoryFilter;
import com.app.libs.dashboardnew.interfaces.TrackNumberListener;

import engine.app.adshandler.AHandler;
import engine.app.analytics.AppAnalyticsKt;
import engine.app.analytics.EngineAnalyticsConstant;
import engine.app.serviceprovider.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the TrackNumberListener handed to TrackHelper and TestResultAdapter, so history updates
 * and row taps come back into this fragment.
 */
public class LocationFragmentNew extends BaseFragment implements TrackNumberListener {
    public EditText numberEditText;
    public ListView resultsList;

    public TestResultAdapter resultAdapter;
    public TextView emptyStateText;
    public TextView emptyStateLabel;
    public RelativeLayout resultsLayout;
    public Dialog progressDialog;
    public LinearLayout trackButton;
    public ImageButton pickButton;
    public RelativeLayout infoLayout;

    /**
     * Both calendars are taken when the fragment is created, so date labels stay relative to that
     * day even if the fragment outlives midnight.
     */
    public Calendar today = Calendar.getInstance();
    public Calendar yesterday = Calendar.getInstance();
    /**
     * Filled by initRecentDays with the dates two to six days back; formatCallDate shows these as
     * a weekday name.
     */
    public Calendar[] recentDays = new Calendar[5];

    /**
     * Stores the section number under "section_number" in the arguments bundle, so it survives
     * fragment re-creation.
     */
    public static LocationFragmentNew newInstance(int sectionNumber) {

        LocationFragmentNew fragment = new LocationFragmentNew();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void clearActivityState() {
        // Dismisses only a dialog that is still showing; any exception from the dismiss is printed
        // and swallowed, so callers on the pause path are not interrupted.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The host calls this when its search answers: it closes the progress dialog that resetState
     * showed.
     */
    @Override
    public void hideProgress() {
        clearActivityState();
    }

    // No action is bound to the pick button.
    public final void doNothing() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built here but wired up in onViewCreated, after the framework has attached
        // it.
        View rootView = inflater.inflate(R.layout.y, container, false);
        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the options menu turned off, the framework does not call onCreateOptionsMenu for
        // this fragment.
        setHasOptionsMenu(false);
        // Must run before any date is formatted, because formatCallDate reads yesterday and
        // recentDays.
        initRecentDays();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.h, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.c) {
            hideProgress();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the progress dialog when the fragment pauses, so it does not remain over a screen
        // the user has left.
        clearActivityState();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        numberEditText = view.findViewById(R.id.O0);
        numberEditText.setCursorVisible(true);
        resultsLayout = (RelativeLayout) view.findViewById(R.id.a1);
        numberEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the action ID from the integer resource or the standard search action
                // starts a lookup; returning true consumes the key so the keyboard takes no
                // default action.
                if (actionId == v.getResources().getInteger(R.integer.a) || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onTrackClick(LocationFragmentNew.this);
                    return true;
                }
                return false;
            }
        });
        emptyStateLabel = view.findViewById(R.id.X4);
        emptyStateText = view.findViewById(R.id.X4);
        infoLayout = view.findViewById(R.id.F3);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInfoDialog(LocationFragmentNew.this);
            }
        });
        resultsList = (ListView) view.findViewById(R.id.z1);
        resultAdapter = new TestResultAdapter(getActivity(), this);
        resultsList.setAdapter(resultAdapter);
        // Asks TrackHelper for the stored history with this fragment as the listener, so the list
        // can be filled as soon as the view exists.
        TrackHelper.getInstance().loadHistory(getActivity(), this);

        trackButton = view.findViewById(R.id.d0);
        trackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the analytics event only for the button; the keyboard path at the editor
                // action does not log it.
                AppAnalyticsKt.logEvent(getContext(), "MobileNumberTrack", "CLick_on_Mobile_number_Track_Button");
                onTrackClick(LocationFragmentNew.this);
            }
        });
        pickButton = view.findViewById(R.id.c1);
        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePickClick(LocationFragmentNew.this);
            }
        });
        LinearLayout bannerAdContainer = view.findViewById(R.id.B1);
    }

    /**
     * Each static helper only forwards to an instance method of the fragment it is given.
     */
    public static void openInfoDialog(LocationFragmentNew locationFragmentNew) {
        locationFragmentNew.showInfoDialogIfActive();
    }

    public static void handlePickClick(LocationFragmentNew locationFragmentNew) {
        locationFragmentNew.doNothing();
    }

    public static void onTrackClick(LocationFragmentNew locationFragmentNew) {
        locationFragmentNew.validateAndTrack();
    }

    public static void dismissInfoDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void dismissTrackDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Clears the stored lookup history through TrackHelper, then closes the dialog.
     */
    private void trackAndDismiss(Dialog dialog, View view) {
        TrackHelper.getInstance().clearHistory(getActivity(), this);
        dialog.dismiss();
    }

    public final void showInfoDialogIfActive() {
        // Skips the dialog once the fragment is detached, since requireContext in showInfoDialog
        // would throw.
        if (getActivity() != null) {
            showInfoDialog();
        }
    }

    public final void showInfoDialog() {
        final Dialog dialog = new Dialog(requireContext());
        if (dialog.getWindow() != null) {
            // The transparent background lets the rounded layout show without the default dialog
            // frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.A);
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            // Sets the dialog to 90% of the screen width: on a 1080-pixel-wide screen, 1080 * 0.9
            // = 972 pixels.
            layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9d);
            dialog.getWindow().setAttributes(layoutParams);
        }
        final TextView title = (TextView) dialog.findViewById(R.id.j5);
        final TextView body = (TextView) dialog.findViewById(R.id.i5);
        title.setText(R.string.t);
        body.setText(com.application.appsrc.R.string.a);
        LinearLayout nativeOneLayout = (LinearLayout) dialog.findViewById(R.id.i);
        // Removes any earlier children before adding the ad view, so the container holds exactly
        // one.
        nativeOneLayout.removeAllViews();
        nativeOneLayout.addView(AHandler.getInstance().getAdView(requireActivity(), EngineAnalyticsConstant.Companion.getAdPlacementName()));
        LinearLayoutCompat exitButton = (LinearLayoutCompat) dialog.findViewById(R.id.u0);
        // Two of the three controls only close the dialog; the one bound to trackAndDismiss also
        // wipes the history.
        exitButton.setOnClickListener(view -> dismissInfoDialog(dialog, view));
        LinearLayoutCompat ok = (LinearLayoutCompat) dialog.findViewById(R.id.v0);
        ok.setOnClickListener(view -> trackAndDismiss(dialog, view));
        ImageView cancel = (ImageView) dialog.findViewById(R.id.o2);
        cancel.setOnClickListener(view -> dismissTrackDialog(dialog, view));
        dialog.show();
    }

    // Yesterday and the five days before it, used for relative date labels.
    public final void initRecentDays() {
        // Calendar.add carries across month and year bounds, so on 1 January yesterday becomes 31
        // December of the year before.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        for (int i = 0; i < 5; i++) {
            recentDays[i] = Calendar.getInstance();
            // With i from 0 to 4 the offsets are -2 through -6: if today is day 100 of the year,
            // recentDays holds days 98, 97, 96, 95 and 94.
            recentDays[i].add(Calendar.DAY_OF_YEAR, -(i + 2));
        }
    }

    /**
     * Picks a label by checking today, then yesterday, then the five recent days: a date on day
     * 96, when today is day 100, gets weekday name plus time; anything older gets the full
     * date-time format.
     */
    public final String formatCallDate(Calendar callDate) {
        if (isSameDay(callDate, this.today)) {
            return getString(R.string.m1) + " " + AppUtils.timeFormat.format(callDate.getTime());
        } else if (isSameDay(callDate, this.yesterday)) {
            return getString(R.string.x1) + " " + AppUtils.timeFormat.format(callDate.getTime());
        } else if (isInRecentDays(callDate)) {
            return AppUtils.dayOfWeekFormat.format(callDate.getTime()) + " " + AppUtils.timeFormat.format(callDate.getTime());
        } else {
            return AppUtils.dateTimeFormat.format(callDate.getTime());
        }
    }

    public final boolean isSameDay(Calendar date1, Calendar date2) {
        // Comparing both the year and the day of the year keeps dates a year apart, with the same
        // day number, from matching.
        return date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR) && date1.get(Calendar.DAY_OF_YEAR) == date2.get(Calendar.DAY_OF_YEAR);
    }

    public final boolean isInRecentDays(Calendar date) {
        for (Calendar recentDay : this.recentDays) {
            if (isSameDay(date, recentDay)) {
                return true;
            }
        }
        return false;
    }

    public final void validateAndTrack() {
        // The network check comes first; when offline, a toast is shown and the typed number is
        // left in place.
        if (Utils.isNetworkAvailable(getActivity())) {
            String phoneNumber = numberEditText.getText().toString().trim();
            // The text is trimmed first, so input made only of spaces counts as empty and gets the
            // empty-input error.
            if (TextUtils.isEmpty(phoneNumber)) {
                numberEditText.setError(getString(R.string.R));
                numberEditText.requestFocus();
                return;
            }
            if (!isValidNumber(phoneNumber)) {
                numberEditText.requestFocus();
                return;
            }
            numberEditText.setError(null);
            // Shows the progress dialog before the lookup; trackNumber closes it again after
            // storing the history entry.
            resetState();
            new StringBuilder().append("Test trackNumber getActivity: ").append(requireActivity());
            new StringBuilder().append("Test trackNumber  01 getActivity: ").append(getActivity()).append(",").append(phoneNumber);
            trackNumber(phoneNumber);
            // The field is cleared and its cursor hidden only after a lookup has been sent.
            numberEditText.setText("");
            numberEditText.setCursorVisible(false);
        } else {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.Y), Toast.LENGTH_SHORT).show();
        }
    }

    public final void trackNumber(String phoneNumber) {
        // Each history entry has the number as title, the relative date label as genre, and the
        // clock time such as "14:05:09" as description.
        TrackHistoryFilter result = new TrackHistoryFilter();
        Date rightNow = Calendar.getInstance().getTime();
        String timeStamp = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(rightNow);
        result.setTitle(phoneNumber);
        result.setGenre(formatCallDate(Calendar.getInstance()));
        result.setDescription(timeStamp);
        TrackHelper.getInstance().addHistory(getActivity(), result, this);
        clearActivityState();
        Intent intent = new Intent("com.example.CUSTOM_BROADCAST");
        // Setting the package restricts the broadcast to receivers inside this app.
        intent.setPackage(getContext().getApplicationContext().getPackageName());
        intent.putExtra("PHONE_NUMBER", phoneNumber);
        getContext().getApplicationContext().sendBroadcast(intent);
    }


    @Override
    public void resetState() {

        try {
            // Any earlier dialog is dismissed first, so no older one is left showing once the
            // field points at the new one.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            new StringBuilder().append("showProgressDialog A15 : ").append(e2.getMessage());
        }
        try {
            Dialog dialog = new Dialog(requireContext(), R.style.c);
            progressDialog = dialog;
            dialog.setContentView(R.layout.i0);
            // The dialog cannot be dismissed with back or an outside tap; only code paths that
            // call dismiss close it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean isValidNumber(String phoneNumber) {
        // Accepts any non-empty string; in validateAndTrack the empty case has already been
        // caught, with its own message.
        if (phoneNumber.length() < 1) {
            numberEditText.setError(getString(R.string.Q));
            return false;
        }
        return true;
    }

    @Override
    public void onTrackNumbersChanged(List list) {
        new StringBuilder().append("getAllList: ").append(list.size());
        // The adapter gets the list in both branches; only the visibility of the result area and
        // the empty-state views differs.
        if (list.size() > 0) {
            resultAdapter.setItems(list);
            emptyStateText.setVisibility(View.GONE);
            emptyStateLabel.setVisibility(View.GONE);
            resultsLayout.setVisibility(View.VISIBLE);
            return;
        }
        resultAdapter.setItems(list);
        emptyStateText.setVisibility(View.VISIBLE);
        emptyStateLabel.setVisibility(View.VISIBLE);
        resultsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onTrackNameChanged(String name) {
        // Re-runs the lookup for a history entry without adding a new one; the progress dialog
        // stays up until hideProgress is called.
        if (Utils.isNetworkAvailable(getActivity())) {
            resetState();
            Intent intent = new Intent("com.example.CUSTOM_BROADCAST");
            intent.setPackage(getContext().getApplicationContext().getPackageName());
            intent.putExtra("PHONE_NUMBER", name);
            getContext().getApplicationContext().sendBroadcast(intent);
        } else {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.Y), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Fills the field only for request code 100 with a successful result carrying a "number"
        // extra, then puts the cursor after the last character.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && result.hasExtra("number")) {
            String phoneNumber = result.getStringExtra("number");
            numberEditText.setText(phoneNumber);
            numberEditText.setSelection(phoneNumber.length());
        }
    }
}
