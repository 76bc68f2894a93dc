/*
 * Hosts one fragment picked by the string extra type, which must name a TabItems constant; without
 * that extra the activity finishes at once. Each handled tab logs an analytics event, creates its
 * fragment, sets the title and places the fragment in show_fragment_container. As a
 * CloudBaseActivity it also receives account and Drive callbacks and forwards them when the shown
 * fragment is a CloudFragment. Search queries arriving through onNewIntent go to a
 * RecordedFragment.
 */
package com.app.autocallrecorder.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.enums.TabItems;
import com.app.autocallrecorder.fragments.FAQFragment;
import com.app.autocallrecorder.fragments.LocationFragment;
import com.app.autocallrecorder.fragments.RecordedFragment;
import com.app.autocallrecorder.fragments.SettingsFragment;
import com.app.drive.CloudBaseActivity;
import com.app.drive.CloudFragment;

import engine.app.analytics.AppAnalyticsKt;

public class ShowFragmentActivity extends CloudBaseActivity {
    /**
     * The fragment currently shown; the cloud callbacks and onNewIntent check its type before
     * forwarding anything to it.
     */
    public Fragment currentFragment;

    @Override
    public void setAccountImage(Bitmap thumbnail) {
        super.setAccountImage(thumbnail);
        // The base class is updated first; the fragment gets the picture only when the Drive
        // screen is the one showing.
        if (currentFragment instanceof CloudFragment) {
            ((CloudFragment) currentFragment).setThumbnail(thumbnail);
        }
    }

    @Override
    public void onDriveReady() {
        String accountEmail = getAccountEmail();
        String accountName = getAccountName();
        if (currentFragment instanceof CloudFragment) {
            ((CloudFragment) currentFragment).showDetails(accountEmail, accountName);
        }
    }

    @Override
    public void clearSignedIn() {
        super.clearSignedIn();
        if (currentFragment instanceof CloudFragment) {
            ((CloudFragment) currentFragment).showEmptyState();
        }
    }

    /**
     * A sign-in error is handled like a sign-out, so a shown CloudFragment falls back to its empty
     * state.
     */
    @Override
    public void onSignInError() {
        clearSignedIn();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_frag_act);
        getSupportActionBar().y(true);
        System.out.println("Check Logs ShowFAc 005 :: "+getIntent().hasExtra("type"));

        if (getIntent().hasExtra("type")) {

            new StringBuilder().append("Check Logs ShowFAc 005....").append(getIntent().hasExtra("type")).append("    ").append(getIntent().getStringExtra("type"));
            // valueOf needs the exact constant name, such as "FAQ"; any other string makes it
            // throw IllegalArgumentException.
            TabItems TAB = TabItems.valueOf(getIntent().getStringExtra("type"));

            String titleStr = null;
            // Reset so that the tab case below assigns its own fragment and title.
            currentFragment = null;
            switch (TAB) {
                case RECORDING:
                    AppAnalyticsKt.logEvent(this, "Click_On_Recording_Home", "RECORDINGFragment", "AN_Click_on_Recording_frag");
                    currentFragment = RecordedFragment.newInstance(0);
                    titleStr = getString(R.string.recorded_files);
                    break;
                case MOBILE_LOCATOR:
                    AppAnalyticsKt.logEvent(this, "Click_On_MobileLocator_Home", "MOBILE_LOCATOR", "AN_Click_on_Mobile_Locator_frag");
                    currentFragment = LocationFragment.newInstance(0);
                    titleStr = getString(R.string.mobile_locator_title);
                    break;
                case BACKUP:
                    AppAnalyticsKt.logEvent(this, "Drive_Click", "SettingPageDrive", "AN_Click_On_Drive_From_SettingPage");
                    currentFragment = CloudFragment.newInstance(0);
                    titleStr = getString(R.string.drive);
                    break;
                case FAQ:
                    AppAnalyticsKt.logEvent(this, "Click_On_Faq_Home", "FAQBUTTON", "AN_Click_on_Faq_frag");
                    currentFragment = FAQFragment.newInstance(0);
                    titleStr = getString(R.string.faq_title);
                    break;
                case SETTING:
                    currentFragment = SettingsFragment.newInstance(0);
                    titleStr = getString(R.string.settings);
                    break;
            }
            setTitle(titleStr);
            replaceFragment(currentFragment, false, R.id.show_fragment_container);
        } else {
            finish();
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        new StringBuilder().append("Test onNewIntent...").append(intent.getStringExtra("query"));
        // The query extra is forwarded only when the recordings list is the shown fragment; for
        // other tabs the new intent has no effect here.
        if (currentFragment instanceof RecordedFragment) {
            ((RecordedFragment) currentFragment).setSearchQuery(intent.getStringExtra("query"));
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (currentFragment instanceof RecordedFragment) {
        }
    }
    public void onResume() {
        super.onResume();

        System.out.println("Check Logs ShowFAc 006 :: ");
    }
}
