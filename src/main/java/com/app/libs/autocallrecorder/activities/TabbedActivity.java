/*
 * Hosts the main tabbed screen: a CustomViewPager of fragments from SectionsPagerAdapter, kept in
 * step with a TabLayout, plus a navigation drawer whose menu actions go to a MoreAppFragment.
 * onCreate wires it up in a fixed order: layout and toolbar, bindViews, setupViewPagerAndDrawer,
 * silent sign-in, then handleIncomingIntent. Account and Drive callbacks from HomeActivity are
 * passed on to the cached backup-tab CloudFragment when it exists, and several click callbacks
 * only switch tabs through selectTab. Page changes go through TabItemPageChangeListener into
 * refreshFragment, and a drawer menu choice waits in selectedMenuId until the drawer closes.
 */
package com.app.libs.autocallrecorder.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.adapter.SectionsPagerAdapter;
import com.app.libs.autocallrecorder.enums.TabItems;
import com.app.libs.autocallrecorder.fragments.MoreAppFragment;
import com.app.autocallrecorder.fragments.RecordedFragment;
import com.app.autocallrecorder.fragments.SettingsFragment;
import com.app.libs.autocallrecorder.views.CustomViewPager;
import com.app.libs.drive.CloudFragment;
import com.google.android.material.tabs.TabLayout;

public class TabbedActivity extends HomeActivity implements View.OnTouchListener {

    public SectionsPagerAdapter sectionsPagerAdapter;
    public CustomViewPager viewPager;
    public TabLayout tabLayout;
    public DrawerLayout drawerLayout;
    public Toolbar toolbar;
    /**
     * Drawer menu item waiting to run, where 0 means none. onItemSelected sets it, and the
     * toggle's onDrawerClosed runs it and then clears it.
     */
    public int selectedMenuId = 0;

    @Override
    public void resetSignIn() {
        super.resetSignIn();
        // The backup fragment is null until the adapter has created it, so the empty state is only
        // shown on an instance that already exists.
        CloudFragment fragment = (CloudFragment) sectionsPagerAdapter.getCachedFragment(TabItems.BACKUP);
        if (fragment != null) {
            fragment.showEmptyState();
        }
    }

    /**
     * Called on every page change by TabItemPageChangeListener. Position 0 returns at once, so the
     * menu is not rebuilt for it. A SettingsFragment page reloads its settings, and any other
     * cached page only gets the options menu invalidated.
     */
    public final void refreshFragment(int fragmentIndex) {

        if (fragmentIndex == 0) {
            return;
        }

        final Fragment fragment = sectionsPagerAdapter.getCachedFragmentAt(fragmentIndex);
        if (fragment == null) return;
        if (fragment instanceof SettingsFragment) {
            SettingsFragment settingsFragment = (SettingsFragment) fragment;
            settingsFragment.refreshSettings();
        }

        invalidateOptionsMenu();
    }


    /**
     * Switches tabs only when the launching intent carries PARAM_FROM_NOTI and both file extras.
     * It does so through onPrivacyClicked, which selects the RECORDING tab; if any extra is
     * missing, the default page stays.
     */
    public final void handleIncomingIntent() {

        String filePath = getIntent().getStringExtra("PARAM_FILE_PATH");
        String fileType = getIntent().getStringExtra("PARAM_FILE_TYPE");


        if (getIntent().hasExtra("PARAM_FROM_NOTI") && filePath != null && fileType != null) {
            onPrivacyClicked();
        }
    }

    /**
     * Must run after setContentView and before setupViewPagerAndDrawer, which dereferences all
     * three views.
     */
    public final void bindViews() {
        viewPager = findViewById(R.id.q0);
        tabLayout = findViewById(R.id.u4);
        drawerLayout = findViewById(R.id.L0);
    }

    /**
     * Treats the TabLayout's first child as the strip of tab views and sets this activity as the
     * touch listener on each, so onTouch can block tab taps. It has to run after
     * setupWithViewPager has created the tabs.
     */
    public final void setupTabTouchListeners() {
        ViewGroup tabStrip = (LinearLayout) tabLayout.getChildAt(0);

        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setOnTouchListener(this);
        }
    }

    public final void setupViewPagerAndDrawer() {
        sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());

        viewPager.setAdapter(sectionsPagerAdapter);
        // Keeps as many pages alive as there are TabItems, so the getCachedFragment lookups in the
        // account and settings callbacks can find fragments for tabs that are off screen.
        viewPager.setOffscreenPageLimit(TabItems.values().length);
        viewPager.c(new TabItemPageChangeListener(this, tabLayout));

        tabLayout.addOnTabSelectedListener(
                new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        tabLayout.setupWithViewPager(viewPager);

        // The toggle uses the toolbar field, which onCreate assigns before calling this method.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar,
                R.string.k0,
                R.string.j0) {

            @Override
            public void onDrawerClosed(View view) {
                // Runs the drawer menu action only once the drawer has closed, then resets
                // selectedMenuId so a later close passes 0. moreAppFragment is assigned further
                // down in this method, before any close can happen.
                super.onDrawerClosed(view);

                moreAppFragment.handleMenuAction(selectedMenuId);
                selectedMenuId = 0;
            }
        };
        drawerLayout.a(toggle);
        toggle.e();

        setupTabTouchListeners();

        // Created after the toggle, which only reads it when the drawer closes.
        moreAppFragment = MoreAppFragment.newInstance();
        addFragment(moreAppFragment, false, R.id.x2);
    }

    /**
     * Does nothing before setup, or when the adapter reports -1 because the tab is not in its
     * list.
     */
    public void selectTab(TabItems item) {
        if (viewPager != null) {
            int position = sectionsPagerAdapter.indexOf(item);
            if (position != -1) {
                viewPager.setCurrentItem(position);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Looks the drawer up again instead of relying on the field. If the START-edge check
        // passes, the press is consumed and the base handler is skipped.
        drawerLayout = findViewById(R.id.L0);
        if (drawerLayout.C(Gravity.START)) {
            drawerLayout.d(Gravity.START);
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e);

        toolbar = findViewById(R.id.z4);
        setSupportActionBar(toolbar);

        // Order matters here: views are bound before the pager and drawer use them, and
        // handleIncomingIntent runs last because selectTab needs the adapter.
        bindViews();
        setupViewPagerAndDrawer();
        trySilentSignIn();
        handleIncomingIntent();
    }

    @Override
    public void onItemSelected(int itemId) {
        selectedMenuId = itemId;
        // Item M3 is handled at once and leaves nothing pending. Any other item stays in
        // selectedMenuId until onDrawerClosed handles it.
        if (itemId == R.id.M3) {
            selectedMenuId = 0;
            moreAppFragment.handleMenuAction(itemId);
        } else {
            drawerLayout.d(Gravity.START);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Returns early if setup has not yet assigned the adapter or the pager.
        if (sectionsPagerAdapter == null || viewPager == null) return;

        final Fragment fragment = sectionsPagerAdapter.getCachedFragmentAt(viewPager.getCurrentItem());


        // Only a RecordedFragment on the current page receives the "query" extra, which is passed
        // on even when it is absent (null).
        if (fragment instanceof RecordedFragment) {
            RecordedFragment recordedFragment = (RecordedFragment) fragment;
            String query = intent.getStringExtra("query");
            recordedFragment.setSearchQuery(query);
        }
    }

    @Override
    public void setAccountImage(Bitmap bitmap) {
        super.setAccountImage(bitmap);
        // Same null guard as the other backup-fragment callbacks, because the fragment may not
        // exist yet.
        final CloudFragment fragment = (CloudFragment) sectionsPagerAdapter.getCachedFragment(TabItems.BACKUP);
        if (fragment != null) {
            fragment.setIconBitmap(bitmap);
        }
    }

    @Override
    public void onDriveConnected() {

        String email = getAccountEmail();
        String name = getAccountName();

        // Shows the account on the backup tab if its fragment exists, then hands the same email
        // and name to HomeActivity's updateCloudData.
        CloudFragment fragment = (CloudFragment) sectionsPagerAdapter.getCachedFragment(TabItems.BACKUP);
        if (fragment != null) {
            fragment.showStatus(email, name);
        }

        super.updateCloudData(email, name);
    }

    @Override
    public void onCallRecordingEnabled() {
        // Switches to the SETTING tab first, then notifies that tab's fragment only if the adapter
        // has it cached.
        selectTab(TabItems.SETTING);
        SettingsFragment fragment = (SettingsFragment) sectionsPagerAdapter.getCachedFragment(TabItems.SETTING);
        if (fragment != null) {
            fragment.onCallRecordingEnabled();
        }
    }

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


    /**
     * Keeps TabLayout's own page-change handling through super.onPageSelected, which selects the
     * matching tab, and then calls refreshFragment for the new position.
     */
    public static class TabItemPageChangeListener extends TabLayout.TabLayoutOnPageChangeListener {

        public final TabbedActivity activity;

        public TabItemPageChangeListener(TabbedActivity activity, TabLayout tabLayout) {
            super(tabLayout);
            this.activity = activity;
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            activity.refreshFragment(position);
        }
    }

    // Tab touches are swallowed while paging is disabled.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!viewPager.isEnabled()) {
            return true;
        }

        // Returning false leaves the touch to the tab view, so normal tab selection goes ahead
        // while paging is enabled.
        return false;
    }

    @Override
    public CustomViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

}
