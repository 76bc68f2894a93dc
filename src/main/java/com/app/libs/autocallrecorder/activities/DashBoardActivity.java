/*
 * Main screen with a bottom navigation bar that swaps home, FAQ and more-apps fragments into one
 * container, showing a banner only off the home tab. HomeActivity's callbacks open
 * ShowFragmentActivity with a tab name, and they forward file extras only while the screen counts
 * as launched from a notification. onCreate reads that flag from the launch intent, and the first
 * resume after a pause clears it, which also lets maybeShowInterstitial show ads again. An in-app
 * update check starts in onCreate and repeats on each resume.
 */
package com.app.libs.autocallrecorder.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.enums.TabItems;
import com.app.libs.autocallrecorder.fragments.DashBoardFragment;
import com.app.libs.autocallrecorder.fragments.FAQFragment;
import com.app.libs.autocallrecorder.fragments.MoreAppFragment;
import com.app.libs.autocallrecorder.utils.RecordingList;
import com.app.libs.drive.CloudFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import engine.app.analytics.EngineAnalyticsConstant;
import engine.app.inapp.InAppUpdateManager;
import engine.app.listener.InAppUpdateListener;

public class DashBoardActivity extends HomeActivity implements InAppUpdateListener {
    public BottomNavigationView bottomNav;
    public LinearLayout adContainer;
    /**
     * Set by the first FAQ or more-apps selection, and nothing in this class sets it back to
     * false. From then on, every tab selection, including home, requests a full-screen ad.
     */
    public boolean fragmentShown = false;
    public CloudFragment cloudFragment;
    public boolean fromNotification;
    public InAppUpdateManager updateManager;
    /**
     * True between onPause and the next onResume. This lets onResume tell a return to the screen
     * apart from the first resume after onCreate.
     */
    public boolean paused;
    public BottomNavigationView.OnNavigationItemSelectedListener navListener = item -> {
        boolean selected = true;

        // Both fragment references are cleared on every selection. Only the more-apps branch sets
        // moreAppFragment again, and no branch here sets cloudFragment.
        moreAppFragment = null;
        cloudFragment = null;

        int itemId = item.getItemId();
        if (itemId == R.id.A2) {
            replaceFragment(DashBoardFragment.newInstance(), R.id.y0);
            adContainer.setVisibility(View.GONE);
        } else if (itemId == R.id.z2) {
            fragmentShown = true;
            replaceFragment(FAQFragment.newInstance(0), R.id.y0);
            adContainer.removeAllViews();
            showBannerAd(adContainer, EngineAnalyticsConstant.Companion.getBannerAdKey());
            adContainer.setVisibility(View.VISIBLE);
        } else if (itemId == R.id.B2) {
            fragmentShown = true;
            moreAppFragment = MoreAppFragment.newInstance();
            replaceFragment(moreAppFragment, R.id.y0);
            adContainer.removeAllViews();
            showBannerAd(adContainer, EngineAnalyticsConstant.Companion.getBannerAdKey());
            adContainer.setVisibility(View.VISIBLE);
        }

        if (fragmentShown) {
            showFullScreenAd();
        }

        // selected never changes, so the bar always marks the tapped item as selected.
        return selected;
    };

    @Override
    public void resetSignIn() {
        super.resetSignIn();
        if (cloudFragment != null) {
            cloudFragment.showEmptyState();
        }
    }

    public final void openTab(TabItems tabItems) {
        String filePath = getIntent().getStringExtra("PARAM_FILE_PATH");
        String fileType = getIntent().getStringExtra("PARAM_FILE_TYPE");

        Intent i = new Intent(DashBoardActivity.this, ShowFragmentActivity.class);
        i.putExtra("type", tabItems.name());

        // Launch-intent extras are forwarded only while fromNotification is true. After a pause
        // and resume the new activity gets only the tab name.
        if (fromNotification) {
            i.putExtra("PARAM_FILE_TYPE", fileType);
            i.putExtra("PARAM_FILE_PATH", filePath);
            i.putExtra("PARAM_FROM_NOTI", fromNotification);
        }

        startActivity(i);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 530, any result other than RESULT_OK tells updateManager the update was
        // cancelled and then tries the interstitial.
        if (requestCode == 530 && resultCode != RESULT_OK) {
            updateManager.onUpdateCancelled();
            maybeShowInterstitial();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves only from the home tab. From any other tab it selects home, which runs
        // navListener again.
        if (bottomNav.getSelectedItemId() == R.id.A2) {
            super.onBackPressed();
        } else {
            bottomNav.setSelectedItemId(R.id.A2);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.c);
        adContainer = findViewById(R.id.j);

        bottomNav = findViewById(R.id.y2);

        // Set Home selected
        bottomNav.setOnNavigationItemSelectedListener(navListener);
        // The listener is attached first, so this selection replaces the container with
        // DashBoardFragment and hides the banner.
        bottomNav.setSelectedItemId(R.id.A2);

        trySilentSignIn();

        String type = getIntent().getStringExtra("type");

        setFromNotification(getIntent().getBooleanExtra("PARAM_FROM_NOTI", false));

        paused = false;

        if (type != null) {
            logCreate(type);
        }

        // This must be created here, because onResume calls updateManager without a null check.
        updateManager = new InAppUpdateManager(this);
        updateManager.checkForUpdate(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Starts loading recordings again each time the activity returns from being stopped.
        RecordingList.getInstance().startLoadingRecordings(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateManager.checkUpdateOnResume();

        if (paused) {
            fromNotification = false;
            paused = false;
        }
    }

    @Override
    public void maybeShowInterstitial() {
        new StringBuilder().append("DashBoardActivityNew.onCreate 2222").append(isFromNotification()).append("  ").append(isPermissionsRequired());
        // Full-screen ads are skipped while permissions are still required or while the screen
        // counts as opened from a notification.
        if (!isPermissionsRequired() && !isFromNotification()) {
            getAdHandler().showFullAds(this, EngineAnalyticsConstant.Companion.getFullAdsKey());
        }

    }

    @Override
    public void setAccountImage(Bitmap image) {
        super.setAccountImage(image);
        if (cloudFragment != null) cloudFragment.setIconBitmap(image);
    }

    @Override
    public void onDriveConnected() {

        String email = getAccountEmail();
        String name = getAccountName();
        updateCloudData(email, name);
        if (cloudFragment != null) cloudFragment.showStatus(email, name);
    }

    @Override
    public void onCallRecordingEnabled() {
        // Enabling recording from the prompt leads through onShareClicked to the SETTING tab.
        onShareClicked();
    }

    public boolean isFromNotification() {
        return fromNotification;
    }

    public final void logCreate(String type) {
        new StringBuilder().append("DashBoardActivityNew.onCreate 1111...").append(type);
    }

    public void setFromNotification(boolean fromNotification) {
        this.fromNotification = fromNotification;
    }

    @Override
    public void onItemSelected(int position) {
        moreAppFragment.handleMenuAction(position);
    }

    @Override
    public void onAdClosed() {
    }

    /**
     * onShareClicked and openSettings both open SETTING, onFeedbackClicked opens MOBILE_LOCATOR,
     * and onPrivacyClicked opens RECORDING.
     */
    @Override
    public void onShareClicked() {
        openTab(TabItems.SETTING);
    }

    @Override
    public void onFeedbackClicked() {
        openTab(TabItems.MOBILE_LOCATOR);
    }

    @Override
    public void onPrivacyClicked() {
        openTab(TabItems.RECORDING);
    }

    @Override
    public void openSettings() {
        openTab(TabItems.SETTING);
    }
}
