/*
 * Hosts a single tool screen chosen by the "type" extra, which must name a TabItemsNew constant.
 * onCreate builds the matching fragment, sets the toolbar title and places the fragment in the
 * frame. Unless the screen was opened with fromMapper, it may also show a full-screen ad. The call
 * blocker choice instead starts BlockListView and closes this screen. The Drive callbacks
 * inherited from CloudBaseActivityNew act only when the current fragment is a CloudFragmentNew,
 * and the done button sends a local broadcast before finishing.
 */
package com.app.dashboardnew.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.autocallrecorder.fragments.FAQFragment;
import com.app.autocallrecorder.fragments.RecordedFragment;
import com.app.dashboardnew.callblocker.callblocking.BlockListView;
import com.app.dashboardnew.drive.CloudBaseActivityNew;
import com.app.dashboardnew.drive.CloudFragmentNew;
import com.app.dashboardnew.enums.TabItemsNew;
import com.app.dashboardnew.fragments.LocationFragmentNew;
import com.app.dashboardnew.fragments.RecordingVoiceFragment;

import engine.app.adshandler.AHandler;
import engine.app.analytics.AppAnalyticsKt;
import engine.app.analytics.EngineAnalyticsConstant;

public class ShowFragmentToolsActivity extends CloudBaseActivityNew {

    public Toolbar toolbar;

    /**
     * Runs the base sign-out handling first, then asks the Drive fragment to show its sign-in
     * prompt.
     */
    @Override
    public void onSignedOut() {
        super.onSignedOut();
        if (currentFragment instanceof CloudFragmentNew) {
            ((CloudFragmentNew) currentFragment).showSignInPrompt();
        }

    }
    /**
     * Fragment placed in the frame by onCreate. The Drive callbacks and onNewIntent check its type
     * before casting, so when it is null or another tool they do nothing.
     */
    public Fragment currentFragment;
    public AppCompatTextView doneButton;

    @Override
    public void onDriveClientReady() {
        // The value from getAccountEmail is passed first and the one from getAccountName second,
        // in the order showAccount takes them.
        String accountName = getAccountEmail();
        String email = getAccountName();

        if (currentFragment instanceof CloudFragmentNew) {
            ((CloudFragmentNew) currentFragment).showAccount(accountName, email);
        }
    }

    @Override
    public void setAccountImage(Bitmap image) {
        super.setAccountImage(image);
        if (currentFragment instanceof CloudFragmentNew) {
            ((CloudFragmentNew) currentFragment).setProfileImage(image);
        }


    }

    /**
     * A failed sign-in goes through the same path as a sign-out, so the user sees the same prompt
     * again.
     */
    @Override
    public void onSignInError() {
        onSignedOut();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_item);
        getWindow().setStatusBarColor(ContextCompat.getColor(ShowFragmentToolsActivity.this, R.color.white));
        toolbar = findViewById(R.id.toolbar);
        doneButton = findViewById(R.id.btn_done);
        // The navigation icon only closes the screen; unlike the done button, it sends no
        // saved-recording broadcast.
        toolbar.setNavigationOnClickListener(this::finishFromNavigation);
        doneButton.setOnClickListener(this::notifySavedAndFinish);
        if (getIntent().hasExtra("type")) {
            // Enum.valueOf throws IllegalArgumentException when the string matches no constant and
            // NullPointerException when the extra value is null, so callers must pass an exact
            // constant name.
            TabItemsNew tabItem = TabItemsNew.valueOf(getIntent().getStringExtra("type"));
            // Defaults to false when absent. When true, the ad step is skipped and the flag is
            // passed on to BlockListView.
            boolean isFromMapper = getIntent().getBooleanExtra("fromMapper", false);
            String toolbarTitle = "";
            currentFragment = null;
            switch (tabItem) {

                case VOICERECORDING:
                    AppAnalyticsKt.logEvent(this, "Click_On_Recording_Home", "RECORDINGFragment_Voice", "AN_Click_on_Voice_Fragment");
                    currentFragment = RecordingVoiceFragment.newInstance(0);
                    // Voice recording is the only tool here that makes the done button visible.
                    doneButton.setVisibility(View.VISIBLE);
                    toolbarTitle = getString(R.string.voice_records);
                    toolbar.setTitle(getString(R.string.voice_records));
                    break;
                case MOBILE_LOCATOR:
                    AppAnalyticsKt.logEvent(this, "Click_On_MobileLocator_Home", "MOBILE_LOCATOR", "AN_Click_on_Mobile_Locator_frag");

                    currentFragment = LocationFragmentNew.newInstance(0);
                    toolbarTitle = getString(R.string.mobile_locator);
                    toolbar.setTitle(getString(R.string.mobile_locator));
                    break;
                case BACKUP:
                    AppAnalyticsKt.logEvent(this, "Drive_Click", "SettingPageDrive", "AN_Click_On_Drive_From_SettingPage");
                    currentFragment = CloudFragmentNew.newInstance(0);
                    toolbarTitle = getString(R.string.drive);
                    toolbar.setTitle(getString(R.string.drive));
                    break;
                case FAQ:
                    AppAnalyticsKt.logEvent(this, "Click_On_Faq_Home", "FAQBUTTON", "AN_Click_on_Faq_frag");

                    currentFragment = FAQFragment.newInstance(0);
                    toolbarTitle = getString(R.string.faqs);
                    toolbar.setTitle(getString(R.string.faqs));
                    break;
                case CALLBLOCKER:
                    AppAnalyticsKt.logEvent(this, "Click_On_CallBlocker_Button", "FROMMOREPAGECallBlockerClick", "AN_Call_Blocker_Button_Click_From_Tool_Frag");
                    // The call blocker has no fragment of its own here: BlockListView is started
                    // and this host finishes, so back navigation does not return to an empty
                    // frame.
                    Intent intent = new Intent(this, BlockListView.class);
                    if (isFromMapper) {
                        intent.putExtra("fromMapper", isFromMapper);
                    }
                    startActivity(intent);
                    finish();
                    break;
            }
            // Call blocker has already finished above, so only the fragment-based tools are titled
            // and placed in the frame.
            if (!tabItem.equals(TabItemsNew.CALLBLOCKER)) {
                setTitle(toolbarTitle);
                replaceFragment(currentFragment, false, R.id.shownativesettingframe);
                if (!isFromMapper) {
                    String test = "Hey CHECK CHECK 1 PRO 005...." + getIntent().hasExtra("type") + "    " + getIntent().getStringExtra("type") + "  " + isFromMapper;
                    // full screen ad depending on the opened tool
                    if (toolbarTitle.equalsIgnoreCase(getString(R.string.voice_records)) || toolbarTitle.equalsIgnoreCase(getString(R.string.drive))) {
                        showInterstitialAd(EngineAnalyticsConstant.Companion.getFullAdsType(),
                                EngineAnalyticsConstant.Companion.getRecordingPage());
                    } else if (toolbarTitle.equalsIgnoreCase(getString(R.string.mobile_locator))) {
                        AHandler.getInstance().showFullAds(this, EngineAnalyticsConstant.Companion.getFullAdsType(),
                                EngineAnalyticsConstant.Companion.getMobileLocatorPage(), false);
                    } else if (toolbarTitle.equalsIgnoreCase(getString(R.string.drive))) {
                        AHandler.getInstance().showFullAds(this, EngineAnalyticsConstant.Companion.getFullAdsType(),
                                EngineAnalyticsConstant.Companion.getDrivePage(), false);
                    }
                }

            }

        } else {
            finish();
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String test = "Test onNewIntent..." + intent.getStringExtra("query");
        if (currentFragment instanceof RecordedFragment) {
            ((RecordedFragment) currentFragment).setSearchQuery(intent.getStringExtra("query"));
        }

    }

    private void finishFromNavigation(View view) {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up item; selecting it closes the screen like the
        // navigation icon does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * The action and the extra share the same string key. Receivers registered with
     * LocalBroadcastManager in this process get the signal before the screen finishes.
     */
    private void notifySavedAndFinish(View view) {
        Intent intent = new Intent("Saved_AUdio_Recording");
        intent.putExtra("Saved_AUdio_Recording", true);

        // send broadcast
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
