/*
 * Static helpers for the screens: scheduling the auto-delete worker, building three dialogs that
 * report button presses through ADialogClicked or ADialogClickedNo, and adding numbers to the
 * block list. addToBlockList checks the database through isNumberBlocked, inserts the contact, and
 * then calls sendBlockListUpdate for receivers of BlockListView.refreshAction. Each dialog loads
 * an ad view from AHandler into its ad container.
 */
package com.q4u.autodelete.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.q4u.autodelete.R;
import com.app.libs.autocallrecorder.callblocker.Database.AppSQLiteOpenHelper;
import com.q4u.autodelete.fragments.BlockListView;
import com.app.libs.autocallrecorder.callblocker.callblocking.BlockListItems;
import com.app.libs.autocallrecorder.callblocker.callblocking.UserDetails;

import engine.app.adshandler.AHandler;
import engine.app.server.v2.Slave;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class Utils {
    public static void scheduleAutoDelete(Context context, String phoneNumber) {
        Data.Builder builder = new Data.Builder();
        builder.putString("phoneNumber", phoneNumber);
        // Each call enqueues a new one-time AutoCallDeleteTask, and the phoneNumber key must match
        // the key the worker reads. Requests are not made unique, so two calls run two workers.
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(AutoCallDeleteTask.class).addTag("Sync").setInputData(builder.build()).build());
    }

    public static void showCustomDialog(Activity mContext, final ADialogClicked adialogClicked, String titlePopup, String menssagePopup, String noText, String yesText, Drawable drawable, String adPlacementFrom) {
        Activity activity = mContext;
        Dialog dialogCustom = new Dialog(activity);
        if (dialogCustom.getWindow() != null) {
            dialogCustom.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Window features must be requested before setContentView.
        dialogCustom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCustom.setContentView(R.layout.h);
        if (dialogCustom.getWindow() != null) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialogCustom.getWindow().getAttributes());
            // Sets the dialog to 90% of the screen width, e.g. 972 pixels on a 1080-pixel-wide
            // display.
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.9);
            dialogCustom.getWindow().setAttributes(lp);
        }
        new StringBuilder().append("CustomDialogForAll: >>>>>").append(drawable);
        ImageView ivDrawable = (ImageView) dialogCustom.findViewById(R.id.D);
        if (drawable != null) {
            // The image takes no space when there is no drawable.
            ivDrawable.setVisibility(View.VISIBLE);
            ivDrawable.setBackground(drawable);
        } else {
            ivDrawable.setVisibility(View.GONE);
        }
        LinearLayout ll_ad = (LinearLayout) dialogCustom.findViewById(R.id.d);
        // Emptied first, so only one ad view sits in the container.
        ll_ad.removeAllViews();
        ll_ad.addView(AHandler.getInstance().getAdView(activity, adPlacementFrom));
        TextView title = (TextView) dialogCustom.findViewById(R.id.m0);
        title.setText(titlePopup);
        ((TextView) dialogCustom.findViewById(R.id.l0)).setText(menssagePopup);
        TextView confirm = (TextView) dialogCustom.findViewById(R.id.r);
        confirm.setText(yesText);
        // Confirm calls onConfirm before dismissing, so the listener runs while the dialog is
        // still showing.
        confirm.setOnClickListener(view -> {
            adialogClicked.onConfirm();
            dialogCustom.dismiss();
        });
        // The no button only passes the dialog to onCancel and leaves dismissal to the listener;
        // the close image below dismisses without any callback.
        TextView dismiss = (TextView) dialogCustom.findViewById(R.id.p0);
        dismiss.setText(noText);
        dismiss.setOnClickListener(view -> adialogClicked.onCancel(dialogCustom));
        ((ImageView) dialogCustom.findViewById(R.id.Q)).setOnClickListener(view -> dialogCustom.dismiss());
        dialogCustom.show();
    }

    /**
     * mContext must be an Activity because it is cast for the ad view. The message depends on
     * Slave.isActive, while the confirm text is the same in both branches.
     */
    public static void showInfoDialog(Context mContext, final ADialogClicked adialogClicked, String adPlacementFrom) {
        Dialog dialogCustom = new Dialog(mContext, R.style.a);
        if (dialogCustom.getWindow() != null) {
            dialogCustom.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialogCustom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCustom.setContentView(R.layout.j);
        TextView menssage = (TextView) dialogCustom.findViewById(R.id.l0);
        Button confirm = (Button) dialogCustom.findViewById(R.id.r);
        Button dismiss = (Button) dialogCustom.findViewById(R.id.p0);
        LinearLayout ll_ad = (LinearLayout) dialogCustom.findViewById(R.id.d);
        if (Slave.isActive(mContext)) {
            menssage.setText(mContext.getResources().getString(R.string.i));
            confirm.setText(mContext.getResources().getString(R.string.g));
        } else {
            menssage.setText(mContext.getResources().getString(R.string.h));
            confirm.setText(mContext.getResources().getString(R.string.g));
        }
        ll_ad.addView(AHandler.getInstance().getAdView((Activity) mContext, adPlacementFrom));
        confirm.setOnClickListener(view -> {
            adialogClicked.onConfirm();
            dialogCustom.dismiss();
        });
        // As in showCustomDialog, dismissal on the no button is left to onCancel.
        dismiss.setOnClickListener(view -> adialogClicked.onCancel(dialogCustom));
        dialogCustom.show();
    }

    /**
     * mContext must be an Activity for the ad view. The button labelled yesText calls onNo, and
     * the one labelled noText validates the input and calls onNumberEntered with the country code
     * and number joined.
     */
    public static void showNumberInputDialog(Context mContext, final ADialogClickedNo adialogClicked, String titlePopup, String phoneNumber, String noText, String yesText, String adPlacementFrom) {
        Dialog dialogCustom = new Dialog(mContext, R.style.a);
        if (dialogCustom.getWindow() != null) {
            dialogCustom.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialogCustom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCustom.setContentView(R.layout.i);
        TextView title = (TextView) dialogCustom.findViewById(R.id.m0);
        LinearLayout llNativeAd = (LinearLayout) dialogCustom.findViewById(R.id.d);
        llNativeAd.setVisibility(View.VISIBLE);
        llNativeAd.removeAllViews();
        llNativeAd.addView(AHandler.getInstance().getAdView((Activity) mContext, adPlacementFrom));
        title.setText(titlePopup);
        TextView tvCountryCode = (TextView) dialogCustom.findViewById(R.id.A);
        TextView etPhoneNumber = (TextView) dialogCustom.findViewById(R.id.z);
        etPhoneNumber.setText(phoneNumber);
        // Prefilled with +, the prefix that the check below requires.
        tvCountryCode.setText("+");
        tvCountryCode.requestFocus();
        AppCompatTextView confirm = (AppCompatTextView) dialogCustom.findViewById(R.id.r);
        confirm.setText(yesText);
        confirm.setOnClickListener(view -> adialogClicked.onNo(dialogCustom));
        AppCompatTextView dismiss = (AppCompatTextView) dialogCustom.findViewById(R.id.p0);
        dismiss.setText(noText);
        dismiss.setOnClickListener(view -> {
            // The number needs a country code starting with "+" and a non-empty number part
            if (tvCountryCode.length() <= 1 || !tvCountryCode.getText().toString().startsWith("+")) {
                Toast.makeText(mContext, "Please Add Country Code", Toast.LENGTH_SHORT).show();
                return;
            }
            if (etPhoneNumber.length() <= 0) {
                Toast.makeText(mContext, "First Add Number", Toast.LENGTH_SHORT).show();
                return;
            }
            String countryCode = tvCountryCode.getText().toString();
            String number = etPhoneNumber.getText().toString();
            // The parts are joined with no separator, e.g. +1 and 2345 give +12345, and the dialog
            // is left open for the listener.
            adialogClicked.onNumberEntered(dialogCustom, countryCode + number);
        });
        dialogCustom.show();
    }

    /**
     * onCancel receives the dialog so the listener can dismiss it; the helpers dismiss the dialog
     * themselves after onConfirm.
     */
    public interface ADialogClicked {
        void onCancel(Dialog dialog);

        void onConfirm();
    }

    /**
     * Callbacks for showNumberInputDialog; only onNumberEntered receives a number, and neither
     * callback is followed by a dismiss.
     */
    public interface ADialogClickedNo {
        void onNo(Dialog dialog);

        void onNumberEntered(Dialog dialog, String number);
    }

    /**
     * Adds to the caller's list and the database only when isNumberBlocked finds no match. Unlike
     * the history rows, the stored date has no AM or PM suffix.
     */
    public static void addToBlockList(String phoneNumber, String name, List<BlockListItems> blocklist, Context context) {
        AppSQLiteOpenHelper contactDb = new AppSQLiteOpenHelper(context);
        if (!isNumberBlocked(context, phoneNumber)) {
            // The caller's list is changed in place, alongside the database insert.
            blocklist.add(new BlockListItems(name, phoneNumber));
            String date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(Calendar.getInstance().getTime());
            contactDb.insertContact(new UserDetails(name, phoneNumber, date));
            sendBlockListUpdate(context);
            Toast.makeText(context, "Added in Auto-Removal list successfully", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(context, "Contact Is Already Added", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens a new AppSQLiteOpenHelper on every call; a number is blocked only when a row is found
     * and the number contains its cleanNumber.
     */
    public static boolean isNumberBlocked(Context context, String number) {
        UserDetails userDetails = new AppSQLiteOpenHelper(context).findContact(number);
        if (userDetails == null || !number.contains(userDetails.getCleanNumber())) {
            return false;
        }
        return true;
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered with it in this process see
     * the refresh; message is always true.
     */
    public static void sendBlockListUpdate(Context context) {
        Intent intent = new Intent(BlockListView.refreshAction);
        intent.putExtra("message", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
