/*
 * Hosts the main dashboard, made up of a navigation drawer, a pager of three tabs with custom tab
 * views, a banner ad and in-app update checks. A local broadcast with action
 * "Saved_AUdio_Recording" either jumps to tab 0 and shows audio there, or sets refreshPending.
 * That flag defers a recording-list refresh until tab 0 is next selected or back navigation
 * returns to it. Page changes restyle the old and new tabs through lastPosition and show
 * full-screen ads unless the screen was opened from a notification. Update results, drawer items
 * and fragment callbacks route into tab switches, ads or other screens.
 */
package com.app.libs.dashboardnew.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.app.libs.autocallrecorder.R;
import com.app.libs.dashboardnew.Utils.RecordingListHelper;
import com.app.libs.dashboardnew.adaptor.HomeViewPagerAdapter;
import com.app.libs.dashboardnew.drive.CloudFragmentNew;
import com.app.libs.dashboardnew.enums.TabItemsNew;
import com.app.libs.dashboardnew.fragments.RecordedFragmentnew;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import engine.app.adshandler.AHandler;
import engine.app.analytics.EngineAnalyticsConstant;
import engine.app.inapp.InAppUpdateManager;
import engine.app.listener.InAppUpdateListener;
import engine.app.rest.rest_utils.RestUtils;
import engine.app.server.v2.Slave;
import engine.app.serviceprovider.Utils;

public class DashBoardActivityNew extends HomeActivityNew
        implements NavigationView.OnNavigationItemSelectedListener, InAppUpdateListener {
    /* ---------------- Views ---------------- */
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /* ---------------- Data ---------------- */
    private String[] titles;
    /**
     * Set from the PARAM_FROM_NOTI extra in onCreate; while true, showInterstitialAd shows
     * nothing.
     */
    private boolean fromNotification;

    /**
     * Index of the previously selected page, so switchTabStyle can reset that tab; it starts at 0
     * to match the pager's initial page.
     */
    private int lastPosition = 0;
    /**
     * Set by a backupRefresh broadcast and cleared as soon as tab 0 refreshes, so each broadcast
     * causes at most one refresh.
     */
    private boolean refreshPending=false;
    /**
     * Filled only in onDriveClientReady, by searching the fragment manager.
     */
    private CloudFragmentNew cloudFragment;
    private HomeViewPagerAdapter pagerAdapter;
    private BroadcastReceiver listRefreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                // Both extras default to false, so a broadcast carrying neither does nothing.
                Boolean listRefresh = intent.getBooleanExtra("Saved_AUdio_Recording", false);

                Boolean backupRefresh = intent.getBooleanExtra("backupRefresh", false);
                System.out.println("12345 got the message for listRefresh"+listRefresh+"   "+backupRefresh);

                if(listRefresh){
                    // The page is switched first so that getCurrentItem returns 0 and getItem
                    // targets the first page's fragment.
                    viewPager.setCurrentItem(0);
                    Fragment fragment = pagerAdapter
                            .getItem(viewPager.getCurrentItem());
                    if(fragment instanceof RecordedFragmentnew){
                        ((RecordedFragmentnew) fragment).showAudioOnly();
                    }
                }
                if(backupRefresh){
                    if(backupRefresh){
                        // No refresh happens here; it waits for onPageSelected at position 0 or
                        // for onBackPressed returning to tab 0.
                        refreshPending =true;
                    }
                }
            }catch (Exception ex){

            }


        }
    };

    private InAppUpdateManager inAppUpdateManager;
    /* ---------------- Lifecycle ---------------- */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.d);

        toolbar = findViewById(R.id.z4);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Home");
        getSupportActionBar().y(true);



        setupDrawer();

        // The page listener below reads this local value, while showInterstitialAd reads the field
        // copy set on the next line.
        boolean isFromNotification = getIntent().getBooleanExtra("PARAM_FROM_NOTI",false);
        setFromNotification(isFromNotification);
        /* Tabs */
        titles = getResources().getStringArray(R.array.e);
        pagerAdapter = new HomeViewPagerAdapter(getSupportFragmentManager(), titles);

        viewPager = findViewById(R.id.v5);
        tabLayout = findViewById(R.id.u4);

        // Keeps every other page alive; with 3 pages the limit is 2, and with 0 or 1 page it falls
        // back to 1.
        viewPager.setOffscreenPageLimit( pagerAdapter.getCount() > 1 ? pagerAdapter.getCount() - 1 : 1);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates one tab per adapter page, and setupTabs later uses tabs 0 to
        // 2, so the title array needs at least three entries.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.c(
                new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        System.out.println("HomeActivity.onPageSelected.."+ position+"  "+refreshPending);
                        if(!isFromNotification){
                            System.out.println("HomeActivity.onPageSelected.. noti coming"+ position+"  "+refreshPending);
                            showFullScreenAd();
                        }


                        // The flag is cleared before refreshing, so repeated selections of tab 0
                        // refresh only once per broadcast.
                        if(refreshPending && position==0){
                            refreshPending=false;
                             Fragment fragment = pagerAdapter
                                    .getItem(viewPager.getCurrentItem());
                            if(fragment instanceof RecordedFragmentnew){
                                ((RecordedFragmentnew) fragment).refreshRecordings();
                            }




                        }

                        // When the position is unchanged, no restyle happens; moving from 2 to 0
                        // calls switchTabStyle(0, 2), which marks tab 0 selected and tab 2
                        // unselected.
                        if(position>lastPosition){
                            switchTabStyle(position,lastPosition);
                        }else if (lastPosition>position) {
                            switchTabStyle(position,lastPosition);
                        }

                        lastPosition=position;


                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        Log.d("Hey", "Hey CHECK CHECK 1 PRO 0007777,,,,"+isFromNotification);
                    }
                });

        // Must run after setupWithViewPager, because only then do the tabs exist to receive custom
        // views.
        setupTabs();



        /* Notifications */
        String notiType = getIntent().getStringExtra("type");
        System.out.println("Hey DashBoardActivityNew.onCreate 1123 "+notiType);
        if (notiType != null) {
            logNotificationType(notiType);
        }


        LinearLayout adContainer = findViewById(R.id.i);
        View view = AHandler.getInstance().getBannerView(this, EngineAnalyticsConstant.Companion.getDashboardPage());
        adContainer.addView(view);

        // Both refresh kinds arrive under this one action and are told apart by their extras; the
        // receiver is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(listRefreshReceiver, new IntentFilter("Saved_AUdio_Recording"));

        inAppUpdateManager = new InAppUpdateManager(this);
        inAppUpdateManager.checkForUpdate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(listRefreshReceiver);
    }
    private void setupDrawer() {
        navigationView = findViewById(R.id.x2);

        drawerLayout = findViewById(R.id.L0);
        ActionBarDrawerToggle toggle =
                new ActionBarDrawerToggle(
                        this, drawerLayout, toolbar,
                        R.string.k0, R.string.j0);
        drawerLayout.a(toggle);

        // The menu is cleared before inflating, so the drawer holds only this menu's items.
        navigationView.getMenu().clear();
        navigationView.inflateMenu(R.menu.c);
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);

        // For buyers, the first menu item is hidden.
        if (Slave.hasPurchased(this)) {
            navigationView.getMenu().getItem(0).setVisible(false);
        }

        View header = navigationView.getHeaderView(0);
        TextView version = header.findViewById(R.id.p);
        // With a version code of 42 the header reads "Version - 1.42".
        version.setText("Version - 1." + RestUtils.getVersionCode(this));

        toggle.e();
    }


    @Override
    public void onBackPressed() {
        System.out.println("sdjbcjdfhbvjdfh.."+viewPager.getCurrentItem());
        // An open drawer closes first; otherwise any tab after the first returns to tab 0 and runs
        // a pending refresh. On tab 0 with the drawer closed, nothing happens, because super is
        // not called and the activity stays open.
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            if(viewPager.getCurrentItem()>0) {

                Log.d("Test", "Test onBackPressedReferesh..." + refreshPending);

                viewPager.setCurrentItem(0);
                if (refreshPending) {
                    refreshPending = false;
                    Fragment fragment = pagerAdapter
                            .getItem(viewPager.getCurrentItem());
                    if (fragment instanceof RecordedFragmentnew) {
                        ((RecordedFragmentnew) fragment).refreshRecordings();
                    }

                }
            }
        }
    }

    /* ---------------- Tabs ---------------- */
    private void setupTabs() {

        // Every tab uses the same layout, and switchTabStyle and highlightCurrentTab look up its
        // children v4 and C3, so both need setupTabs to have run.
        View tab1 = LayoutInflater.from(this).inflate(R.layout.C, null);
        ((TextView) tab1.findViewById(R.id.v4))
                .setText(getResources().getString(R.string.V0));
        tabLayout.getTabAt(0).setCustomView(tab1);

        View tab2 = LayoutInflater.from(this).inflate(R.layout.C, null);
        ((TextView) tab2.findViewById(R.id.v4))
                .setText(getResources().getString(R.string.n1));
        tabLayout.getTabAt(1).setCustomView(tab2);

        View tab3 = LayoutInflater.from(this).inflate(R.layout.C, null);
        ((TextView) tab3.findViewById(R.id.v4))
                .setText(getResources().getString(R.string.f1));
        tabLayout.getTabAt(2).setCustomView(tab3);

        // The starting page gets its selected look here, since the page listener only restyles on
        // later changes.
        highlightCurrentTab();
    }

    /* ---------------- Tab animation ---------------- */
    private void switchTabStyle(int selected, int previous) {

        View newView = tabLayout.getTabAt(selected).getCustomView();
        View oldView = tabLayout.getTabAt(previous).getCustomView();

        TextView newTitle = newView.findViewById(R.id.v4);
        TextView oldTitle = oldView.findViewById(R.id.v4);

        RelativeLayout newBg = newView.findViewById(R.id.C3);
        RelativeLayout oldBg = oldView.findViewById(R.id.C3);

        // The selected tab is scaled to 1.016 and the previous one to 0.984, and their text colors
        // and backgrounds are swapped to match.
        newView.setScaleX(1.016f);
        newView.setScaleY(1.016f);

        oldView.setScaleX(0.984f);
        oldView.setScaleY(0.984f);

        newTitle.setTextColor(getResources().getColor(R.color.b));
        oldTitle.setTextColor(getResources().getColor(R.color.j));

        newBg.setBackground(getResources().getDrawable(R.drawable.E));
        oldBg.setBackground(getResources().getDrawable(R.drawable.D));
    }

    private void highlightCurrentTab() {
        // This depends on the custom views set in setupTabs; a tab without one would have no view
        // to style.
        View view = tabLayout.getTabAt(viewPager.getCurrentItem()).getCustomView();
        RelativeLayout bg = view.findViewById(R.id.C3);
        TextView title = view.findViewById(R.id.v4);

        view.setScaleX(1.016f);
        view.setScaleY(1.016f);

        bg.setBackground(getResources().getDrawable(R.drawable.E));
        title.setTextColor(getResources().getColor(R.color.b));
    }



    private boolean isDrawerOpen() {
        return drawerLayout != null
                && drawerLayout.C(GravityCompat.START);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 530 is the request code checked for the update flow; any result other than RESULT_OK
        // cancels the update and falls back to an interstitial.
        if (requestCode == 530) {
            if (resultCode != RESULT_OK) {
                inAppUpdateManager.cancelUpdate();
                        showInterstitialAd();
                System.out.println("InAppUpdateManager MainActivityV2.onActivityResult RESULT_CANCELED " + resultCode);
            }else{
                System.out.println("InAppUpdateManager MainActivityV2.onActivityResult RESULT_OK " + resultCode);
            }
        }
    }



    private void closeDrawer() {
        if (drawerLayout != null
                && drawerLayout.C(GravityCompat.START)) {
            drawerLayout.d(GravityCompat.START);
        }
    }

    @Override
    public void onItemSelected(int index) {

    }

    /* ---------------- Navigation ---------------- */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Every branch closes the drawer before acting; the w2 and u2 items only close it.
        if (id == R.id.q2) {
            closeDrawer();
            showFeedbackForm();
        }
        else if (id == R.id.w2) {
            closeDrawer();
        }
        else if (id == R.id.u2) {
            closeDrawer();
        }
        else if (id == R.id.t2) {
            closeDrawer();
            new Utils().moreApps(this);
        }
        else if (id == R.id.v2) {
            closeDrawer();
            new Utils().rateUs(this);
        }
        else if (id == R.id.s2) {
            closeDrawer();
            new Utils().aboutUs(this);
        }
        else if (id == R.id.r2) {
            closeDrawer();
            Intent intent = new Intent(this, ShowFragmentToolsActivity.class);
            intent.putExtra("type", TabItemsNew.FAQ.name());
            startActivity(intent);
        }

        // Returning false means the tapped item is not shown as selected in the drawer.
        return false;
    }

    /* ---------------- Ads ---------------- */
    @Override
    public void showInterstitialAd() {
        Log.d("Hey", "Hey DashBoardActivityNew.onCreate 2222"+isFromNotification()+"  "+isPermissionsRequired());
        // The ad is skipped when permissions are still required or the screen was opened from a
        // notification.
        if (!isPermissionsRequired() && !isFromNotification()) {


            getAdHandler().showFullAdsForPage(this, EngineAnalyticsConstant.Companion.getDashboardPage());

        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Each return from the stopped state rescans recordings, so files added while away can be
        // picked up.
        RecordingListHelper.getInstance().scanRecordings(this);
    }

    public boolean isFromNotification() {
        return fromNotification;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The update manager is asked again on every resume, including the first after onCreate.
        inAppUpdateManager.checkUpdateOnResume();
    }

    public void setFromNotification(boolean fromNotification) {
        this.fromNotification = fromNotification;
    }

    private void logNotificationType(String notificationType) {
        Log.d("Hey", "Hey DashBoardActivityNew.onCreate 1111..."+notificationType);
    }

    /* ---------------- Fragment events ---------------- */
    @Override
    public void enableCallRecording() {
        // Tab 2 is the target both for enabling call recording and for share.
        viewPager.setCurrentItem(2);
    }

    @Override
    public void onShareClicked() {
        viewPager.setCurrentItem(2);
    }




    @Override
    public void onMenuClicked(){
    }

    @Override
    public void onFeedbackClicked() {
    }

    @Override
    public void onPrivacyClicked() {
    }

    @Override
    public void onDriveClientReady() {
        String email = getAccountEmail();
        String name = getAccountDisplayName();
        refreshMoreApps(email, name);
        System.out.println("Hey DashBoardActivityNew.onDriveClientReady");

        // The attached fragments are searched and the last CloudFragmentNew found is kept; if none
        // is attached, the field keeps its earlier value and the message is skipped while it is
        // still null.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CloudFragmentNew) {
                cloudFragment = (CloudFragmentNew) fragment;
            }
        }

        if (cloudFragment!=null){
            cloudFragment.showMessage(email,name);
        }

    }


}
