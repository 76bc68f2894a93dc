/*
 * Hosts one screen chosen by the "type" extra, which holds a TabItems constant name, inside a
 * CloudBaseActivity so the backup screen can react to cloud sign-in events. onCreate maps the
 * constant to a fragment and a title, keeps the fragment in currentFragment and adds it to the
 * container; without the extra the activity finishes. The sign-in, account image and drive
 * callbacks are forwarded only when currentFragment is a CloudFragment, and a new intent's "query"
 * extra goes only to a RecordedFragment.
 */
package com.app.libs.autocallrecorder.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.enums.TabItems;
import com.app.libs.autocallrecorder.fragments.FAQFragment;
import com.app.libs.autocallrecorder.fragments.LocationFragment;
import com.app.autocallrecorder.fragments.RecordedFragment;
import com.app.autocallrecorder.fragments.SettingsFragment;
import com.app.libs.drive.CloudBaseActivity;
import com.app.libs.drive.CloudFragment;

public class ShowFragmentActivity extends CloudBaseActivity {

    /**
     * The one fragment shown here; each callback checks its type before forwarding, so other
     * screens ignore that event.
     */
    public Fragment currentFragment;

    @Override
    public void resetSignIn() {
        // After the base class resets sign-in, a shown CloudFragment switches to its empty state.
        super.resetSignIn();
        if (currentFragment instanceof CloudFragment) {
            ((CloudFragment) currentFragment).showEmptyState();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a0);


        System.out.println("Check Logs ShowFAc 005 :: "+getIntent().hasExtra("type"));

        if (getIntent().hasExtra("type")) {

            new StringBuilder().append("Check Logs ShowFAc 005....").append(getIntent().hasExtra("type")).append("    ")
                    .append(getIntent().getStringExtra("type"));


            // valueOf throws IllegalArgumentException when the extra is not the exact name of a
            // TabItems constant, and NullPointerException when the value is null.
            TabItems tabItems = TabItems.valueOf(getIntent().getStringExtra("type"));

            String title = null;
            currentFragment = null;

            // Each listed case creates its fragment with argument 0 and sets the matching title.
            switch (tabItems) {

                case RECORDING:
                    currentFragment = RecordedFragment.newInstance(0);
                    title = getString(R.string.V0);
                    break;
                case SETTING:
                    currentFragment = SettingsFragment.newInstance(0);
                    title = getString(R.string.f1);
                    break;
                case MOBILE_LOCATOR:
                    currentFragment = LocationFragment.newInstance(0);
                    title = getString(R.string.c0);
                    break;
                case BACKUP:
                    currentFragment = CloudFragment.newInstance(0);
                    title = getString(R.string.j);
                    break;
                case FAQ:
                    currentFragment = FAQFragment.newInstance(0);
                    title = getString(R.string.T);
                    break;
            }
            setTitle(title);
            addFragment(currentFragment, false, R.id.W0);

        } else {
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Passes the new intent's "query" extra to a shown RecordedFragment as its search text;
        // other screens ignore it.
        super.onNewIntent(intent);

        new StringBuilder().append("Test onNewIntent...").append(intent.getStringExtra("query"));
        if (currentFragment instanceof RecordedFragment) {
            ((RecordedFragment) currentFragment).setSearchQuery(intent.getStringExtra("query"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (currentFragment instanceof RecordedFragment) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("Check Logs ShowFAc 006 :: ");
    }

    @Override
    public void setAccountImage(Bitmap bitmap) {
        // The base class handles the bitmap first; a shown CloudFragment then uses it as its icon.
        super.setAccountImage(bitmap);

        if (currentFragment instanceof CloudFragment) {
            ((CloudFragment) currentFragment).setIconBitmap(bitmap);
        }
    }

    @Override
    public void onDriveConnected() {
        // Once the drive connects, a shown CloudFragment displays the account email and name.
        String email = getAccountEmail();
        String name = getAccountName();
        if (currentFragment instanceof CloudFragment) {
            ((CloudFragment) currentFragment).showStatus(email, name);
        }
    }

    @Override
    public void onSignInFailed() {
        // A failed sign-in takes the same path as resetSignIn, so a shown CloudFragment returns to
        // its empty state.
        resetSignIn();
    }
}
