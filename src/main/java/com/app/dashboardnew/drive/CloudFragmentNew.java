/*
 * Shows the cloud backup screen in one of two states: a sign-in prompt, or the signed-in account
 * with a nested shared-files list. onViewCreated binds the views and picks the state from what the
 * host CloudBaseActivityNew reports about sign-in. Later, showAccount and showSignInPrompt switch
 * between the states and keep the title, account line, prompt card and nested fragment in step.
 * Clicks go to the host activity for login and backup search. A launcher registered at
 * construction finishes the host when the screen it launched returns RESULT_OK.
 */
package com.app.dashboardnew.drive;

import android.app.Activity;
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

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.app.autocallrecorder.R;
import com.app.libs.autocallrecorder.activities.BaseActivity;
import com.app.autocallrecorder.fragments.BaseFragment;
import com.app.dashboardnew.activity.DataBackupActivity;

import engine.app.adshandler.AHandler;
import engine.app.analytics.EngineAnalyticsConstant;

public class CloudFragmentNew extends BaseFragment implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance; while it is true, onClick ignores all three click
     * targets.
     */
    public static boolean clicksDisabled = false;
    public AppCompatTextView backupTextView;
    public RelativeLayout cloudOptionLayout;
    public TextView messageText;
    public RelativeLayout sharedFilesLayout;
    public TextView titleText;
    public LinearLayout containerLayout;
    public LinearLayout adContainer;
    /**
     * Set once an account has been shown on the current views; while true, onViewCreated does not
     * show the account again.
     */
    public boolean accountShown;
    /**
     * Registered in the constructor because AndroidX requires registration before the fragment is
     * created; CloudPremiumClickListener launches through it, and an OK result ends the host
     * activity.
     */
    public ActivityResultLauncher activityResultLauncher;
    private void handleSignInResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            getActivity().finish();
        }
    }
    public CloudFragmentNew() {
        activityResultLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        result -> handleSignInResult(result)
                );
    }

    /**
     * Stores sectionNumber in the fragment arguments under the key "section_number".
     */
    public static CloudFragmentNew newInstance(int sectionNumber) {
        CloudFragmentNew fragment = new CloudFragmentNew();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }
    public LinearLayout signInLayout;

    public AppCompatImageView signInIconView;
    public TextView signInTitleText;
    public TextView signInSubtitleText;
    public TextView signInButton;
    public ImageView profileImageView;
    public TextView accountNameText;

    /**
     * With false only the card is hidden; with true the card's icon, texts and button are filled,
     * and the button calls onLoginClicked on whichever host was attached when this ran.
     */
    public final void updateSignInState(boolean visible) {
        CloudBaseActivityNew activity = (CloudBaseActivityNew) getActivity();
        if (!visible) {
            signInLayout.setVisibility(View.GONE);
            return;
        }
        signInLayout.setVisibility(View.VISIBLE);
        signInIconView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_sign_in));
        signInTitleText.setText(R.string.sign_in_required_title);
        signInSubtitleText.setText(R.string.sign_in_required_description);
        signInButton.setText(R.string.sign_in);
        signInButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_google_logo, 0, 0, 0);
        signInButton.setOnClickListener(v -> onSignInClicked(activity, v));
    }

    public static void onSignInClicked(CloudBaseActivityNew activity, View v) {
        activity.onLoginClicked();

    }

    /**
     * A null or empty name falls back to the file-manager title; the email replaces the message
     * text, the shared-files list is shown and the sign-in card is hidden.
     */
    public void showAccount(String email, String name) {
        accountShown = true;
        titleText.setText(TextUtils.isEmpty(name) ? getString(R.string.mc_tv_file_manager) : name);
        accountNameText.setText(email);
        accountNameText.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.GONE);
        showSharedFilesFragment();
        updateSignInState(false);

    }

    /**
     * Reverses showAccount: generic title, no account line, the logo in the profile slot, no
     * shared-files list and the sign-in card shown.
     */
    public void showSignInPrompt() {
        titleText.setText(getString(R.string.cloud_file_manager));
        accountNameText.setText("");
        accountNameText.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);
        profileImageView.setImageResource(R.drawable.ic_google_full_logo);
        removeSharedFilesFragment();
        updateSignInState(true);
    }

    /**
     * Looks the nested fragment up in the activity's fragment manager by container id, where
     * showSharedFilesFragment puts it; with no activity or no fragment there, nothing happens.
     */
    public final void removeSharedFilesFragment() {
        AppCompatActivity activity = (AppCompatActivity)getActivity();
        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            SharedFilesFragmentNew sharedFilesFragment = (SharedFilesFragmentNew) fragmentManager.findFragmentById(R.id.sharedFilesContainer);
            if (sharedFilesFragment != null) {
                fragmentManager.beginTransaction()
                        .remove(sharedFilesFragment)
                        .commit();
            }
        }
    }

    public void setProfileImage(Bitmap bitmap) {
        profileImageView.setImageBitmap(bitmap);
    }

    /**
     * The backup text and the cloud option call into the host activity and do nothing while no
     * activity is attached; the cloud option asks the host for backup files, passing false.
     */
    @Override
    public void onClick(View v) {
        if(clicksDisabled) return;
        switch (v.getId()) {
            // The backup text and the sign-in button both start login through
            // CloudBaseActivityNew.
            case R.id.backupTv:
                CloudBaseActivityNew activity = (CloudBaseActivityNew) getActivity();
                if(activity != null) {
                    activity.onLoginClicked();
                }
                break;
            case R.id.cloud_option:
                if(getActivity() != null) {
                    ((CloudBaseActivityNew) getActivity()).findBackupFiles(false);
                }
                break;
            case R.id.shared_files_layout:
                showSharedFilesFragment();
                break;

        }
    }
    /**
     * Puts a new SharedFilesFragmentNew into sharedFilesContainer on every call, replacing
     * whatever was there.
     */
    public void showSharedFilesFragment() {
        if(getActivity() != null) {
            ((BaseActivity)getActivity()).replaceFragment(new SharedFilesFragmentNew(), false, R.id.sharedFilesContainer);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cloud_new, container, false);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // New views have no account shown on them yet, so the flag is reset before the sign-in
        // checks below read it.
        accountShown = false;
        containerLayout = view.findViewById(R.id.cloudContainer);
        backupTextView = view.findViewById(R.id.backupTv);
        cloudOptionLayout = view.findViewById(R.id.cloud_option);
        sharedFilesLayout = view.findViewById(R.id.shared_files_layout);
        profileImageView = view.findViewById(R.id.profile_image);
        accountNameText = view.findViewById(R.id.account_name);
        messageText = view.findViewById(R.id.tv_message);
        titleText = view.findViewById(R.id.titleTv);

        signInLayout = view.findViewById(R.id.nsv_from_sign_in);
        signInIconView = view.findViewById(R.id.sign_in_image);
        signInTitleText = view.findViewById(R.id.txt_title);
        signInSubtitleText = view.findViewById(R.id.txt_msg);
        signInButton = view.findViewById(R.id.tv_skip);

        backupTextView.setOnClickListener(this);
        cloudOptionLayout.setOnClickListener(this);
        sharedFilesLayout.setOnClickListener(this);
        CloudBaseActivityNew activity = (CloudBaseActivityNew) getActivity();
        adContainer = view.findViewById(R.id.adView);
        // The ad goes into the adView container under the current screen tag.
        showAd(adContainer, EngineAnalyticsConstant.Companion.getScreenTag());
        // Only for DataBackupActivity: a remembered account makes the host request sign-in and
        // hides the card; otherwise the card is shown.
        if(activity instanceof DataBackupActivity) {
            if (activity.hasLastSignedInAccount()) {
                activity.requestSignIn();
                updateSignInState(false);
            } else {
                updateSignInState(true);

            }
        }
        // When the host already reports a signed-in user, the account is shown straight away,
        // along with its picture if one is available.
        if(activity != null && !accountShown) {
            if (activity.isSignedIn()) {
                showAccount(activity.getAccountEmail(), activity.getAccountName());
                Bitmap bitmap = activity.getAccountImage();
                if (bitmap != null) {
                    profileImageView.setImageBitmap(bitmap);
                }
            }
        }

        // A launch intent with the boolean extra NOTI set to true also shows a full-screen ad.
        if(getActivity().getIntent() != null && getActivity().getIntent().getBooleanExtra("NOTI",false)){
            AHandler.getInstance().showFullAds(getActivity(), EngineAnalyticsConstant.Companion.getScreenTag());
        }
    }
}
