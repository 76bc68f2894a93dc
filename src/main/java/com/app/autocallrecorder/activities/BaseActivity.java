/*
 * Shared base for app screens: onCreate loads the ad handler and language, and the class offers
 * ad, keyboard, toast and dialog helpers plus a pick-a-contact flow for a number field. The static
 * leftApp flag is shared by all subclasses: onDestroy sets it, and onResume, onUserInteraction and
 * onBackPressed clear it. onRestart opens PasswordPageActivity when the flag is still set and
 * PREF_SHOW_PASSWORD is on. showEditNameDialog stores its input in numberEditText, and its pick
 * button starts a contact pick with request code 100. onActivityResult hands that result to
 * handleContactPick, which writes the chosen number into the field.
 */
package com.app.autocallrecorder.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.interfaces.OnUpdateNumberListener;
import com.app.autocallrecorder.models.CallRecordInfo;
import com.app.autocallrecorder.utils.AppUtils;
import com.app.autocallrecorder.utils.Prefs;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import engine.app.adshandler.AHandler;
import engine.app.server.v2.Slave;
import engine.app.serviceprovider.Utils;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Static, so one activity's onDestroy affects the password check in any other activity's
     * onRestart.
     */
    public static boolean leftApp;
    /**
     * Assigned only in onCreate, so showInterstitialAd and the other helpers that use this field
     * must run after it.
     */
    public AHandler adHandler;
    public Dialog progressDialog;
    /**
     * Read from the PARAM_FROM_CALL_DORADO boolean extra; when true, showInterstitialAd does
     * nothing.
     */
    public boolean fromCallDorado;

    /**
     * Non-null only while the edit dialog built by showEditNameDialog is open; handleContactPick
     * ignores results when it is null.
     */
    public EditText numberEditText;

    /**
     * Time in milliseconds of the last interstitial shown; starting at 0 lets the first call
     * through.
     */
    public long lastAdTime = 0;

    static {
        // Runs once when the class loads, before any subclass instance exists.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        leftApp = false;
    }

    public void replaceFragment(Fragment fragment, boolean isBackstack, int containerResId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (isBackstack) {
            // The back-stack entry is named with getClass().toString(), which has a "class "
            // prefix, while the tag below is the bare getName(); popping by name needs the
            // prefixed form. commit() schedules the change rather than applying it at once.
            transaction.addToBackStack(fragment.getClass().toString());
        }
        transaction.replace(containerResId, fragment,
                fragment.getClass().getName()).commit();
    }


    public void showInterstitialAd(String placement, String screenUrl) {
        System.out.println("Calling full ads st1");

        // Throttles to one interstitial per second: calls at 5000 ms and 5600 ms differ by 600,
        // which is not over 1000, so the second one is skipped.
        if (!fromCallDorado && System.currentTimeMillis() - lastAdTime > 1000) {
            lastAdTime = System.currentTimeMillis();
            adHandler.showFullAds(this, placement, screenUrl, false);
            System.out.println("handle exit  calling from app ");
        }
    }

    /**
     * show native ad
     */
    public void showNativeAd(ViewGroup viewGroup, String urlKey) {
        // Each call adds the view from getNativeAd to the container without removing earlier
        // children; the container is hidden when offline or ad-free.
        if (Utils.isNetworkAvailable(this) && !Slave.isAdFree(this)) {
            viewGroup.setVisibility(View.VISIBLE);
            viewGroup.addView(AHandler.getInstance().getNativeAd(this, urlKey));
        } else {
            viewGroup.setVisibility(View.GONE);
        }
    }

    public void showBannerAd(ViewGroup viewGroup, String layoutName) {
        // Works like showNativeAd but adds the view from getBannerAd, again without clearing the
        // container first.
        if (Utils.isNetworkAvailable(this) && !Slave.isAdFree(this)) {
            viewGroup.setVisibility(View.VISIBLE);
            viewGroup.addView(AHandler.getInstance().getBannerAd(this, layoutName));
        } else {
            viewGroup.setVisibility(View.GONE);
        }
    }


    public void hideKeyBoard(View view) {
        // A null view is ignored, because its window token is what the keyboard is hidden from.
        if (view == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void hideKeyboardFromFocus() {
        View focusedView = getCurrentFocus();
        // Falls back from the focused view to the content root, then to the decor view's root, so
        // some view is always passed on.
        if (focusedView == null) {
            focusedView = findViewById(android.R.id.content);
        }
        hideKeyBoard(focusedView != null ? focusedView :
                getWindow().getDecorView().getRootView());
    }

    public void dismissDialog() {
        // Exceptions from dismissing, for example when the window is already gone, are printed and
        // swallowed.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the NUMBER column from the first row of the picked URI. No URI, a query error, a
     * null or empty cursor, a missing column or an empty number each end in the err_internal toast
     * and leave the field unchanged. On success the number replaces the field text and the cursor
     * moves to its end.
     */
    public final void handleContactPick(View view, Intent data) {
        if (numberEditText == null) {
            return;
        }
        Uri uri = data.getData();
        if (uri == null) {
            showErrorToast(view, R.string.err_internal);
            return;
        }
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
        Cursor queryCursor;
        try {
            queryCursor = getContentResolver().query(uri, projection, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast(view, R.string.err_internal);
            return;
        }
        if (queryCursor == null) {
            showErrorToast(view, R.string.err_internal);
            return;
        }
        if (!queryCursor.moveToFirst()) {
            queryCursor.close();
            showErrorToast(view, R.string.err_internal);
            return;
        }
        int columnIndex = queryCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        if (columnIndex == -1) {
            showErrorToast(view, R.string.err_internal);
            return;
        }
        String pickedNumber = queryCursor.getString(columnIndex);
        queryCursor.close();
        if (TextUtils.isEmpty(pickedNumber)) {
            showErrorToast(view, R.string.err_internal);
        } else {
            numberEditText.setText(pickedNumber);
            numberEditText.setSelection(numberEditText.length());
        }
    }

    /**
     * Returns true only when every permission is granted, and true for an empty array; the first
     * denied one returns false at once.
     */
    public Boolean checkPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 100 matches the contact pick started in showEditNameDialog; other codes are
        // handled only by super.
        if (requestCode == 100 && resultCode == RESULT_OK && intent != null) {
            handleContactPick(numberEditText, intent);
        }
    }

    public void onBackPressed() {
        // Clears leftApp before the default back handling; if that finishes this activity, its
        // onDestroy sets the flag again.
        leftApp = false;
        super.onBackPressed();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        adHandler = AHandler.getInstance();
        try {
            // A failure reading the extra is printed and leaves fromCallDorado false.
            fromCallDorado = getIntent().getBooleanExtra("PARAM_FROM_CALL_DORADO", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The language is applied after super.onCreate, using position 0 when nothing is stored.
        AppUtils.setLanguage(this, Prefs.getInt2(this, "PREF_LANGUAGE_POSTION", 0));

    }

    public void onDestroy() {
        super.onDestroy();
        leftApp = true;
    }

    public void onRestart() {
        super.onRestart();
        // The password screen opens only when leftApp is still set and the preference is on; the
        // flag is cleared either way, so it fires at most once per restart.
        if (leftApp && Prefs.getBoolean2(this, "PREF_SHOW_PASSWORD", false)) {
            startActivity(new Intent(this, PasswordPageActivity.class));
        }
        leftApp = false;
    }

    public void onResume() {
        super.onResume();
        leftApp = false;
    }

    public void onUserInteraction() {
        super.onUserInteraction();
        leftApp = false;
    }



    public void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(getString(com.ironsource.sdk.mediation.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Prefills the field with recordInfo.contactName and keeps the field in numberEditText, so a
     * contact picked meanwhile lands in this dialog through onActivityResult.
     */
    public void showEditNameDialog(CallRecordInfo recordInfo, OnUpdateNumberListener listener) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_add_number, null);
        numberEditText = inflate.findViewById(R.id.number_input);
        final ImageView pickContactButton = inflate.findViewById(R.id.pick_number);
        final LinearLayout cancelButton = inflate.findViewById(R.id.btn_cancel);
        final LinearLayout okButton = inflate.findViewById(R.id.btn_ok);
        numberEditText.setText(recordInfo.contactName);
        numberEditText.setSelection(numberEditText.length());
        androidx.appcompat.app.AlertDialog dialog = null;
        pickContactButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                BaseActivity.this.startActivityForResult(intent, 100);
            }
        });
        final MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
        dialogBuilder.setView(inflate);
        dialogBuilder.setBackground(ContextCompat.getDrawable(this, R.drawable.alertdialog_bg));
        dialog = dialogBuilder.create();
        final androidx.appcompat.app.AlertDialog finalDialog = dialog;
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing the field reference turns a late contact-pick result into a no-op in
                // handleContactPick.
                numberEditText = null;
                finalDialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String editTextContent = numberEditText.getText().toString().trim();
                // An input that is empty after trimming shows a toast and keeps the dialog open.
                if (editTextContent.isEmpty() || editTextContent.length() <= 0) {
                    Toast.makeText(BaseActivity.this, "Please enter valid file name", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The rename runs only when the text differs from the current contactName, and the
                // listener is passed on to AppUtils.updateRecordName.
                if (!recordInfo.contactName.equals(editTextContent)) {
                    AppUtils.updateRecordName(recordInfo, editTextContent, listener);
                }
                hideKeyBoard(numberEditText);
                numberEditText = null;
                finalDialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showToastResId(int resId) {
        Resources res = getResources();
        if (res == null) {
            return;
        }
        Toast.makeText(getApplicationContext(), res.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public void showLoadingDialog() {
        try {
            // Any earlier progress dialog is dismissed first, so progressDialog holds only the
            // newest one.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            progressDialog = new Dialog(this, R.style.ThemeWithCorners);
            progressDialog.setContentView(R.layout.layout_progress_loader);
            // It cannot be cancelled by the user, so callers must remove it with dismissDialog.
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToastMessage(View v, String msg) {
        // Skips the toast when there is no view to take a context from or the message is empty.
        if (v == null || TextUtils.isEmpty(msg)) {
            return;
        }

        Toast.makeText(v.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static EditText getNumberEditText(BaseActivity callMeActivity) {
        // Static accessor for another activity's numberEditText; the setter below also returns the
        // field it stores.
        return callMeActivity.numberEditText;
    }

    public static EditText setNumberEditText(BaseActivity callMeActivity, EditText editText) {
        callMeActivity.numberEditText = editText;
        return editText;
    }

    public AHandler getAdHandler() {
        return adHandler;
    }

    public View getRecordedPageAd() {
        // Page ad under the fixed key "Recorded_Page".
        return adHandler.getPageAdView(this, "Recorded_Page");
    }

    public View getAdView(String adKey) {
        return adHandler.getBannerAd(this, adKey);
    }


    public boolean isAdsAllowed() {
        // The inverse of Slave.isAdFree for this activity.
        return !Slave.isAdFree(this);
    }

    public boolean isFromCallDorado() {
        return fromCallDorado;
    }

    public void requestPermissions2(String[] perms, int permissionRequestCode) {
        ActivityCompat.requestPermissions(this, perms, permissionRequestCode);
    }

    public void showExitAd() {
        getAdHandler().showExitAd(this);
    }

    public void showToastText(String txtMsg) {
        Toast.makeText(this, txtMsg, Toast.LENGTH_SHORT).show();
    }

    public void showAdFor(String event) {
        adHandler.showAdForEvent(this, event);
    }

    public void showErrorToast(View root, int errorMessageRes) {
        // Unlike showToastMessage, this reads root's context before any null check, so root must
        // be non-null.
        showToastMessage(root, root.getContext().getResources().getString(errorMessageRes));
    }
}
