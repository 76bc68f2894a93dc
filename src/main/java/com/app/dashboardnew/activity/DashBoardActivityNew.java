/*
 * Runs the dashboard screen. It holds a three-page ViewPager with custom tab views, a banner ad,
 * and a toolbar button that opens a separate navigation activity. Entry actions arrive as a
 * "click_value" string, either in the launch intent or through the local "Exit_Mapper_For_App"
 * broadcast. routeClickAction maps each value to a page switch or to a one-shot action on the
 * first loaded recording, and openToolsFromMapper may also open a tools screen for it. Changing
 * pages broadcasts a contextual-menu removal, may show an interstitial and restyles the tabs; it
 * also reloads the recordings list when the "Saved_AUdio_Recording" broadcast has set a backup
 * refresh. onCreate must run before anything that touches viewPager, pagerAdapter or tabLayout,
 * and it registers the two receivers that onDestroy unregisters.
 */
package com.app.dashboardnew.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.activities.AddNoteActivity;
import com.app.libs.autocallrecorder.models.CallRecordInfo;
import com.app.autocallrecorder.services.ActiveCallServicePer;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.Prefs;
import com.app.libs.dashboardnew.Utils.RecordingListHelper;
import com.app.libs.dashboardnew.activity.CallPlayerActivityNew;
import com.app.libs.dashboardnew.activity.HomeActivityNew;
import com.app.libs.dashboardnew.activity.ShowFragmentToolsActivity;
import com.app.libs.dashboardnew.adaptor.HomeViewPagerAdapter;
import com.app.dashboardnew.drive.CloudFragmentNew;
import com.app.libs.dashboardnew.enums.TabItemsNew;
import com.app.dashboardnew.fragments.RecordedFragmentnew;
import com.app.dashboardnew.interfaces.AudioDataModel;
import com.app.libs.dashboardnew.interfaces.OnCallAndAudioListener;
import com.application.appsrc.Activity.LanguageActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import engine.app.adshandler.AHandler;
import engine.app.adshandler.PromptHander;
import engine.app.analytics.EngineAnalyticsConstant;
import engine.app.inapp.InAppUpdateManager;
import engine.app.listener.GameClickListner;
import engine.app.listener.InAppUpdateListener;
import engine.app.openads.AppOpenAdsHandler;
import engine.app.serviceprovider.Utils;

import java.io.File;
import java.util.List;
import java.util.Objects;

public class DashBoardActivityNew extends HomeActivityNew implements
        NavigationView.OnNavigationItemSelectedListener,
        InAppUpdateListener,
        GameClickListner {

    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private String[] tabTitles;
    private TabLayout tabLayout;
    private HomeViewPagerAdapter pagerAdapter;
    /**
     * Index of the last selected page. onPageSelected compares the new position with it to decide
     * which two tabs to restyle, then overwrites it. It starts at 0, the page the pager shows
     * first.
     */
    private int currentTabIndex = 0;
    /**
     * Read by s() to skip the launch ad. onCreate sets it from the PARAM_FROM_NOTI extra, and
     * openToolsFromMapper sets it to true when it opens the call blocker.
     */
    private boolean fromNotification;
    /**
     * Set to true by the backupRefresh broadcast. It is cleared the next time page 0 is reached,
     * by swipe or by back press, and that moment triggers a reload of the recordings fragment.
     */
    private boolean refreshOnBack = false;
    private static final String[] NOTIFICATION_PERMISSION = {Manifest.permission.POST_NOTIFICATIONS};
    /**
     * Request code for the notification permission request; onRequestPermissionsResult switches on
     * this same value.
     */
    private static final int REQUEST_LOCATION_PERMISSIONS = 15;
    private RelativeLayout adContainer;

    /**
     * Public and not assigned in this class; onDriveClientReady pushes account details to it only
     * while it is non-null.
     */
    public CloudFragmentNew cloudFragment;
    public LinearLayout bannerLayout;


    /**
     * Created in onCreate. onResume and onActivityResult call into it, so they rely on onCreate
     * having run first, as the activity lifecycle ensures.
     */
    private InAppUpdateManager inAppUpdateManager;


    /**
     * Registered as a field initialiser, which satisfies the Activity Result API rule that
     * registration happens before the activity is started. Each result is handed to
     * onSettingsResult.
     */
    private ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onSettingsResult(result));

    /**
     * Acts only on RESULT_OK. It reads the "navigationPosition" extra, which defaults to -1, and
     * maps values 0 to 7 to one action each; any other value does nothing. Example: a result of
     * RESULT_OK with position 5 opens ShowFragmentToolsActivity with type FAQ, while position 8 or
     * -1 falls to default.
     */
    private void onSettingsResult(ActivityResult result) {

        new StringBuilder().append(": 234567890p ").append(result.getResultCode()).append(" ")
                .append(result.getData().getIntExtra("navigationPosition", -1));

        if (result.getResultCode() == RESULT_OK) {
            int navigationItem = result.getData().getIntExtra("navigationPosition", -1);
            switch (navigationItem) {
                case 0: {
                    showAdFor(EngineAnalyticsConstant.Companion.getDashboardPage());
                    break;
                }
                case 1: {
                    // Unlike the drawer's language item, the full ad shown after this launch is
                    // tagged with the dashboard page name rather than an empty string.
                    Intent langIntent = new Intent(this, LanguageActivity.class);
                    startActivity(langIntent);
                    AHandler.getInstance().showFullAd(this, EngineAnalyticsConstant.Companion.getDashboardPage(), "", false);
                    break;
                }
                case 2: {
                    new PromptHander().showRatePrompt(true, this);
                    break;
                }
                case 3: {
                    new Utils().openManer(this);
                    break;
                }
                case 4: {
                    new Utils().sendFeedback(this);
                    break;
                }
                case 5: {
                    Intent intent = new Intent(this, ShowFragmentToolsActivity.class);
                    intent.putExtra("type", TabItemsNew.FAQ.name());
                    startActivity(intent);
                    break;
                }
                case 6: {
                    new Utils().shareApp(this);
                    break;
                }
                case 7: {
                    AHandler.getInstance().showExitPrompt(this);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * The toolbar's navigation button opens the menu as a separate activity instead of sliding a
     * drawer. overridePendingTransition is called right after startActivity so the push-left
     * animation applies to this launch.
     */
    private void openNavigationDrawerActivity(View view) {
        Intent intent = new Intent(this, NavigationDrawerActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * The first argument is the newly selected tab and the second the one being left. In this
     * method tabView is the selected tab and tabViewSelected is the deselected one. The selected
     * tab is scaled to 1.016 with primary text and the select background; the other goes to 0.984
     * with white_80 text and the unselect background. Both tabs must already have custom views
     * from setupTabs, otherwise findViewById is called on null.
     */
    private final void updateTabStyles(int selected, int unselected) {
        View tabView = this.tabLayout.getTabAt(selected).getCustomView();
        View tabViewSelected = this.tabLayout.getTabAt(unselected).getCustomView();
        TextView titleSelected = tabView.findViewById(R.id.title);
        TextView titleUnselected = tabViewSelected.findViewById(R.id.title);
        RelativeLayout layoutSelected = tabView.findViewById(R.id.ll_title_view);
        RelativeLayout layoutUnselected = tabViewSelected.findViewById(R.id.ll_title_view);
        tabView.setScaleX(1.016f);
        tabView.setScaleY(1.016f);
        tabViewSelected.setScaleX(0.984f);
        tabViewSelected.setScaleY(0.984f);
        titleSelected.setTextColor(this.getResources().getColor(R.color.colorPrimary));
        titleUnselected.setTextColor(this.getResources().getColor(R.color.white_80));
        layoutSelected.setBackground(this.getResources().getDrawable(R.drawable.round_tabs_select));
        layoutUnselected.setBackground(this.getResources().getDrawable(R.drawable.round_tabs_unselect));
    }

    /**
     * Styles only the tab of the pager's current page, leaving the others with the plain
     * custom-view layout. setupTabs calls it once, after all three custom views are in place.
     */
    private final void highlightCurrentTab() {
        View tabView = this.tabLayout.getTabAt(this.viewPager.getCurrentItem()).getCustomView();
        RelativeLayout layout = tabView.findViewById(R.id.ll_title_view);
        TextView title = tabView.findViewById(R.id.title);
        tabView.setScaleX(1.016f);
        tabView.setScaleY(1.016f);
        layout.setBackground(this.getResources().getDrawable(R.drawable.round_tabs_select));
        title.setTextColor(this.getResources().getColor(R.color.colorPrimary));
    }


    /**
     * The order matters. setupWithViewPager must create the tabs before setupTabs gives them
     * custom views, and the pager must be built before routeClickAction can switch pages. The
     * banner is added last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_new);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Home");
        // setSupportActionBar has just been given the toolbar, so the support action bar is
        // present here.
        Objects.requireNonNull(this.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setupToolbarNavigation();

        // The page listener keeps the value from launch, even if the field changes later
        final boolean openedFromNotification = this.getIntent().getBooleanExtra("PARAM_FROM_NOTI", false);
        // openToolsFromMapper can later set this field to true for call_blocker, which changes
        // s() but not the page listener below.
        setFromNotification(openedFromNotification);

        // The tab titles come from the dash_tabs array. The adapter must supply at least three
        // pages, because setupTabs addresses tabs 0, 1 and 2 directly.
        this.tabTitles = this.getResources().getStringArray(R.array.dash_tabs);
        this.pagerAdapter = new HomeViewPagerAdapter(this.getSupportFragmentManager(), this.tabTitles);
        this.viewPager = this.findViewById(R.id.viewPager);
        this.tabLayout = this.findViewById(R.id.tabs);
        this.adContainer = findViewById(R.id.ad_container);
        // Keeps every page alive besides the visible one. Example: 3 pages gives a limit of 2; a
        // single page still gets 1, the smallest value ViewPager uses.
        this.viewPager.setOffscreenPageLimit(pagerAdapter.getCount() > 1 ? this.pagerAdapter.getCount() - 1 : 1);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabLayout.setupWithViewPager(this.viewPager);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                new StringBuilder().append("Hey CHECK CHECK 1 PRO 0007777,,,,").append(openedFromNotification);
            }

            @Override
            public void onPageSelected(int position) {

                // Sent on every page change so in-process listeners for "custom-event-name" can
                // close their contextual menus.
                Intent intent = new Intent("custom-event-name");
                intent.putExtra("RemoveContextualMenu", true);
                LocalBroadcastManager.getInstance(DashBoardActivityNew.this).sendBroadcast(intent);
                // Uses the value captured at launch, not the field. A later call_blocker deep link
                // therefore does not stop tab-change interstitials.
                if (!openedFromNotification) {
                    showInterstitialAd(EngineAnalyticsConstant.Companion.getDashboardPage(), EngineAnalyticsConstant.Companion.getTabChangeEvent());
                }
                // The refresh happens only when page 0 is reached while the flag is set. The flag
                // is cleared first, so the reload runs once per backup refresh.
                if (isRefreshOnBack() && position == 0) {
                    setRefreshOnBack(false);
                    Fragment item = pagerAdapter.getItem(viewPager.getCurrentItem());
                    if (item instanceof RecordedFragmentnew) {
                        ((RecordedFragmentnew) item).refreshRecordings();
                    }
                }
                // Both branches make the same call, and an unchanged position skips restyling.
                // Example: moving from page 0 to page 2 calls updateTabStylesFor(2, 0), and the
                // index then becomes 2.
                if (position > getCurrentTabIndex()) {
                    updateTabStylesFor(position, getCurrentTabIndex());
                } else if (getCurrentTabIndex() > position) {
                    updateTabStylesFor(position, getCurrentTabIndex());
                }
                setCurrentTabIndex(position);
            }
        });
        DashBoardActivityNew.this.setupTabs();
        // Both receivers go through LocalBroadcastManager, so they only see broadcasts sent inside
        // this app process. onDestroy unregisters them.
        LocalBroadcastManager.getInstance(DashBoardActivityNew.this).registerReceiver(savedRecordingReceiver, new IntentFilter("Saved_AUdio_Recording"));
        LocalBroadcastManager.getInstance(DashBoardActivityNew.this).registerReceiver(exitMapperReceiver, new IntentFilter("Exit_Mapper_For_App"));

        inAppUpdateManager = new InAppUpdateManager(this);
        // The activity passes itself as the InAppUpdateListener for the update check.
        inAppUpdateManager.checkForUpdate(this);

        requestNotificationPermission();
        checkRecordingService();
        // Routing runs only on a fresh start, so a recreated activity does not repeat the deep
        // link. Passing null makes routeClickAction read click_value from the launch intent.
        if (savedInstanceState == null) {
            routeClickAction(null);
        }

        bannerLayout = (LinearLayout) findViewById(R.id.banner_layout);
        View adView = AHandler.getInstance().getBannerView(this, EngineAnalyticsConstant.Companion.getDashboardPage());
        bannerLayout.addView(adView);
    }


    /**
     * Back handling has three steps. An open drawer is closed first. From any page other than the
     * first, back returns to page 0. Only on page 0 does it show the exit page;
     * super.onBackPressed is never called, so the activity is not finished here.
     */
    @Override
    public void onBackPressed() {

        System.out.println("sdjbcjdfhbvjdfh.." + viewPager.getCurrentItem());
        if (this.isDrawerOpen()) {
            DashBoardActivityNew.this.closeDrawer();
            return;
        }
        if (this.viewPager.getCurrentItem() > 0) {
            new StringBuilder().append("Test onBackPressedReferesh...").append(refreshOnBack);
            // setCurrentItem notifies the page listener, whose position-0 branch may already clear
            // refreshOnBack. The check below repeats that refresh, and whichever runs first clears
            // the flag, so the list is reloaded only once.
            this.viewPager.setCurrentItem(0);
            if (this.isRefreshOnBack()) {
                this.setRefreshOnBack(false);
                Fragment item = pagerAdapter.getItem(viewPager.getCurrentItem());
                if (item instanceof RecordedFragmentnew) {
                    ((RecordedFragmentnew) item).refreshRecordings();
                }
            }
            return;
        }
        AHandler.getInstance().showExitPage(this, adContainer);

    }

    /**
     * Each item closes the drawer before acting, and unknown ids do nothing. Returning false tells
     * NavigationView not to show the tapped item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.nav_feedback: {
                closeDrawer();
                new Utils().sendFeedback(this);
                break;
            }
            case R.id.nav_share_app: {
                closeDrawer();
                new Utils().shareApp(this);
                break;
            }
            case R.id.nav_maner: {
                closeDrawer();
                new Utils().openManer(this);
                break;
            }
            case R.id.nav_rate: {
                closeDrawer();
                new PromptHander().showRatePrompt(true, this);
                break;
            }
            case R.id.nav_help_faq: {
                closeDrawer();
                Intent intent = new Intent(this, ShowFragmentToolsActivity.class);
                intent.putExtra("type", TabItemsNew.FAQ.name());
                startActivity(intent);
                break;
            }
            case R.id.nav_language: {
                closeDrawer();
                Intent mainIntent = new Intent(this, LanguageActivity.class);
                startActivity(mainIntent);
                AHandler.getInstance().showFullAd(this, "", "", false);
                break;
            }
            case R.id.nav_more_app: {
                closeDrawer();
                showAdFor(EngineAnalyticsConstant.Companion.getDashboardPage());
                break;
            }
            case R.id.nav_exit: {
                closeDrawer();
                AHandler.getInstance().showExitPrompt(this);
                break;
            }
        }
        return false;
    }


    /**
     * The three tabs are fixed by index: 0 recordings, 1 tools, 2 settings. routeClickAction,
     * enableCallRecording, onShareClicked and openSettings rely on these indexes.
     */
    private void setupTabs() {
        final View tabViewOne = LayoutInflater.from(this).inflate(R.layout.custom_tab_layout, null);
        ((TextView) tabViewOne.findViewById(R.id.title)).setText(this.getResources().getString(R.string.recordings));
        this.tabLayout.getTabAt(0).setCustomView(tabViewOne);
        final View tabViewTwo = LayoutInflater.from(this).inflate(R.layout.custom_tab_layout, null);
        ((TextView) tabViewTwo.findViewById(R.id.title)).setText(this.getResources().getString(R.string.tools));
        this.tabLayout.getTabAt(1).setCustomView(tabViewTwo);
        final View tabViewThree = LayoutInflater.from(this).inflate(R.layout.custom_tab_layout, null);
        ((TextView) tabViewThree.findViewById(R.id.title)).setText(this.getResources().getString(R.string.settings));
        this.tabLayout.getTabAt(2).setCustomView(tabViewThree);
        // Runs after all three custom views are set, because highlightCurrentTab reads the custom
        // view of the current tab.
        this.highlightCurrentTab();
    }

    /**
     * Loads recordings and acts on the first list element once the listener receives it. The
     * listener removes itself after a non-empty list, even when that first element is not a
     * CallRecordInfo. On a null or empty list it only shows a toast and stays registered.
     */
    private void shareRecording() {
        RecordingListHelper.getInstance().loadRecordings(this);
        RecordingListHelper.getInstance().addListener(new OnCallAndAudioListener() {

            @Override
            public void onRecordingsLoaded(List list) {
                AudioDataModel audioRecordInfo = list != null && !list.isEmpty() ? (AudioDataModel) list.get(0) : null;
                if (list != null && !list.isEmpty()) {
                    // Only CallRecordInfo entries carry the file being shared; other
                    // AudioDataModel types are passed over without a message.
                    if (audioRecordInfo instanceof CallRecordInfo) {
                        CallRecordInfo callRecordInfo = (CallRecordInfo) audioRecordInfo;
                        File file = callRecordInfo.file;
                        new StringBuilder().append("Test doRecordingAction111..").append(file);
                        AppUtils.shareFile(DashBoardActivityNew.this, file);
                    }
                    RecordingListHelper.getInstance().removeListener(this);
                } else {
                    Toast.makeText(DashBoardActivityNew.this, DashBoardActivityNew.this.getResources().getString(R.string.recording_list_empty), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Works like shareRecording, but opens AddNoteActivity with the first recording's path. It
     * passes both source flags as true.
     */
    private void addNoteToRecording() {
        RecordingListHelper.getInstance().loadRecordings(this);
        RecordingListHelper.getInstance().addListener(new OnCallAndAudioListener() {

            @Override
            public void onRecordingsLoaded(List list) {
                AudioDataModel audioRecordInfo = list != null && !list.isEmpty() ? (AudioDataModel) list.get(0) : null;
                if (list != null && !list.isEmpty()) {
                    if (audioRecordInfo instanceof CallRecordInfo) {
                        CallRecordInfo callRecordInfo = (CallRecordInfo) audioRecordInfo;
                        File file = callRecordInfo.file;
                        new StringBuilder().append("Test doRecordingAction111..").append(file);
                        Intent intent = new Intent(DashBoardActivityNew.this, AddNoteActivity.class);
                        intent.putExtra("PARAM_FILE_PATH", file.getPath());
                        intent.putExtra("PARAM_FROM_NOTI", true);
                        intent.putExtra("PARAM_FROM_CALL_DORADO", true);
                        startActivity(intent);
                    }
                    RecordingListHelper.getInstance().removeListener(this);
                } else {
                    Toast.makeText(DashBoardActivityNew.this, DashBoardActivityNew.this.getResources().getString(R.string.recording_list_empty), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Works like shareRecording, but opens CallPlayerActivityNew with the first recording's path
     * and the same two true flags as addNoteToRecording.
     */
    private void playRecording() {
        RecordingListHelper.getInstance().loadRecordings(this);
        RecordingListHelper.getInstance().addListener(new OnCallAndAudioListener() {

            @Override
            public void onRecordingsLoaded(List list) {
                AudioDataModel audioRecordInfo = list != null && !list.isEmpty() ? (AudioDataModel) list.get(0) : null;
                if (list != null && !list.isEmpty()) {
                    if (audioRecordInfo instanceof CallRecordInfo) {
                        CallRecordInfo callRecordInfo = (CallRecordInfo) audioRecordInfo;
                        File file = callRecordInfo.file;

                        new StringBuilder().append("Test doRecordingAction111..").append(file);

                        Intent intent = new Intent(DashBoardActivityNew.this, CallPlayerActivityNew.class);
                        intent.putExtra("PARAM_FILE_PATH", file.getPath());
                        intent.putExtra("PARAM_FROM_NOTI", true);
                        intent.putExtra("PARAM_FROM_CALL_DORADO", true);
                        startActivity(intent);
                    }
                    RecordingListHelper.getInstance().removeListener(this);
                } else {
                    Toast.makeText(DashBoardActivityNew.this, DashBoardActivityNew.this.getResources().getString(R.string.recording_list_empty), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Handles "Saved_AUdio_Recording" broadcasts, whose two boolean extras act independently.
     * listRefresh jumps to page 0 at once and tells the recordings fragment to show audio only.
     * backupRefresh only sets the flag that refreshes the list on the next return to page 0. Any
     * exception is swallowed.
     */
    BroadcastReceiver savedRecordingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Boolean listRefresh = intent.getBooleanExtra("Saved_AUdio_Recording", false);
                boolean backupRefresh = intent.getBooleanExtra("backupRefresh", false);

                System.out.println("12345 got the message for listRefresh" + listRefresh + "   " + backupRefresh);


                if (listRefresh) {
                    viewPager.setCurrentItem(0);
                    Fragment item = pagerAdapter.getItem(viewPager.getCurrentItem());
                    if (item instanceof RecordedFragmentnew) {
                        ((RecordedFragmentnew) item).showAudioOnly();
                    }
                }

                if (backupRefresh) {
                    if (backupRefresh) {
                        setRefreshOnBack(true);
                    }
                }
            } catch (Exception e) {

            }
        }
    };
    /**
     * Acts only when both click_type and click_value are present. Otherwise the broadcast is
     * ignored.
     */
    private final BroadcastReceiver exitMapperReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String click_type = intent.getStringExtra("click_type");
            String click_value = intent.getStringExtra("click_value");
            new StringBuilder().append("Checking ExitPage On Receive..").append(click_type).append("  ").append(click_value);

            if (click_type != null && click_value != null) {
                handleMapperDeepLink(click_type, click_value);
            }
        }
    };

    /**
     * Only a type of "deeplink", in any letter case, is handled. The six gcm_ values listed get
     * statuses 0 to 5, and nothing is done for them here. Any other value is routed and the
     * activity then finishes. Example: ("deeplink", "backup") gives status -1, so routeClickAction
     * selects page 1, opens the backup tool and finish() follows. The value switch is
     * case-sensitive, so "GCM_RATEAPP" is also routed.
     */
    private void handleMapperDeepLink(String type, String value) {
        if (type == null || value == null) return;
        try {
            new StringBuilder().append("Checking ExitPage On Mapper Calling..").append(type).append("  ").append(value);
            int actionStatus;
            if (type.equalsIgnoreCase("deeplink")) {
                switch (value) {
                    case "gcm_moreapp": {
                        actionStatus = 0;
                        break;
                    }
                    case "gcm_rateapp": {
                        actionStatus = 1;
                        break;
                    }
                    case "gcm_removeads": {
                        actionStatus = 2;
                        break;
                    }
                    case "gcm_feedback": {
                        actionStatus = 3;
                        break;
                    }
                    case "gcm_shareapp": {
                        actionStatus = 4;
                        break;
                    }
                    case "gcm_force_appUpdate": {
                        actionStatus = 5;
                        break;
                    }
                    default: {
                        actionStatus = -1;
                        break;
                    }
                }
                if (actionStatus != 0
                        && actionStatus != 1
                        && actionStatus != 2
                        && actionStatus != 3
                        && actionStatus != 4
                        && actionStatus != 5) {

                    routeClickAction(value);
                    finish();

                }
            }
        } catch (Exception ex) {
            System.out.println("AHandler.callingForMapper excep " + ex.getMessage());
        }
    }

    /**
     * Uses a case-sensitive switch to choose a page or a recording action. Each non-null value is
     * then also passed to openToolsFromMapper, which compares case-insensitively. Example:
     * "backup" selects page 1 and also opens the backup tool. "Backup" skips the page switch but
     * still opens the tool, and an unknown value does neither.
     */
    private void routeClickAction(String click_value) {
        // Get click_value from Intent if not provided
        if (click_value == null) {
            // When the value comes from the broadcast it is already non-null, so the launch intent
            // is read only on the onCreate path.
            click_value = getIntent().getStringExtra("click_value");
        }

        System.out.println("Hey DashBoardActivityNew.onCreate 1123 " + click_value);

        if (click_value != null) {
            System.out.println("Hey DashBoardActivityNew.onCreate 1123 " + click_value);
            switch (click_value) {
                case "backup":
                    viewPager.setCurrentItem(1);
                    break;
                case "appsetting":
                    viewPager.setCurrentItem(2);
                    break;
                case "audio_recorder":
                    viewPager.setCurrentItem(1);
                    break;
                case "call_blocker":
                    viewPager.setCurrentItem(1);
                    break;
                case "cdo_play_recording":
                    playRecording();
                    break;
                case "cdo_share_recording":
                    shareRecording();
                    break;
                case "mobiletracker":
                    viewPager.setCurrentItem(1);
                    break;
                case "cdo_setting_recording":
                    viewPager.setCurrentItem(2);
                    break;
                case "cdo_delete_recording":
                    deleteRecording();
                    break;
                case "cdo_add_notes_recording":
                    addNoteToRecording();
                    break;
            }
        }

        if (click_value != null) {
            openToolsFromMapper(click_value);
        }
    }


    /**
     * Same pattern as shareRecording, except the listener is also removed on an empty list. The
     * media scan runs only after deleteFile reports
     * success; otherwise only the failure toast is shown.
     */
    private void deleteRecording() {
        RecordingListHelper.getInstance().loadRecordings(this);
        RecordingListHelper.getInstance().addListener(new OnCallAndAudioListener() {

            @Override
            public void onRecordingsLoaded(List list) {
                AudioDataModel audioRecordInfo = list != null && !list.isEmpty() ? (AudioDataModel) list.get(0) : null;
                if (list != null && !list.isEmpty()) {
                    if (audioRecordInfo instanceof CallRecordInfo) {
                        CallRecordInfo callRecordInfo = (CallRecordInfo) audioRecordInfo;
                        File file = callRecordInfo.file;
                        new StringBuilder().append("Test doRecordingAction111..").append(file);
                        if (AppUtils.deleteFile(file)) {
                            AppUtils.scanMediaFiles(DashBoardActivityNew.this, new String[]{file.getAbsolutePath()});
                            Toast.makeText(DashBoardActivityNew.this, getString(R.string.recording_deleted), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DashBoardActivityNew.this, getString(R.string.spm_problem_deleting_recording), Toast.LENGTH_SHORT).show();
                        }
                    }
                    RecordingListHelper.getInstance().removeListener(this);
                } else {
                    RecordingListHelper.getInstance().removeListener(this);
                    Toast.makeText(DashBoardActivityNew.this, DashBoardActivityNew.this.getResources().getString(R.string.recording_list_empty), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Each of the four matched values opens ShowFragmentToolsActivity with the matching
     * TabItemsNew type and fromMapper set to true. Other values do nothing.
     */
    private void openToolsFromMapper(String click_value) {

        new StringBuilder().append("Hey DashBoardActivityNew.onCreate 1111...").append(click_value);

        if (click_value.equalsIgnoreCase("backup")) {
            Intent intent = new Intent(this, ShowFragmentToolsActivity.class);
            intent.putExtra("type", TabItemsNew.BACKUP.name());
            intent.putExtra("fromMapper", true);
            startActivity(intent);
        } else if (click_value.equalsIgnoreCase("mobiletracker")) {
            Intent intent = new Intent(this, ShowFragmentToolsActivity.class);
            intent.putExtra("type", TabItemsNew.MOBILE_LOCATOR.name());
            intent.putExtra("fromMapper", true);
            startActivity(intent);
        } else if (click_value.equalsIgnoreCase("audio_recorder")) {
            Intent intent = new Intent(this, ShowFragmentToolsActivity.class);
            intent.putExtra("type", TabItemsNew.VOICERECORDING.name());
            intent.putExtra("fromMapper", true);
            startActivity(intent);
        } else if (click_value.equalsIgnoreCase("call_blocker")) {
            // When the call blocker is hidden nothing opens. When it opens, fromNotification is
            // set to true so that later s() calls skip the launch ad.
            if (!AppUtils.isApi28OrHigher()) {
                setFromNotification(true);
                Intent intent = new Intent(this, ShowFragmentToolsActivity.class);
                intent.putExtra("type", TabItemsNew.CALLBLOCKER.name());
                intent.putExtra("fromMapper", true);
                startActivity(intent);
            }
        }

    }


    /**
     * Does nothing when drawerLayout is null or the drawer at that edge is not open. isDrawerOpen
     * uses the same edge constant.
     */
    private void closeDrawer() {
        if (this.drawerLayout != null && this.drawerLayout.isDrawerOpen(8388611)) {
            this.drawerLayout.closeDrawer(8388611);
        }

    }


    /**
     * Unregisters both receivers that onCreate registered, pairing each registration with its
     * removal.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.savedRecordingReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.exitMapperReceiver);
    }

    public boolean isFromNotification() {
        return this.fromNotification;
    }

    public void setFromNotification(boolean fromNotification) {
        this.fromNotification = fromNotification;
    }


    /**
     * Both preferences default to true when unset. The service starts only on API 28 (P) or higher
     * with both enabled. Example: on API 27 nothing starts, whatever the preferences hold.
     */
    private void checkRecordingService() {
        boolean isRunningNotification = Prefs.getBoolean2(this, "PREF_RUNNING_NOTIFICATION", true);
        boolean isRecordCallsEnabled = Prefs.getBoolean2(this, "PREF_RECORD_CALLS", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (isRunningNotification) {
                if (isRecordCallsEnabled) {
                    this.startCallService();
                }
            }
        }
    }


    /**
     * From API 26 (O) a background start must use startForegroundService, and the started service
     * must then promote itself to the foreground within the platform's time limit.
     */
    private void startCallService() {
        Intent intent = new Intent(this, ActiveCallServicePer.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }


    /**
     * enableCallRecording, openSettings and onShareClicked all select page 2, the settings tab.
     */
    @Override
    public void enableCallRecording() {
        this.viewPager.setCurrentItem(2);
    }

    @Override
    public void openSettings() {
        this.viewPager.setCurrentItem(2);
    }

    @Override
    public void m() {

    }

    @Override
    public void onPrivacyClicked() {

    }

    @Override
    public void onShareClicked() {
        this.viewPager.setCurrentItem(2);

    }

    /**
     * The first value passed to refreshMoreApps and showAccount is getAccountEmail's result, and
     * the second is getAccountName's result.
     */
    @Override
    public void onDriveClientReady() {
        String accountName = this.getAccountEmail();
        String accountUserName = this.getAccountName();
        this.refreshMoreApps(accountName, accountUserName);
        System.out.println("Hey DashBoardActivityNew.onDriveClientReady");
        CloudFragmentNew fragment = this.cloudFragment;
        if (fragment != null) {
            fragment.showAccount(accountName, accountUserName);
        }

    }

    @Override
    public void onFeedbackClicked() {

    }

    @Override
    public void onItemSelected(int index) {

    }

    /**
     * Shows the launch ad only when neither isFromCallDorado nor isFromNotification is true.
     * Example: a launch with PARAM_FROM_NOTI true, or a call_blocker deep link, suppresses the ad.
     * onActivityResult also calls this after a cancelled update.
     */
    @Override
    public void s() {
        new StringBuilder().append("Hey DashBoardActivityNew.onCreate 2222").append(isFromNotification()).append("  ").append(isFromCallDorado());
        if (!(isFromCallDorado() || isFromNotification())) {
            getAdHandler().showLaunchAd(this, EngineAnalyticsConstant.Companion.getDashboardPage());
        }

    }


    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU). Below that, or once
     * granted, no request is made.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(DashBoardActivityNew.this, NOTIFICATION_PERMISSION, REQUEST_LOCATION_PERMISSIONS);
            }
        }
    }


    /**
     * An empty result array, as from an interrupted request, counts as a denial. A denial shows a
     * dialog that cannot be cancelled. "Enable" turns off AppOpenAdsHandler.canShowAppOpenAd and
     * opens this app's details page in Settings, and "Not Now" finishes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_LOCATION_PERMISSIONS:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Required Permissions").setMessage("Please allow required permissions to use call recorder.\nGo to App->Permissions and then enable all permissions.").setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppOpenAdsHandler.canShowAppOpenAd = false;
                            dialog.dismiss();
                            Intent i = new Intent();
                            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            i.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(i);
                        }
                    }).setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            DashBoardActivityNew.this.finish();
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Reloads recordings whenever the activity comes back from the stopped state, so files changed
     * elsewhere show up.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        RecordingListHelper.getInstance().loadRecordings(this);
    }

    private boolean isRefreshOnBack() {
        return this.refreshOnBack;
    }

    private boolean setRefreshOnBack(boolean refreshOnBack) {
        this.refreshOnBack = refreshOnBack;
        return refreshOnBack;
    }

    private int getCurrentTabIndex() {
        return this.currentTabIndex;
    }

    private int setCurrentTabIndex(int currentTabIndex) {
        this.currentTabIndex = currentTabIndex;
        return currentTabIndex;
    }

    /**
     * Delegates directly; the argument order (selected, then deselected) carries through
     * unchanged.
     */
    private void updateTabStylesFor(int selected, int unselected) {
        this.updateTabStyles(selected, unselected);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Gives the update manager a callback on every resume, after super.onResume.
        inAppUpdateManager.onResume();
    }

    /**
     * Returns false while drawerLayout is null, so onBackPressed then goes on to page handling.
     */
    private boolean isDrawerOpen() {
        return this.drawerLayout != null && this.drawerLayout.isDrawerOpen(8388611);

    }

    private void setupToolbarNavigation() {
        this.toolbar.setNavigationOnClickListener(view -> this.openNavigationDrawerActivity(view));
    }


    private static final int MY_REQUEST_CODE = 530;

    /**
     * Only request code 530 is handled. Any non-OK result, cancellation included, reports the
     * cancelled update and then runs s(), so the launch-ad rule still applies. RESULT_OK is only
     * logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MY_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                inAppUpdateManager.onUpdateCancelled();
                s();
                System.out.println("InAppUpdateManager MainActivityV2.onActivityResult RESULT_CANCELED " + resultCode);
            } else {
                System.out.println("InAppUpdateManager MainActivityV2.onActivityResult RESULT_OK " + resultCode);
            }
        }
    }


}
