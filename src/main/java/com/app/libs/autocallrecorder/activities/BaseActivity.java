/*
 * Abstract base for the app's screens that bundles runtime-permission requests, a rename dialog
 * with a contact picker, toasts and progress dialogs, fragment transactions, ad placement and a
 * PIN lock on return. Permission requests and the contact picker both use request code 100, but
 * they come back through different callbacks (onRequestPermissionsResult and onActivityResult), so
 * they do not mix. The permission flow runs checkAndRequestPermissions, then
 * onRequestPermissionsResult, then showPermissionDialog; when the user must go to system settings,
 * pendingPermissions and needsPermissionCheck carry the request over to onResume. phoneEditText is
 * state shared by the rename dialog and the picker result: it points at the dialog's field while
 * it is open, and the picked number is written into it. The static wasStopped flag is set in
 * onStop and cleared by resume, back presses and touches, and onRestart reads it to decide whether
 * to open the PIN screen.
 */
package com.app.libs.autocallrecorder.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.app.autocallrecorder.activities.PasswordPageActivity;
import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.interfaces.OnUpdateNumberListener;
import com.app.libs.autocallrecorder.models.CallRecordInfo;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.DebugLogger;
import com.app.libs.autocallrecorder.utils.Prefs;
import com.app.libs.autocallrecorder.views.OnBoardingViewPager;

import engine.app.adshandler.AHandler;
import engine.app.openads.AppOpenAdsHandler;
import engine.app.server.v2.Slave;
import engine.app.serviceprovider.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses override getViewPager and getDrawerLayout to let the paging and drawer toggles act.
 * They override onPermissionGranted and onPermissionStateUpdated to react to the permission flow;
 * the base versions only log.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public boolean permissionsRequired;
    /**
     * Holds the last dialog made by showProgressDialog, so a new one can dismiss the old one and
     * dismissProgressDialog can close it.
     */
    public Dialog progressDialog;
    /**
     * Target of a picked contact number; null means no rename field is waiting, and
     * onContactPicked then does nothing.
     */
    public EditText phoneEditText;
    /**
     * Permissions shown in the last permission dialog, checked again in onResume after a trip to
     * the app settings.
     */
    public String[] pendingPermissions;

    public AHandler adHandler;
    // set when the user is sent to the app settings; permissions are checked again on resume
    public boolean needsPermissionCheck = false;
    public long lastActionTime = 0L;

    /**
     * Used in onRequestPermissionsResult only to decide whether the system can still prompt, not
     * as the list that gets requested.
     */
    public String[] requiredPermissions = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE
    };

    public boolean isPermissionsRequired() {
        return permissionsRequired;
    }

    static {
        // Runs once when the class loads, so vector drawables from resources work in every
        // subclass.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Writes the number behind a contact URI returned by the picker into phoneEditText. Every
     * failure step (no URI, query error, null or empty cursor, missing column, empty number) shows
     * the same message resource and leaves the field unchanged.
     */
    private void onContactPicked(View v, Intent data) {
        if (phoneEditText == null) {
            return;
        }
        Uri contactData = data.getData();
        if (contactData == null) {
            showMessageResource(v, R.string.v0);
            return;
        }
        String[] projection = {Phone.NUMBER, Phone.DISPLAY_NAME};

        Cursor c = null;
        try {
            c = getContentResolver().query(contactData, projection,
                    null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            showMessageResource(v, R.string.v0);
            return;
        }

        if (c == null) {
            showMessageResource(v, R.string.v0);
            return;
        }
        // Only the first row of the result is read.
        if (!c.moveToFirst()) {
            c.close();
            showMessageResource(v, R.string.v0);
            return;
        }

        int column = c.getColumnIndex(Phone.NUMBER);
        if (column == -1) {
            showMessageResource(v, R.string.v0);
            return;
        }
        String num = c.getString(column);
        c.close();
        if (TextUtils.isEmpty(num)) {
            showMessageResource(v, R.string.v0);
            return;
        }

        phoneEditText.setText(num);
        // Puts the caret after the last digit so further typing appends.
        phoneEditText.setSelection(phoneEditText.length());
    }

    /**
     * Falls back from the focused view to the content root, then the decor view, then a layout
     * view, so that hiding the keyboard has a window token even when nothing has focus.
     */
    private View getFocusedOrRootView() {
        View v = this.getCurrentFocus();
        if (v == null)
            v = this.findViewById(android.R.id.content);
        if (v == null)
            v = this.getWindow().getDecorView().getRootView();
        if (v == null)
            v = this.findViewById(R.id.C3);

        return v;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ad helper methods below use this handler, so they must not run before onCreate.
        this.adHandler = AHandler.getInstance();
        try {
            // Stays false when the extra is absent; showInterstitialAd skips ads when it is true.
            fromCallDorado = getIntent().getBooleanExtra("PARAM_FROM_CALL_DORADO", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Applies the saved language index (default 0) here, so subclasses that call super first
        // inflate their layouts in that language.
        AppUtils.changeLanguage(this, Prefs.getInt(this, "PREF_LANGUAGE_POSTION", 0));
    }

    /**
     * The fragment is tagged with its class name. When addToBackStack is true, the transaction
     * is put on the back stack under the class string.
     */
    public void addFragment(Fragment f, boolean addToBackStack, int containerId) {
        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();

        if (addToBackStack) {
            // The back-stack name and the tag differ. For a class com.x.Foo the tag is
            // "com.x.Foo", while getClass().toString() gives "class com.x.Foo", so popping by name
            // needs the latter.
            t.addToBackStack(f.getClass().toString());
        }

        t.add(containerId, f, f.getClass().getName());
        t.commit();
    }

    /**
     * Adds no back-stack entry, so Back does not restore the previous fragment; the three-argument
     * overload below can add one.
     */
    public void replaceFragment(Fragment f, int containerId) {
        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        t.replace(containerId, f, f.getClass().getName());
        t.commit();
    }

    public void onResume() {
        super.onResume();
        wasStopped = false;
        // The flag is read first and cleared afterwards, so one trip to the settings produces
        // exactly one recheck.
        if (needsPermissionCheck)
            checkAndRequestPermissions(pendingPermissions);
        new StringBuilder().append("BaseActivity onResume...").append(needsPermissionCheck);
        needsPermissionCheck = false;
    }

    /**
     * Collects only the permissions not yet granted. A null array, or one whose permissions are
     * all granted, goes straight to onPermissionGranted without any system prompt. Example: for
     * {READ_CONTACTS, CALL_PHONE} with only READ_CONTACTS granted, just CALL_PHONE is requested.
     */
    public void checkAndRequestPermissions(String[] permissions) {
        List<String> permissionToGet = null;
        if (permissions != null) {
            int length = permissions.length;
            for (int i = 0; i < length; i++) {
                String permission = permissions[i];
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    if (permissionToGet == null) {
                        permissionToGet = new ArrayList<>();
                    }
                    permissionToGet.add(permission);
                }
            }
        }
        if (permissionToGet == null || permissionToGet.size() <= 0) {
            onPermissionGranted();
        } else {
            requestPermissionsWithDefaultCode(permissionToGet.toArray(new String[0]));
        }
    }

    public final void requestPermissionsWithDefaultCode(String[] permissions) {
        new StringBuilder().append("onClick2: ").append(permissions.length);
        // Code 100 routes the answer to onRequestPermissionsResult below.
        ActivityCompat.requestPermissions(this, permissions, 100);
    }

    public void onPermissionGranted() {
        DebugLogger.log(BaseActivity.class.getName(), "Hello onPermissionGranted ");
    }

    public void onPermissionStateUpdated() {
        DebugLogger.log(BaseActivity.class.getName(), "Hello onUpdatePermissionState ");
    }

    public void disablePagingAndDrawer() {
        OnBoardingViewPager viewPager = getViewPager();
        DrawerLayout drawerLayout = getDrawerLayout();

        if (viewPager != null) {
            viewPager.setPagingEnabled(false);
        }
        if (drawerLayout != null) {
            // Lock mode 1 is DrawerLayout.LOCK_MODE_LOCKED_CLOSED and 0 below is
            // LOCK_MODE_UNLOCKED. Both toggles do nothing while the getters return null.
            drawerLayout.setDrawerLockMode(1);
        }
    }

    public void enablePagingAndDrawer() {
        OnBoardingViewPager viewPager = getViewPager();
        DrawerLayout drawerLayout = getDrawerLayout();

        if (viewPager != null) {
            viewPager.setPagingEnabled(true);
        }
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(0);
        }
    }

    /**
     * Returns null here; a subclass overrides it to expose its pager to the paging toggles.
     */
    public OnBoardingViewPager getViewPager() {
        return null;
    }

    public DrawerLayout getDrawerLayout() {
        return null;
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showAlertMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.w0), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    public void showMessageResource(int resId) {
        showToastMessage(getString(resId));
    }

    public void showMessageResource(View v, int resId) {
        // Takes the string from the view's context, so v must be non-null; the message is still
        // shown as a toast, not on the view.
        showMessage(v, v.getContext().getResources().getString(resId));
    }

    public void showMessage(View v, String msg) {
        // Null or empty messages are dropped without any output.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        showToastMessage(msg);
    }

    public void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }


    public void showFullScreenAd() {
        System.out.println("Calling full ads st1");
    }

    public View createInterstitialView(String layoutName) {
        return adHandler.getInterstitialView(this, layoutName);
    }

    public View createBannerView(String layoutName) {
        return adHandler.getBannerView(this, layoutName);
    }

    public View createNativeView(String layoutName) {
        return adHandler.getNativeView(this, layoutName);
    }

    public View createAppOpenView(String layoutName) {
        return adHandler.getAppOpenView(this, layoutName);
    }

    public void showToastResource(int resId) {
        Resources resources = getResources();
        if (resources == null) {
            return;
        }
        // Uses the application context, so the toast does not depend on this activity's window.
        Toast.makeText(getApplicationContext(), resources.getString(resId),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Dismisses any earlier dialog first, so only one is tracked. The new dialog ignores Back, so
     * callers must end it with dismissProgressDialog. Errors are printed and swallowed.
     */
    public void showProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            progressDialog = new Dialog(this, R.style.c);
            progressDialog.setContentView(R.layout.i0);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissProgressDialog() {
        try {
            // Only a showing dialog is dismissed; the reference itself is kept.
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackPressed() {
        // Going back inside the app should not count as a stop for the PIN lock.
        wasStopped = false;
        super.onBackPressed();
    }

    public void onSetupActivity(Activity activity) {

    }

    public void hideKeyboardFromFocus() {
        View v = getFocusedOrRootView();
        hideKeyBoard(v);
    }

    public void hideKeyBoard(View v) {
        // Any view attached to the window that holds the keyboard works; a null view is ignored.
        if (v == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 100 is handled. If at least one requested permission was granted, the flow
        // ends in onPermissionStateUpdated; otherwise the dialog is shown, with the rationale flag
        // telling whether a normal request can still prompt.
        if (requestCode == 100) {
            if (isAnyPermissionGranted(grantResults)) {
                onPermissionStateUpdated();
                return;
            }
            boolean rationale = shouldShowRationale(this.requiredPermissions);
            showPermissionDialog(rationale, permissions);
        }
    }

    /**
     * Example: {DENIED, GRANTED} gives true; an empty array, which the platform delivers when a
     * request is interrupted, gives false.
     */
    public final boolean isAnyPermissionGranted(int[] grantResults) {
        if (grantResults != null && grantResults.length > 0) {
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true as soon as a permission is ANSWER_PHONE_CALLS or the system would still show a
     * rationale for it. Null or empty input gives false, which makes the dialog point to the
     * settings.
     */
    public final boolean shouldShowRationale(String[] permissions) {
        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                new StringBuilder().append("hasAnyRationalPermission: ").append(permission);
                if (permission.equals(Manifest.permission.ANSWER_PHONE_CALLS)) {
                    return true;
                }
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The positive button stores the denied permissions, then either requests them again or, when
     * canRequest is false, opens this app's settings page with the recheck flag set and app-open
     * ads suppressed. The negative button only dismisses, which does not fire the cancel listener;
     * cancelling with Back or an outside touch finishes the activity.
     */
    public final void showPermissionDialog(boolean canRequest, String[] deniedPermissions) {
        final String[] permissions = deniedPermissions;
        final boolean canRequestAgain = canRequest;
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("Required Permissions");
        // The settings hint is appended only when the system will no longer prompt.
        dialog.setMessage(new StringBuilder().append("Please allow required PERMISSIONS to use this app.").append(!canRequest ? "\nGo to App->Permissions and then enable all PERMISSIONS" : "").toString());
        dialog.setButton(-1, getString(R.string.I), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                setPendingPermissions(BaseActivity.this, permissions);
                if (!canRequestAgain) {
                    // the system will not ask again, so send the user to the app settings
                    setNeedsPermissionCheck(BaseActivity.this, true);
                    AppOpenAdsHandler.canShowAppOpenAd = false;
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", BaseActivity.this.getPackageName(), null));
                    BaseActivity.this.startActivity(intent);
                    return;
                }
                // Reads back the list just stored, so exactly the denied permissions are requested
                // again.
                requestPendingPermissions(BaseActivity.this, getPendingPermissions(BaseActivity.this));
            }
        });
        dialog.setButton(-2, getString(R.string.r), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                BaseActivity.this.finish();
            }
        });
        dialog.show();
    }

    public boolean shouldShowAds() {
        return !Slave.hasPurchased(this);
    }

    public void showBannerAd(ViewGroup frameLayout, String layoutName) {
        // Appends a new banner view to the container on each call; without network or after a
        // purchase, the container is set to GONE instead.
        if (Utils.isNetworkConnected(this) && !Slave.hasPurchased(this)) {
            frameLayout.setVisibility(View.VISIBLE);
            AHandler adsHandler = AHandler.getInstance();
            frameLayout.addView(adsHandler.getBannerView(this, layoutName));
        } else {
            frameLayout.setVisibility(View.GONE);
        }
    }

    public AHandler getAdHandler() {
        return adHandler;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker is launched with code 100. A cancelled pick (not RESULT_OK) or a null intent
        // leaves the field untouched.
        if (requestCode == 100 && data != null && resultCode == RESULT_OK) {
            onContactPicked(phoneEditText, data);
        }
    }

    public void onUserInteraction() {
        super.onUserInteraction();
        wasStopped = false;
    }

    public void onStop() {
        super.onStop();
        // Because wasStopped is static, this write by any screen is what the next restarted screen
        // reads.
        wasStopped = true;
    }

    public static boolean wasStopped;

    public void onRestart() {
        super.onRestart();
        // Asks for the PIN only when nothing cleared the flag since the last stop, so returning
        // from another of the app's screens after input there does not lock.
        if (wasStopped && Prefs.getBoolean(this, "PREF_SHOW_PASSWORD", false)) {
            startActivity(new Intent(this, PasswordPageActivity.class));
        }
        wasStopped = false;
    }

    /**
     * These static accessors let the listener classes in this package read and set the activity's
     * fields.
     */
    public static void setPhoneEditText(BaseActivity activity, EditText editText) {
        activity.phoneEditText = editText;
    }

    public static void setNeedsPermissionCheck(BaseActivity activity, boolean needsCheck) {
        activity.needsPermissionCheck = needsCheck;
    }

    public static void setPendingPermissions(BaseActivity activity, String[] permissions) {
        activity.pendingPermissions = permissions;
    }

    public static String[] getPendingPermissions(BaseActivity activity) {
        return activity.pendingPermissions;
    }

    public static EditText getPhoneEditText(BaseActivity activity) {
        return activity.phoneEditText;
    }

    public static void requestPendingPermissions(BaseActivity activity, String[] pendingPermissions) {
        activity.requestPermissionsWithDefaultCode(pendingPermissions);
    }

    // Members the callers of the com.app.autocallrecorder copy use.
    public boolean fromCallDorado;
    public long lastAdTime = 0;

    public void replaceFragment(Fragment fragment, boolean isBackstack, int containerResId) {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        if (isBackstack) {
            t.addToBackStack(fragment.getClass().toString());
        }
        t.replace(containerResId, fragment, fragment.getClass().getName());
        t.commit();
    }

    public void showMessageDialog(String message) {
        showAlertMessage(message);
    }

    public void showLoadingDialog() {
        showProgressDialog();
    }

    public void dismissDialog() {
        dismissProgressDialog();
    }

    public void showToastResId(int resId) {
        showToastResource(resId);
    }

    public void showToastText(String txtMsg) {
        showShortToast(txtMsg);
    }

    /**
     * Returns true only when every permission is granted, so an empty array gives true; the array
     * must be non-null.
     */
    public Boolean checkPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissionsWithCode(String[] perms, int permissionRequestCode) {
        ActivityCompat.requestPermissions(this, perms, permissionRequestCode);
    }

    public void showInterstitialAd(String placement, String screenUrl) {
        // Throttled to one ad per second. Example: a call at t=5000 ms shows the ad and stores
        // 5000; one at 5800 is skipped (800 ms) without moving the stamp; one at 6100 shows (1100
        // ms).
        if (!fromCallDorado && System.currentTimeMillis() - lastAdTime > 1000) {
            lastAdTime = System.currentTimeMillis();
            adHandler.showFullAds(this, placement, screenUrl, false);
        }
    }

    /**
     * Without network, or when ad-free, the container is hidden so it takes no space.
     */
    public void showNativeAd(ViewGroup viewGroup, String urlKey) {
        // Checks Utils.isNetworkAvailable and Slave.isAdFree, while showBannerAd checks
        // isNetworkConnected and hasPurchased.
        if (Utils.isNetworkAvailable(this) && !Slave.isAdFree(this)) {
            viewGroup.setVisibility(View.VISIBLE);
            viewGroup.addView(AHandler.getInstance().getNativeAd(this, urlKey));
        } else {
            viewGroup.setVisibility(View.GONE);
        }
    }

    public View getRecordedPageAd() {
        return adHandler.getPageAdView(this, "Recorded_Page");
    }

    public View getAdView(String adKey) {
        return adHandler.getBannerAd(this, adKey);
    }

    public boolean isAdsAllowed() {
        return !Slave.isAdFree(this);
    }

    public boolean isFromCallDorado() {
        return fromCallDorado;
    }

    public void showExitAd() {
        getAdHandler().showExitAd(this);
    }

    public void showAdFor(String event) {
        adHandler.showAdForEvent(this, event);
    }

    /**
     * Rename dialog: the typed (or picked, request 100) number replaces the number in the
     * recording's file name. phoneEditText points at the dialog's field while it is open.
     */
    public void showEditNameDialog(CallRecordInfo recordInfo, OnUpdateNumberListener listener) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_add_number, null);
        // phoneEditText points at this dialog's field before the picker button can be tapped, so
        // onActivityResult writes the picked number here.
        phoneEditText = inflate.findViewById(R.id.number_input);
        final ImageView pickContactButton = inflate.findViewById(R.id.pick_number);
        final LinearLayout cancelButton = inflate.findViewById(R.id.btn_cancel);
        final LinearLayout okButton = inflate.findViewById(R.id.btn_ok);
        // Pre-filled with contactName, which is also the value the OK button compares against.
        phoneEditText.setText(recordInfo.contactName);
        phoneEditText.setSelection(phoneEditText.length());
        pickContactButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                BaseActivity.this.startActivityForResult(intent, 100);
            }
        });
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
        dialogBuilder.setView(inflate);
        final AlertDialog dialog = dialogBuilder.create();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                phoneEditText = null;
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String editTextContent = phoneEditText.getText().toString().trim();
                // An empty entry shows a toast and keeps the dialog open. An unchanged entry
                // closes the dialog without calling AppUtils.updateNumber, which runs only for a
                // new value and receives the listener.
                if (editTextContent.isEmpty()) {
                    Toast.makeText(BaseActivity.this, "Please enter valid file name", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!editTextContent.equals(recordInfo.contactName)) {
                    AppUtils.updateNumber(recordInfo, editTextContent, listener);
                }
                hideKeyBoard(phoneEditText);
                // Clearing the reference turns a late picker result into a no-op.
                phoneEditText = null;
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
