/*
 * Hosts the main screen: a three-page ViewPager tied to a bottom navigation bar, a toolbar that
 * switches into a search mode, a dashboard menu of extra tools, and the phone-permission flow.
 * initViews binds the views, runs once-a-day preference resets and ends its view setup with
 * setupPager, which builds the PagerAdapter that every later search, refresh and title action goes
 * through. Page changes from swiping or from the navigation bar both reach onTabSelected and
 * exitSearchMode, so the toolbar, banner and checked menu item follow the current page. The
 * searchActive flag is shared by the search icon, cancel, back and page-change handlers and
 * decides whether the toolbar must be restored. onCreate registers a call-state listener only when
 * both phone permissions are already held, and onDestroy unregisters it.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import android.app.ActivityManager
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.app.libs.autocallrecorder.views.CustomViewPager
import com.app.libs.dashboardnew.Utils.Prefrences
import com.app.libs.dashboardnew.activity.ShowFragmentToolsActivity
import com.app.libs.dashboardnew.enums.TabItemsNew
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.adapter.PagerAdapter
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments.BlockFragment
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments.CallerFragment
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.helpers.SingleTonList
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.listener.AddCallLogsListener
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.receivers.MyPhoneStateListener
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.services.AllTimeRunningService
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.AppUtils
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.Prefs
import com.q4u.autodelete.utils.Preference
import com.galrifen.callerid.R
import engine.app.adshandler.AHandler
import engine.app.adshandler.PromptHander
import engine.app.analytics.EngineAnalyticsConstant
import engine.app.analytics.logEvent
import engine.app.openads.AppOpenAdsHandler
import engine.app.serviceprovider.Utils
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Click handling for the toolbar views goes through the single onClick method, which tells them
 * apart by view id; the overrides setBannerVisible and setToggleVisible let other code switch
 * parts of this screen on and off.
 */
class MainActivity : BaseActivity(), SearchView.OnQueryTextListener, View.OnClickListener,
    AddCallLogsListener {
    private var searchIcon: ImageView? = null
    private var titleView: TextView? = null
    private var searchEditText: EditText? = null
    private var cancelText: TextView? = null
    private var clearButton: ImageView? = null
    private var sortButton: ImageView? = null
    /**
     * True between a search-icon click and the next cancel, back press or page change;
     * exitSearchMode returns early when it is false, so its reset and refresh steps run once per
     * search session.
     */
    private var searchActive = false
    private lateinit var preferenceAutoDelete: Preference
    private var telephonyManager: TelephonyManager? = null
    private var phoneStateListener: MyPhoneStateListener? = null
    /**
     * When true, the next onTabSelected skips its showFullAds call and clears the flag, so it
     * suppresses exactly one tab change.
     */
    private var suppressAnalytics = false
    private var callLogLayout: LinearLayout? = null
    private var bannerContainer: ConstraintLayout? = null
    private var dashboardLayout: ConstraintLayout? = null
    private var tipsLayout: RelativeLayout? = null
    private var contentLayout: ConstraintLayout? = null
    private var toggleLayout: RelativeLayout? = null
    private var dialpadButton: ImageView? = null
    private var bottomNavigation: BottomNavigationView? = null
    private var singleTonList: SingleTonList? = null
    private var pagerAdapter: PagerAdapter? = null
    private var viewPager: CustomViewPager? = null
    private var searchView: SearchView? = null

    private var toolbar: Toolbar? = null
    private var callerFragment: Fragment? = null
    private var blockFragment: Fragment? = null
    /**
     * Page index captured when search opens; it becomes null if viewPager is null at that moment.
     */
    private var lastTabIndex: Int? = 0
    private var preferences: Prefrences? = null
    private var moreButton: ImageView? = null
    private var prefs: Prefs? = null
    private var headerLayout: RelativeLayout? = null
    /**
     * Registered while the activity is being constructed, because androidx requires
     * registerForActivityResult before the activity reaches STARTED; a RESULT_OK result calls
     * PromptHander().showPrompt, and any other result is ignored.
     */
    private val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                PromptHander().showPrompt(true, this)
            }
        }

    override fun setContentLayout() {
        this.setContentView(R.layout.A)
    }

    /**
     * Binds views and wires listeners, then runs the once-per-day resets and the service check.
     * The sort and title listeners read pagerAdapter when clicked, not when set, so they work even
     * though pagerAdapter is created by setupPager further down; they pass -1 as the page when
     * viewPager is null.
     */
    override fun initViews() {
        toolbar = findViewById(R.id.p2)
        setSupportActionBar(toolbar)
        preferences = Prefrences(this)
        viewPager = findViewById(R.id.p0)
        singleTonList = SingleTonList.getInstance()
        prefs = Prefs(this)
        preferenceAutoDelete = Preference(this)
        sortButton = findViewById(R.id.o1)
        val fragment = CallerFragment.newInstance()
        fragment.setCallLogsListener(this)
        callerFragment = fragment
        blockFragment = BlockFragment()
        dialpadButton = findViewById(R.id.h1)
        toggleLayout = findViewById(R.id.a)
        contentLayout = findViewById(R.id.C4)
        contentLayout = findViewById(R.id.C4)
        bannerContainer = findViewById(R.id.F4)
        dashboardLayout = findViewById(R.id.z4)
        tipsLayout = findViewById(R.id.i0)
        bottomNavigation = findViewById(R.id.v)
        callLogLayout = findViewById(R.id.Y0)
        headerLayout = findViewById(R.id.s3)
        titleView = findViewById(R.id.h)
        searchEditText = findViewById(R.id.x3)
        moreButton = findViewById(R.id.V2)
        moreButton?.setOnClickListener(this)

        cancelText = findViewById(R.id.o)
        cancelText?.setOnClickListener(this)

        // The shown flag is stored right after show(), so the dialog counts as shown even if the
        // user never presses its button.
        if (prefs?.isPermissionDialogShown() == false) {
            showPermissionDialog()
            prefs?.setPermissionDialogShown(true)
        }
        sortButton?.setOnClickListener {
            pagerAdapter?.showUpgradeIfBlockTab(viewPager?.currentItem ?: -1, this@MainActivity)
        }
        titleView?.setOnClickListener {
            // showCallerTitle receives the current page and the clicked view and reports a chosen
            // title through the lambda, which writes it into the toolbar title.
            pagerAdapter?.showCallerTitle(viewPager?.currentItem ?: -1, it) { newTitle: String ->
                setSortedToolbarTitle(newTitle)
            }
        }
        clearButton = findViewById(R.id.v1)
        clearButton?.setOnClickListener(this)

        searchIcon = findViewById(R.id.t1)
        searchIcon?.setOnClickListener(this)
        // setupPager configures viewPager, titleView and bottomNavigation, so it must run after
        // all three are bound above.
        setupPager()
        // Adds the view returned by createPageView for dashboardBannerId into the R.id.e
        // container.
        findViewById<LinearLayout>(R.id.e).addView(createPageView(EngineAnalyticsConstant.dashboardBannerId))
        setupMenuClicks()

        // A stored reset time of 0 means nothing to reset. Example: a saved time 25 hours ago
        // gives a difference of 90,000,000 ms, above the 86,400,000 ms of one day, so the daily
        // count and the time both go back to 0; at 23 hours nothing changes.
        if (prefs != null && prefs?.getLastResetTime() != null) {
            if (prefs?.getLastResetTime() != 0L) {
                if (isOlderThanOneDay(prefs?.getLastResetTime() ?: 0L)) {
                    prefs?.setDailyCount(0)
                    prefs?.setLastResetTime(0L)
                }
            }
        }
        // Same one-day rule for the auto-delete preference: once lastAutoDelete is more than a day
        // old, autoDelete and lastAutoDelete are both set back to 0.
        if (preferenceAutoDelete.lastAutoDelete != null) {
            if (preferenceAutoDelete.lastAutoDelete != 0L) {
                if (isOlderThanOneDay(preferenceAutoDelete.lastAutoDelete ?: 0L)) {
                    preferenceAutoDelete.autoDelete = 0
                    preferenceAutoDelete.lastAutoDelete = 0L
                }
            }
        }

        // The first-user flag is cleared before logging, so Dashboard_First_User is logged once
        // for the stored preferences.
        if (prefs?.isFirstTimeUser() == true) {
            prefs?.setFirstTimeUser(false)
            logEvent(this, "Dashboard_First_User")
        }
        // AllTimeRunningService is started through AppUtils only when the caller feature is
        // enabled in prefs and no running service of that class is found, which avoids a second
        // start request while one is running.
        if (prefs?.isCallerServiceEnabled() == true) {
            val isServiceRunning: Boolean = isServiceRunning(AllTimeRunningService::class.java)
            println("MainActivity.initializeViews oaoaaoan 111 $isServiceRunning")
            if (!isServiceRunning) {
                AppUtils.startRunningService(this@MainActivity)
            }
        }

        // Opens DialpadActivity, calls showFullAds with the dialpad event and label, and returns
        // the main area to the dashboard view.
        dialpadButton?.setOnClickListener {
            startActivity(Intent(this, DialpadActivity::class.java))

            AHandler.getInstance().showFullAds(
                this,
                EngineAnalyticsConstant.dialpadEvent,
                EngineAnalyticsConstant.dialpadLabel,
                false
            )

            hideSearchLayout()
        }

        // Reverse of hideSearchLayout: shows the content and call-log areas and hides the
        // dashboard.
        toggleLayout?.setOnClickListener {
            contentLayout?.visibility = View.VISIBLE
            callLogLayout?.visibility = View.VISIBLE
            dashboardLayout?.visibility = View.GONE
        }
        tipsLayout?.setOnClickListener { hideSearchLayout() }

        callLogLayout?.setOnClickListener {
            hideSearchLayout()
        }
    }


    /**
     * Compares the absolute gap, so a timestamp more than a day in the future also returns true; a
     * gap of exactly one day returns false because the test is strictly greater.
     */
    private fun isOlderThanOneDay(timestamp: Long): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        val difference = abs(currentTimeMillis - timestamp)

        return difference > TimeUnit.DAYS.toMillis(1)
    }

    /**
     * Matches the fully qualified class name against each entry of
     * ActivityManager.getRunningServices, using Int.MAX_VALUE as the limit so no entry is cut off,
     * and returns true on the first match; on recent Android versions that list holds only the
     * app's own services.
     */
    private fun isServiceRunning(serviceClass: Class<*>): Boolean {
        val manager =
            getSystemService(ACTIVITY_SERVICE) as ActivityManager

        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service
                    .className
            ) {
                return true
            }
        }
        return false
    }


    /**
     * Leaves search mode if it is on: restores the toolbar, hides the keyboard, refreshes both the
     * block and caller pages and clears the query. The early return means repeated calls from the
     * page and navigation handlers have no effect when no search is open.
     */
    private fun exitSearchMode() {
        if (!searchActive) return
        resetSearchViews()
        searchActive = false
        hideKeyboardFromFocus()
        pagerAdapter?.refreshBlock()
        pagerAdapter?.refreshCaller()
        // Clearing the field fires any TextWatcher added by searchTextWatcherSetup, which then
        // runs pagerAdapter.search with an empty string.
        searchEditText?.setText(null)
    }

    /**
     * Launches ShowFragmentToolsActivity with the tab's enum name under the type extra. When this
     * activity was started with PARAM_FROM_NOTI set to true, the file path, the file type and that
     * flag are copied from the launching intent onto the new one; otherwise none of them are
     * added.
     */
    private fun openToolsActivity(tabItem: TabItemsNew) {
        val notificationActivity: Boolean =
            this@MainActivity.intent.getBooleanExtra("PARAM_FROM_NOTI", false)
        var audioPath: String? = null
        var audioType: String? = null
        if (notificationActivity) {
            audioPath = this@MainActivity.intent.getStringExtra("PARAM_FILE_PATH")
            audioType = this@MainActivity.intent.getStringExtra("PARAM_FILE_TYPE")
        }

        val tabIntent = Intent(this@MainActivity, ShowFragmentToolsActivity::class.java)

        tabIntent.putExtra("type", tabItem.name)
        if (notificationActivity) {
            tabIntent.putExtra("PARAM_FILE_TYPE", audioType)
            tabIntent.putExtra("PARAM_FILE_PATH", audioPath)
            tabIntent.putExtra("PARAM_FROM_NOTI", notificationActivity)
        }
        this@MainActivity.startActivity(tabIntent)
    }

    /**
     * Request code that links requestCallPermissions to its branch in onRequestPermissionsResult.
     */
    private var permissionRequestCode = 1001

    /**
     * True only when both READ_PHONE_STATE and CALL_PHONE are granted; if either is missing, it
     * returns false.
     */
    private fun hasPhonePermissions(): Boolean {
        val phoneStatePermission = ContextCompat.checkSelfPermission(
            applicationContext,
            android.Manifest.permission.READ_PHONE_STATE
        )
        val callPhonePermission = ContextCompat.checkSelfPermission(
            applicationContext,
            android.Manifest.permission.CALL_PHONE
        )
        return phoneStatePermission == PackageManager.PERMISSION_GRANTED &&
                callPhonePermission == PackageManager.PERMISSION_GRANTED
    }

    /**
     * This does nothing while both phone permissions are held. Otherwise the READ_PHONE_STATE and
     * READ_CALL_LOG rationales are checked in turn. The explanation dialog is shown once, whether
     * Android asks for a rationale or the permission can now only be granted from Settings.
     */
    private fun checkPermissionRationale() {
        if (
            !hasPhonePermissions()
        ) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    android.Manifest.permission.READ_PHONE_STATE
                )
            ) {
                showCallLogPermissionDialog()
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    android.Manifest.permission.READ_CALL_LOG
                )
            ) {
                showCallLogPermissionDialog()
            } else {
                showCallLogPermissionDialog()
            }
        }
    }

    /**
     * Asks for the same two permissions that hasPhonePermissions checks; the outcome arrives in
     * onRequestPermissionsResult under permissionRequestCode.
     */
    private fun requestCallPermissions() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.CALL_PHONE
            ),
            permissionRequestCode
        )
    }

    /**
     * Wires the dashboard menu rows. The free apps, share, feedback and upgrade rows log an event
     * before acting, while the locator, more options and prompt rows do not log here; each
     * Utils-based row builds a new Utils instance on every click.
     */
    private fun setupMenuClicks() {
        // Opens the tools screen on the MOBILE_LOCATOR tab, forwarding the notification extras
        // when they are present.
        findViewById<RelativeLayout>(R.id.W1).setOnClickListener { openToolsActivity(TabItemsNew.MOBILE_LOCATOR) }
        findViewById<RelativeLayout>(R.id.Y1).setOnClickListener {
            logEvent(
                this,
                "FIREBASE_DASHBOARD_FREE_APP"
            )
            val utils: Utils = Utils()
            utils.openFreeApps(this)
        }
        findViewById<RelativeLayout>(R.id.c2).setOnClickListener {

            logEvent(this, "FIREBASE_DASHBOARD_SHARE")
            val utils: Utils = Utils()
            utils.shareApp(this)
        }
        findViewById<RelativeLayout>(R.id.X1).setOnClickListener {
            logEvent(
                this,
                "FIREBASE_DASHBOARD_FEEDBACK"
            )
            val utils: Utils = Utils()
            utils.sendFeedback(this@MainActivity)
        }
        findViewById<RelativeLayout>(R.id.T1).setOnClickListener {
            AHandler.getInstance().showMoreOptions(this)
        }
        findViewById<RelativeLayout>(R.id.b2).setOnClickListener { PromptHander().showPrompt(true, this) }
        findViewById<RelativeLayout>(R.id.a2).setOnClickListener {
            logEvent(
                this,
                "FIREBASE_DASHBOARD_UPGRADE_TO_PRO"
            )
            // Passes Dashboard as the source name to showPremiumPage.
            AHandler.getInstance().showPremiumPage(this, "Dashboard")
        }
    }





    /**
     * Updates the toolbar for the page at position and mirrors it on the bottom navigation. Pages
     * 0, 1 and 2 each set their own title string, and only page 0 adds the R.drawable.l end icon;
     * any other position reuses the page-2 title and forces the title visible. Each branch calls
     * showFullAds with its own tab label unless suppressAnalytics is set.
     */
    private fun onTabSelected(position: Int) {
        when (position) {
            0 -> {
                sortButton?.setVisibility(View.GONE)
                titleView?.setText(resources.getString(R.string.e))
                titleView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.l, 0)
                if (!suppressAnalytics) {
                    AHandler.getInstance().showFullAds(
                        this@MainActivity,
                        EngineAnalyticsConstant.tabEvent,
                        EngineAnalyticsConstant.firstTabLabel,
                        false
                    )
                } else {
                    suppressAnalytics = false
                }
            }

            1 -> {
                sortButton?.setVisibility(View.GONE)
                titleView?.setText(resources.getString(R.string.r))
                titleView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                if (!suppressAnalytics) {
                    AHandler.getInstance().showFullAds(
                        this@MainActivity,
                        EngineAnalyticsConstant.tabEvent,
                        EngineAnalyticsConstant.secondTabLabel,
                        false
                    )
                } else {
                    suppressAnalytics = false
                }
            }

            2 -> {
                sortButton?.setVisibility(View.GONE)
                titleView?.setText(resources.getString(R.string.w))
                titleView?.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )
                if (!suppressAnalytics) {
                    AHandler.getInstance().showFullAds(
                        this@MainActivity,
                        EngineAnalyticsConstant.tabEvent,
                        EngineAnalyticsConstant.thirdTabLabel,
                        false
                    )
                } else {
                    suppressAnalytics = false
                }
            }

            else -> {
                sortButton?.setVisibility(View.GONE)
                titleView?.setVisibility(View.VISIBLE)
                titleView?.setText(resources.getString(R.string.w))
                titleView?.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )
                if (!suppressAnalytics) {
                    AHandler.getInstance().showFullAds(
                        this@MainActivity,
                        EngineAnalyticsConstant.tabEvent,
                        EngineAnalyticsConstant.otherTabLabel,
                        false
                    )
                } else {
                    suppressAnalytics = false
                }
            }
        }
        // The checked navigation item follows the page index, so the menu order must match the
        // page order; position 3 is skipped. Example: swiping to page 1 checks menu item 1, which
        // keeps the bar in step with swipes.
        if (position != 3) {
            val navView = this.bottomNavigation
            val menu = if (navView != null) navView.menu else null
            val menuItem =
                if (menu != null) menu.getItem(position) else null
            menuItem?.isChecked = true
        }
        hideKeyboardFromFocus()
    }


    /**
     * Request 530 only logs whether the result was RESULT_OK. Request 1005 rebuilds the pager and
     * its listeners through setupPager, which also returns the view to page 0. Other request codes
     * are ignored.
     */
    @Deprecated("Deprecated in Java")
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            530 -> {
                when (resultCode) {
                    RESULT_OK -> {
                        println("InAppUpdateManager MainActivityV2.onActivityResult RESULT_OK $resultCode")
                    }

                    else -> {
                        println("InAppUpdateManager MainActivityV2.onActivityResult RESULT_CANCELED $resultCode")
                    }
                }
            }

            1005 -> setupPager()
        }
    }


    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        searchEditText?.setText("")
        when {
            this.searchActive -> {
                this.searchActive = false
                resetSearchViews()
                searchEditText?.setText("")
                pagerAdapter?.refreshCaller()
            }

            this.viewPager != null && this.viewPager!!.currentItem == 0 -> super.onBackPressed()
            else -> viewPager?.currentItem = 0
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.t1 -> {
                showSearchUi()
                // The page index is captured before search starts, so it records the tab the user
                // was on.
                this.lastTabIndex = viewPager?.currentItem
                searchTextWatcherSetup()
                toggleKeyboard()
                this.searchActive = true
                searchEditText?.requestFocus()
                pagerAdapter?.resetBlock()
            }

            // Same steps as exitSearchMode but without its searchActive guard, so cancel resets
            // the toolbar and refreshes both pages even when search is already off.
            R.id.o -> {
                resetSearchViews()
                this.searchActive = false
                hideKeyboardFromFocus()
                pagerAdapter?.refreshBlock()
                pagerAdapter?.refreshCaller()
                searchEditText?.setText("")
            }

            // Emptying the field triggers the search TextWatcher, which runs search with an empty
            // query.
            R.id.v1 -> searchEditText?.setText("")
            else -> {
            }
        }
    }

    /**
     * The call-state listener and the overlay check run only when both phone permissions are
     * already granted; otherwise only the permission request is sent here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // If permission is not granted, request the permission
        if (!hasPhonePermissions()) {
            requestCallPermissions()
        } else {

            telephonyManager =
                getSystemService(TELEPHONY_SERVICE) as TelephonyManager
            phoneStateListener = MyPhoneStateListener()
            // LISTEN_CALL_STATE limits the callbacks to call-state changes; the same listener
            // instance is kept in the field because onDestroy needs it to unregister.
            telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)

            // The overlay permission dialog opens only when canDrawOverlays reports that this
            // activity may not draw over other apps.
            if (!canDrawOverlays(this@MainActivity)) {
                showOverlayPermissionDialog(this)

            }
        }
    }

    /**
     * Clears SingleTonList's listener and stops phone-state callbacks with LISTEN_NONE, so the
     * shared list and TelephonyManager no longer point at this destroyed activity. The let block
     * runs only if onCreate registered a listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        singleTonList?.setListener(null)
        phoneStateListener?.let {
            telephonyManager?.listen(it, PhoneStateListener.LISTEN_NONE)
            phoneStateListener = null
        }
    }


    /**
     * Passes the query extra of the new intent to applySearchQuery; a missing extra arrives as
     * null.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        applySearchQuery(intent.getStringExtra("query"))
    }

    override fun onQueryTextChange(newText: String): Boolean {
        return true
    }

    /**
     * Submitting only hides the keyboard; filtering is driven by the TextWatcher on
     * searchEditText.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        hideKeyboardFromFocus()
        return true
    }

    /**
     * Only permissionRequestCode is handled. The first result, READ_PHONE_STATE in the order
     * requestCallPermissions uses, picks the branch. If it is granted, both permissions are
     * checked again because CALL_PHONE may still be denied, and then either the overlay check or
     * the rationale dialog follows. An empty result array, as when the request is interrupted,
     * goes to the denial dialog.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == permissionRequestCode) {
            // Check if the permission is granted
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (
                    hasPhonePermissions()
                ) {
                    if (!canDrawOverlays(this@MainActivity)) {
                        showOverlayPermissionDialog(this)

                    }
                } else {
                    checkPermissionRationale()
                }

            } else {
                // Permission denied, explain why it is needed
                showCallLogPermissionDialog()
            }
        }
    }

    /**
     * Creates a new PagerAdapter on supportFragmentManager with 3 and this activity, resets the
     * title text and icon to page 0's and moves to page 0. Old page-change listeners are cleared
     * before one is added, so a second call from onActivityResult does not stack handlers.
     * viewPager must be non-null here because of the !! calls.
     */
    private fun setupPager() {

        pagerAdapter = PagerAdapter(supportFragmentManager, 3, this@MainActivity)
        this.viewPager?.setAdapter(this.pagerAdapter)
        this.viewPager?.setPagingEnabled(true)
        this.titleView?.setText(this.resources.getString(R.string.e))
        titleView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.l, 0)
        // Handle ViewPager page selection
        this.viewPager?.setCurrentItem(0, true)
        this.viewPager!!.clearOnPageChangeListeners()
        this.viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // onTabSelected runs first, then exitSearchMode. On page 0 the banner shows, the
            // caller log is refreshed and the dashboard view returns; the cast requires getItem(0)
            // to return a CallerFragment, otherwise it throws ClassCastException. Other pages hide
            // the banner.
            override fun onPageSelected(position: Int) {
                onTabSelected(position)

                if (position == 0) {
                    exitSearchMode()
                    bannerContainer?.setVisibility(View.VISIBLE)
                    val item: Fragment = pagerAdapter!!.getItem(position)
                    (item as CallerFragment).refreshCallLog()
                    hideSearchLayout()
                } else {
                    exitSearchMode()
                    bannerContainer?.setVisibility(View.GONE)
                }
            }
        })

        // The tab items move the pager and return true, so the item is shown as selected; when the
        // page actually changes, onPageSelected then runs onTabSelected. The search icon stays
        // visible for pages 0 and 1 and is INVISIBLE, keeping its space, for page 2.
        this.bottomNavigation?.setOnNavigationItemSelectedListener { item ->
            when (item.getItemId()) {
                R.id.E -> {
                    exitSearchMode()
                    this.viewPager?.setCurrentItem(0, true)
                    searchIcon?.setVisibility(View.VISIBLE)
                    true
                }

                R.id.D -> {
                    exitSearchMode()
                    this.viewPager?.setCurrentItem(1, true)
                    searchIcon?.setVisibility(View.VISIBLE)
                    true
                }

                R.id.j -> {
                    exitSearchMode()
                    this.viewPager?.setCurrentItem(2, true)
                    searchIcon?.setVisibility(View.INVISIBLE)
                    true
                }

                // The backup item opens BackUpActivity, calls showFullAds and returns false, so
                // the checked item stays on the current page.
                R.id.L3 -> {
                    exitSearchMode()
                    searchIcon?.setVisibility(View.INVISIBLE)
                    this.startActivity(Intent(this, BackUpActivity::class.java))
                    AHandler.getInstance().showFullAds(this, "DashboardBackup", "", false)
                    false
                }

                else -> false
            }
        }

    }

    /**
     * Non-cancelable, so back presses and outside touches do nothing and only the R.id.p1 button
     * closes it. FEATURE_NO_TITLE is requested before setContentView, as Dialog requires.
     */
    private fun showPermissionDialog() {
        val dialog = Dialog(this, R.style.b)
        if (dialog.window != null) {
            // A transparent background, so only the dialog layout's own background is visible.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.F)
        dialog.findViewById<Button>(R.id.p1).setOnClickListener { dialog.dismiss() }
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Shows or hides the dialpad button together with the banner container, so both always change
     * as a pair.
     */
    override fun setBannerVisible(visible: Boolean) {
        if (visible) {
            dialpadButton?.visibility = View.VISIBLE
            bannerContainer?.visibility = View.VISIBLE
        } else {
            dialpadButton?.visibility = View.GONE
            bannerContainer?.visibility = View.GONE
        }
    }

    /**
     * Calls showConfirmDialog with a fixed message, two string resources and a
     * PermissionActivity.ADialogClicked callback. The settings choice sets
     * AppOpenAdsHandler.showOpenAds to false, then opens this app's details page in system
     * Settings through a package URI built from packageName and dismisses the dialog; cancel only
     * dismisses it.
     */
    private fun showCallLogPermissionDialog() {
        showConfirmDialog(
            "You must grant Call Log Permission in order for app to work properly.",
            resources.getString(R.string.M),
            resources.getString(R.string.I),
            object : PermissionActivity.ADialogClicked {
                override fun onSettingsClicked(dialog: DialogInterface?) {
                    AppOpenAdsHandler.showOpenAds = false
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    val uri = Uri.fromParts("package", packageName, null)
                    intent.data = uri
                    startActivity(intent)
                    dialog?.dismiss()
                }

                override fun onCancelClicked(dialog: DialogInterface?) {
                    dialog?.dismiss()
                }
            }
        )
    }

    /**
     * Switches the toolbar into its search layout: the header and cancel text appear, and the
     * title, search icon, more button and sort button are hidden. resetSearchViews reverses each
     * of these changes.
     */
    private fun showSearchUi() {
        onSearchShown()
        cancelText?.visibility = View.VISIBLE
        headerLayout?.visibility = View.VISIBLE
        titleView?.visibility = View.GONE
        searchIcon?.visibility = View.GONE
        moreButton?.visibility = View.GONE
        sortButton?.visibility = View.GONE
    }

    /**
     * Shows the dashboard and hides the content and call-log areas; a click on the toggle layout
     * does the reverse. Called from the dialpad, tips and call-log clicks and when page 0 is
     * selected.
     */
    fun hideSearchLayout() {
        contentLayout?.visibility = View.GONE
        callLogLayout?.visibility = View.GONE
        dashboardLayout?.visibility = View.VISIBLE
    }

    /**
     * The flag is inverted: true sets toggleLayout to GONE and false makes it VISIBLE.
     */
    override fun setToggleVisible(visible: Boolean) {
        toggleLayout?.visibility = if (visible) View.GONE else View.VISIBLE
    }

    /**
     * The sort button returns only when the pager is on page 2; on any other page, or with a null
     * pager, it stays GONE.
     */
    private fun resetSearchViews() {
        onSearchHidden()
        cancelText?.visibility = View.GONE
        headerLayout?.visibility = View.GONE
        titleView?.visibility = View.VISIBLE
        searchIcon?.visibility = View.VISIBLE
        moreButton?.visibility = View.VISIBLE
        if (this.viewPager?.currentItem == 2) {
            sortButton?.visibility = View.VISIBLE
        } else {
            sortButton?.visibility = View.GONE
        }
    }

    private fun setSortedToolbarTitle(title: String) {
        titleView?.setText(title)
    }

    private fun onSearchShown() {
    }

    private fun onSearchHidden() {
    }

    /**
     * Each text change calls pagerAdapter.search with the current page, or -1 when viewPager is
     * null, and the current text; pagerAdapter must exist, because the !! calls throw otherwise.
     * afterTextChanged passes an empty string when the field is empty, so clearing the field also
     * reaches search.
     */
    private fun searchTextWatcherSetup() {
        searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                pagerAdapter!!.search(this@MainActivity, viewPager?.currentItem ?: -1, s.toString())
            }

            override fun afterTextChanged(s: Editable) {
                if (s.length > 0) {
                    pagerAdapter!!.search(
                        this@MainActivity,
                        viewPager?.currentItem ?: -1,
                        s.toString()
                    )
                } else if (s.length == 0) {
                    pagerAdapter!!.search(this@MainActivity, viewPager?.currentItem ?: -1, "")
                }
            }
        })
    }

    /**
     * Has an effect only when searchView is set; with searchView null, setQuery is skipped.
     */
    private fun applySearchQuery(query: String?) {
        this.searchView?.setQuery(query, false)
    }

    override fun onResume() {
        super.onResume()
    }
}
