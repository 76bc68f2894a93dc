/*
 * Shows the cloud backup account panel. When signed in, it fills in the account name, email and
 * photo and places a SharedFilesFragment in a container; when signed out, it shows an empty state
 * and removes that fragment. The hosting activity must be a CloudBaseActivity, which supplies the
 * account data and handles the sync and cancel buttons. Views are bound in onViewCreated, so
 * showDetails, showEmptyState and setThumbnail must run only after it. The static clicksDisabled
 * flag gates the button clicks of every instance.
 */
package com.app.drive;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.activities.BaseActivity;
import com.app.autocallrecorder.activities.ShowFragmentActivity;
import com.app.autocallrecorder.fragments.BaseFragment;

import engine.app.adshandler.AHandler;
import engine.app.analytics.EngineAnalyticsConstant;

public class CloudFragment extends BaseFragment implements View.OnClickListener {

    private static final String ARG_SECTION_NUMBER = "section_number";
    public RelativeLayout cancelLayout, syncLayout,sharedFilesLayout;
    /**
     * Set by showDetails and not cleared by showEmptyState; while it is true, onViewCreated does
     * not refill the panel.
     */
    public boolean loaded;
    /**
     * Static, so one setting applies to every instance; while it is true, onClick ignores all
     * clicks.
     */
    public static boolean clicksDisabled;
    public ImageView thumbnail;
    public TextView  titleText, detailText, emptyText;
    public LinearLayout adContainer;

    /**
     * Keeps the section number in the fragment arguments rather than in a field, so it survives
     * when the framework recreates the fragment.
     */
    public static CloudFragment newInstance(int sectionNumber) {
        CloudFragment fragment = new CloudFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public void showDetails(String accountEmail, String accountName) {
        loaded = true;
        titleText.setText(!TextUtils.isEmpty(accountName) ? accountName : getString(R.string.app_name_full));
        detailText.setText(accountEmail);
        detailText.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        showSharedFiles();
    }

    /**
     * Undoes showDetails and resets the photo to the placeholder, since setThumbnail may have put
     * an account picture there.
     */
    public void showEmptyState() {
        titleText.setText(getString(R.string.cloud_backup_off_text));
        detailText.setText("");
        detailText.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        thumbnail.setImageResource(R.drawable.ic_person_empty);
        removeSharedFiles();
    }

    /**
     * Does nothing while detached or when the container holds no SharedFilesFragment.
     */
    public final void removeSharedFiles() {
        AppCompatActivity baseActivity = (AppCompatActivity) getActivity();
        if (baseActivity != null) {
            FragmentManager fragmentManager = baseActivity.getSupportFragmentManager();
            SharedFilesFragment targetFragment = (SharedFilesFragment) fragmentManager.findFragmentById(2131363045);

            if (targetFragment != null) {
                fragmentManager.q().r(targetFragment).i();
            }
        }
    }

    /**
     * Builds a new SharedFilesFragment on each call, in the same container that removeSharedFiles
     * clears; does nothing while detached.
     */
    public void showSharedFiles() {
        if (getActivity() != null)
            ((BaseActivity) getActivity()).replaceFragment(new SharedFilesFragment(), false, 2131363045);
    }


    @Override
    public void onClick(View v) {
        if(!clicksDisabled){
            switch (v.getId()) {
            case R.id.fcb_sync_layout:
                // The host is cast to CloudBaseActivity, so any other host throws
                // ClassCastException here.
                CloudBaseActivity baseActivity = (CloudBaseActivity) getActivity();
                if (baseActivity != null) {
                    baseActivity.onAccountButtonClick();
                }
                break;
            case R.id.fcb_cancel_layout:
                if (getActivity() != null)
                    ((CloudBaseActivity) getActivity()).restoreBackup(false);
                break;
            case R.id.fcb_view_shared_layout:
                showSharedFiles();
                break;
        }}

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cloud_backup, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These lookups must come before the listeners below and before showDetails, which both
        // use the fields.
        syncLayout = view.findViewById(R.id.fcb_sync_layout);
        cancelLayout = view.findViewById(R.id.fcb_cancel_layout);
        sharedFilesLayout = view.findViewById(R.id.fcb_view_shared_layout);
        thumbnail = view.findViewById(R.id.fcb_account_photo);
        detailText = view.findViewById(R.id.fcb_status_text);
        emptyText = view.findViewById(R.id.fcb_account_empty_text);
        titleText = view.findViewById(R.id.fcb_account_title);

        syncLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        sharedFilesLayout.setOnClickListener(this);
        adContainer = view.findViewById(R.id.native_ad_container);

        CloudBaseActivity baseActivity = (CloudBaseActivity) getActivity();

        // instanceof is false for null, so sign-in starts only under ShowFragmentActivity, and it
        // starts again each time the view is recreated.
        if(baseActivity instanceof ShowFragmentActivity) {
            baseActivity.startInteractiveSignIn();
        }

        // Fills the panel from an existing session only if showDetails has not already run; a null
        // photo leaves the layout's default image.
        if (baseActivity != null&&!loaded&&baseActivity.isSignedIn()) {
            showDetails(baseActivity.getAccountEmail(), baseActivity.getAccountName());
            Bitmap bitmap = baseActivity.getAccountImage();
            if ((bitmap != null)) {
                thumbnail.setImageBitmap(bitmap);
            }
        }

        // A true NOTI extra reports the launch to the ad handler as coming from a notification.
        if(getActivity().getIntent() != null) {
            boolean isNotification = getActivity().getIntent().getBooleanExtra("NOTI", false);
            if (isNotification) {
                AHandler.getInstance().handleLaunchFromNotification(getActivity(), EngineAnalyticsConstant.Companion.getNotificationSource());
            }
        }



    }

    public void setThumbnail(Bitmap bitmap) {
        thumbnail.setImageBitmap(bitmap);
    }

}
