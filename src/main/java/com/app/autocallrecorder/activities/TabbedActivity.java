/*
 * Hosts the main tabbed screen: it applies the saved language, inflates the layout, binds the
 * pager, tab strip and drawer, wires them together, then tries a silent sign-in and reacts to
 * notification extras. Swipes reach refreshTab through TabItemPageChangeListener, which reapplies
 * the language, loads the settings ad and invalidates the options menu. A drawer item choice is
 * parked in selectedNavItem and passed to moreAppFragment only once the drawer has closed; the
 * backup item is the exception and is handled at once. HomeActivity callbacks either switch tabs
 * or push account and cloud state into the backup page's fragment when the adapter has created it.
 */
package com.app.autocallrecorder.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.app.autocallrecorder.R;
import com.app.libs.autocallrecorder.activities.HomeActivity;
import com.app.libs.autocallrecorder.adapter.SectionsPagerAdapter;
import com.app.libs.autocallrecorder.enums.TabItems;
import com.app.libs.autocallrecorder.fragments.MoreAppFragment;
import com.app.autocallrecorder.fragments.RecordedFragment;
import com.app.autocallrecorder.fragments.SettingsFragment;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.Prefs;
import com.app.libs.autocallrecorder.views.OnBoardingViewPager;
import com.app.libs.drive.CloudFragment;
import com.google.android.material.tabs.TabLayout;

public class TabbedActivity extends HomeActivity implements View.OnTouchListener {

    public OnBoardingViewPager viewPager;
    public TabLayout tabLayout;
    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public SectionsPagerAdapter pagerAdapter;

    /**
     * Pending drawer menu id; 0 means nothing is pending. onItemSelected sets it and
     * onDrawerClosed consumes it and resets it to 0.
     */
    public int selectedNavItem = 0;

    // ── Paging ────────────────────────────────────────────────────────────────

    public void lockPagingAndDrawer() {
        // The null checks let locking and unlocking be called before bindViews has run; both calls
        // always change swiping and the drawer together.
        if (viewPager != null) {
            viewPager.setPagingEnabled(false);
        }
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public void unlockPagingAndDrawer() {
        if (viewPager != null) {
            viewPager.setPagingEnabled(true);
        }
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    // ── View binding ──────────────────────────────────────────────────────────

    public final void bindViews() {
        // Must run before setupPagerAndDrawer, which uses viewPager, tabLayout and drawerLayout
        // without null checks.
        viewPager = findViewById(R.id.container);
        tabLayout = findViewById(R.id.tabs);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    }

    // ── Touch interception for tab strip ──────────────────────────────────────

    /**
     * Installs a touch listener on every tab view directly so that touches are
     * intercepted while the ViewPager is disabled.
     */
    public final void installTabTouchBlocker() {
        // Relies on the TabLayout's first child being a LinearLayout with one child view per tab.
        // It must run after setupWithViewPager has created the tabs; otherwise the strip has no
        // children and no listener is attached.
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setOnTouchListener(this);
        }
    }

    /** Called for each tab touch; consumes the event when viewPager is disabled. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch so the tab never sees it; returning false lets the tab
        // handle the tap normally.
        return !viewPager.isEnabled();
    }

    // ── Pager & drawer setup ──────────────────────────────────────────────────

    public final void setupPagerAndDrawer() {
        pagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the number of TabItems keeps every page that has been created alive
        // while others are shown.
        viewPager.setOffscreenPageLimit(TabItems.values().length);

        // Page-change listener keeps tab selection in sync with swipes
        viewPager.addOnPageChangeListener(new TabItemPageChangeListener(this, tabLayout));

        // Tab taps navigate the ViewPager
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        // Builds the tabs from the pager adapter's pages, which installTabTouchBlocker needs
        // further down.
        tabLayout.setupWithViewPager(viewPager);

        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // The pending item runs only after the close has finished. A close with no pending
                // selection passes 0, because the field is reset here after each close.
                moreAppFragment.handleMenuAction(selectedNavItem);
                selectedNavItem = 0;
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        // Aligns the toolbar's drawer icon with the drawer's current open or closed state.
        drawerToggle.syncState();

        installTabTouchBlocker();

        // Puts the fragment into R.id.container_frame; both the drawer callback above and
        // onItemSelected send menu actions to it.
        moreAppFragment = MoreAppFragment.newInstance();
        replaceFragment(moreAppFragment, false, R.id.container_frame);

    }

    // ── Tab / page selection ──────────────────────────────────────────────────

    public void selectTab(TabItems tabItem) {
        if (viewPager == null) return;
        // indexOf returns -1 when the adapter has no page for that tab, and the request is then
        // ignored.
        int index = pagerAdapter.indexOf(tabItem);
        if (index != -1) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * The saved language is reapplied on every page change. Page 0 stops right after that, so it
     * never triggers the ad load or the menu invalidation. Other pages do so only when their
     * fragment is already cached.
     */
    public final void refreshTab(int page) {
        // Same preference key as in onCreate; both must stay spelled identically to read the same
        // value.
        int savedLanguage = Prefs.getInt2(this, "PREF_LANGUAGE_POSTION", 0);
        AppUtils.changeLanguage(this, savedLanguage);

        if (page == 0) return;

        Fragment fragment = pagerAdapter.getCachedFragment(page);
        if (fragment == null) return;

        if (fragment instanceof SettingsFragment) {
            ((SettingsFragment) fragment).loadNativeAd();
        }
        invalidateOptionsMenu();
    }

    // ── HomeActivity overrides ────────────────────────────────────────────────

    @Override
    public void onCallRecordingEnabled() {
        // The tab is switched first and the switch is refreshed only if the SETTING fragment
        // exists; otherwise only the tab change takes effect.
        selectTab(TabItems.SETTING);
        SettingsFragment settingsFragment =
                (SettingsFragment) pagerAdapter.getFragmentForTab(TabItems.SETTING);
        if (settingsFragment != null) {
            settingsFragment.refreshRecordCallsSwitch();
        }
    }

    @Override
    public void onItemSelected(int itemId) {
        // For the backup item the action runs now and the pending id is cleared, so a later drawer
        // close passes 0. For any other item the drawer is closed, and onDrawerClosed performs the
        // stored action.
        selectedNavItem = itemId;
        if (itemId == R.id.action_backup) {
            selectedNavItem = 0;
            moreAppFragment.handleMenuAction(itemId);
        } else {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * The share, feedback and privacy callbacks only switch tabs, to SETTING, MOBILE_LOCATOR and
     * RECORDING respectively.
     */
    @Override
    public void onShareClicked() {
        selectTab(TabItems.SETTING);
    }

    @Override
    public void onFeedbackClicked() {
        selectTab(TabItems.MOBILE_LOCATOR);
    }

    @Override
    public void onPrivacyClicked() {
        selectTab(TabItems.RECORDING);
    }

    @Override
    public void setAccountImage(Bitmap bitmap) {
        super.setAccountImage(bitmap);
        // The BACKUP page is assumed to be a CloudFragment; when it has not been created yet, only
        // the base class gets the image.
        Fragment backupFragment = pagerAdapter.getFragmentForTab(TabItems.BACKUP);
        if (backupFragment == null) return;
        ((CloudFragment) backupFragment).setIconBitmap(bitmap);
    }

    @Override
    public void onDriveConnected() {
        String email = getAccountEmail();
        String name  = getAccountName();

        Fragment backupFragment = pagerAdapter.getFragmentForTab(TabItems.BACKUP);
        if (backupFragment != null) {
            ((CloudFragment) backupFragment).showStatus(email, name);
        }

        // Runs whether or not a backup fragment exists, so the base class always receives the
        // account data.
        super.updateCloudData(email, name);
    }

    @Override
    public void resetSignIn() {
        super.resetSignIn();
        Fragment backupFragment = pagerAdapter.getFragmentForTab(TabItems.BACKUP);
        if (backupFragment != null) {
            ((CloudFragment) backupFragment).showEmptyState();
        }
    }

    @Override
    public void onBackPressed() {
        // The drawer is looked up again before checking it. Back closes an open drawer first and
        // leaves the activity only when the drawer is already closed.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    // ── Activity lifecycle ────────────────────────────────────────────────────

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView, so the layout is inflated after the
        // language change.
        int savedLanguage = Prefs.getInt2(this, "PREF_LANGUAGE_POSTION", 0);
        AppUtils.changeLanguage(this, savedLanguage);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_landing);

        // The toolbar must be set before setupPagerAndDrawer, which passes it to the drawer
        // toggle.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        bindViews();
        setupPagerAndDrawer();
        trySilentSignIn();

        // Runs last because selectTab needs viewPager and pagerAdapter to be set up.
        handleNotificationIntent();
    }

    public final void handleNotificationIntent() {
        String filePath = getIntent().getStringExtra("PARAM_FILE_PATH");
        String fileType = getIntent().getStringExtra("PARAM_FILE_TYPE");

        // All three extras are required. The path and type are only checked for presence; the
        // effect is a jump to the RECORDING tab.
        if (!getIntent().hasExtra("PARAM_FROM_NOTI") || filePath == null || fileType == null) {
            return;
        }
        onPrivacyClicked();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Guards against an intent arriving before the pager is built. The query is forwarded only
        // when the current page's cached fragment is a RecordedFragment; getStringExtra gives null
        // when the extra is missing.
        if (pagerAdapter == null || viewPager == null) return;

        Fragment fragment = pagerAdapter.getCachedFragment(viewPager.getCurrentItem());
        if (fragment instanceof RecordedFragment) {
            ((RecordedFragment) fragment).setSearchQuery(intent.getStringExtra(SearchManager.QUERY));
        }
    }

    // ── Page change listener ──────────────────────────────────────────────────

    public static class TabItemPageChangeListener
            extends  TabLayout.TabLayoutOnPageChangeListener {

        /**
         * Held so the static listener can call back into refreshTab; super keeps the tab indicator
         * in step with swipes.
         */
        public final TabbedActivity activity;

        public TabItemPageChangeListener(TabbedActivity activity, TabLayout tabLayout) {
            super(tabLayout);
            this.activity = activity;
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            activity.refreshTab(position);
        }
    }


    @Override
    public void openSettings() {
        selectTab(TabItems.SETTING);
    }
}
