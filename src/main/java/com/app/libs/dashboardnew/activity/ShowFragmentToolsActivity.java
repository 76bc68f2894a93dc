/*
 * Hosts one tool screen chosen by the "type" intent extra, a TabItemsNew constant name: most types
 * attach a fragment and set the title, while CALLBLOCKER forwards to BlockListView and closes this
 * activity. The chosen fragment stays in the fragment field so later callbacks can reach it.
 * Search intents go to it when it is a RecordedFragment, and Drive sign-in, account image and
 * client-ready callbacks go to it when it is a CloudFragmentNew. A true "fromMapper" extra
 * suppresses the full-screen ad and is passed on to BlockListView.
 */
package com.app.libs.dashboardnew.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.fragments.FAQFragment;
import com.app.autocallrecorder.fragments.RecordedFragment;
import com.app.libs.autocallrecorder.callblocker.callblocking.BlockListView;
import com.app.dashboardnew.drive.CloudBaseActivityNew;
import com.app.dashboardnew.drive.CloudFragmentNew;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments.LocationFragmentNew;
import com.app.libs.dashboardnew.enums.TabItemsNew;
import com.app.libs.dashboardnew.fragments.VoiceRecording;

import engine.app.analytics.AppAnalyticsKt;

public class ShowFragmentToolsActivity extends CloudBaseActivityNew {

    public Fragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a0);

        // Without a "type" extra there is nothing to show, so the activity closes and the return
        // skips the rest of onCreate.
        if (!getIntent().hasExtra("type")) {
            finish();
            return;
        }
        // valueOf needs the exact constant name and throws IllegalArgumentException for any other
        // string.
        TabItemsNew type = TabItemsNew.valueOf(getIntent().getStringExtra("type"));
        boolean fromMapper = getIntent().getBooleanExtra("fromMapper", false);

        String title = null;
        fragment = null;
        switch (type) {
            case VOICERECORDING:
                AppAnalyticsKt.trackEvent(this, "RECORDINGFragment_Voice", "AN_Click_on_Voice_Fragment");


                fragment = VoiceRecording.newInstance(0);
                title = getString(R.string.u1);
                break;
            case MOBILE_LOCATOR:
                AppAnalyticsKt.trackEvent(this, "MOBILE_LOCATOR", "Click_on_Mobile_Locator_frag");
                fragment = LocationFragmentNew.newInstance(0);
                title = getString(R.string.q);
                break;
            case BACKUP:
                AppAnalyticsKt.trackEvent(this, "SettingPageDrive", "Click_On_Drive_From_SettingPage");
                fragment = CloudFragmentNew.newInstance(0);
                title = getString(R.string.k);
                break;

            case CALLBLOCKER:
                Intent blockerIntent = new Intent(ShowFragmentToolsActivity.this, BlockListView.class);
                // fromMapper is forwarded only when true, so in the false case BlockListView gets
                // no such extra.
                if (fromMapper) {
                    blockerIntent.putExtra("fromMapper", true);
                }
                startActivity(blockerIntent);
                // Finishing here means going back from BlockListView does not return to this
                // activity.
                finish();

                break;
            case FAQ:

                fragment = FAQFragment.newInstance(0);
                title = getString(R.string.T);
                break;


        }
        // The call blocker case has already finished the activity, so no title or fragment is set
        // for it.
        if (!type.equals(TabItemsNew.CALLBLOCKER)) {

            setTitle(title);
            addFragment(fragment, false, R.id.W0);
            // The ad is chosen by comparing the title with the voice recording and mobile locator
            // strings, so it appears only for those two types and only when not opened with
            // fromMapper.
            if (!fromMapper && (title.equalsIgnoreCase(getString(R.string.u1)) || title.equalsIgnoreCase(getString(R.string.q)))) {
                showFullScreenAd();
            }
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A search query reaches the fragment only when it is a RecordedFragment; for other types
        // the new intent is ignored.
        if (fragment instanceof RecordedFragment) {
            ((RecordedFragment) fragment).setSearchQuery(intent.getStringExtra(SearchManager.QUERY));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {

            finish();
            return true;

        }

        return super.onOptionsItemSelected(item);

    }



    @Override
    public void onSignedOut() {
        // The superclass handles the sign-out first, then a CloudFragmentNew is asked to show its
        // sign-in prompt.
        super.onSignedOut();
        if (fragment instanceof CloudFragmentNew)
            ((CloudFragmentNew) fragment).showSignInPrompt();
    }

    @Override
    public void setAccountImage(Bitmap image) {
        // The image goes to the superclass and then to the fragment, the latter only if it is a
        // CloudFragmentNew.
        super.setAccountImage(image);
        if (fragment instanceof CloudFragmentNew)
            ((CloudFragmentNew) fragment).setProfileImage(image);
    }

    @Override
    public void onDriveClientReady() {
        // The account email and name come from the superclass and are shown only if the fragment
        // is a CloudFragmentNew.
        String mail = getAccountEmail();
        String name = getAccountName();
        if (fragment instanceof CloudFragmentNew)
            ((CloudFragmentNew) fragment).showAccount(mail, name);
    }

    @Override
    public void onSignInError() {
        // A sign-in error is handled exactly like a sign-out, so a CloudFragmentNew shows its
        // sign-in prompt again.
        onSignedOut();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
