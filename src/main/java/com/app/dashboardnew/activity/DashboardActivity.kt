/*
 * Runs the app's main dashboard: a ViewPager2 with three pages (0, 1, 2) and a custom bottom tab
 * bar whose look is redrawn by updateTabSelection when a tab is tapped or a page is swiped to. On
 * a fresh creation it reads the "click_value" extra from the launching intent and routes to
 * another screen, a pager page, or an action on a recording. The same routing runs again when a
 * local "Exit_Mapper_For_App" broadcast arrives and the intent's "click_type" starts with
 * "deeplink". Each recording action registers with the shared RecordingListHelper, works on the
 * first item of the list it delivers, then unregisters. The activity also starts the call service
 * on Android P and above when two preferences allow it, places an ad view, shows a one-time rating
 * dialog and handles the in-app update result.
 */
package com.app.dashboardnew.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.widget.ViewPager2
import com.app.autocallrecorder.R
import com.app.autocallrecorder.activities.AddNoteActivity
import com.app.libs.autocallrecorder.activities.BaseActivity
import com.app.autocallrecorder.databinding.ActivityDashboardBinding
import com.app.libs.autocallrecorder.models.CallRecordInfo
import com.app.autocallrecorder.services.ActiveCallServicePer
import com.app.libs.autocallrecorder.utils.AppUtils
import com.app.libs.dashboardnew.Utils.RecordingListHelper
import com.app.dashboardnew.adaptor.ViewPagerAdapter
import com.app.libs.dashboardnew.activity.CallPlayerActivityNew
import com.app.dashboardnew.interfaces.AudioDataModel
import com.app.libs.dashboardnew.interfaces.OnCallAndAudioListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.FrequentCallActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.Prefs
import com.shakibaenur.keyboardstate.keyBoardState.KeyboardStateEvent
import engine.app.adshandler.AHandler
import engine.app.analytics.EngineAnalyticsConstant
import engine.app.inapp.InAppUpdateManager
import engine.app.listener.InAppUpdateListener
import engine.app.serviceprovider.Utils
import engine.app.utils.WebViewActivity

/**
 * Overrides m and s besides the lifecycle methods; onActivityResult also calls s directly when the
 * update flow returns without RESULT_OK.
 */
class DashboardActivity : BaseActivity(), InAppUpdateListener {

    /**
     * Assigned first in onCreate; every later method reads views through it, so none of them may
     * run before setContentView.
     */
    private lateinit var binding: ActivityDashboardBinding
    /**
     * Set by the keyboard callback; while true the tab clicks do nothing and pager swiping is
     * switched off.
     */
    private var keyboardVisible = false

    /**
     * Created in initSetup; every use goes through ?. so calls before that point are skipped.
     */
    private var updateManager : InAppUpdateManager?= null

    /**
     * The app-level Prefs used here only for the rated flag; the service switches are read through
     * a different Prefs class in startCallServiceIfEnabled.
     */
    private lateinit var prefs: Prefs

    /**
     * Ignores the broadcast's own intent and re-examines the activity's intent in
     * handleClickIntent; registered in initSetup and unregistered in onDestroy.
     */
    private val exitMapperReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            handleClickIntent()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_dashboard)

        // Disabling user input stops swipes from changing pages while the soft keyboard is up,
        // matching the tab-click guard.
        KeyboardStateEvent.e(this) { isVisible ->
            keyboardVisible = isVisible
            binding.fragmentViewPager.isUserInputEnabled = !isVisible
        }

        // initSetup must come first because it creates prefs and registers the receiver;
        // setupViewPager must precede handleMapperValues so that the pager has its adapter before
        // a route selects page 2.
        initSetup()
        setupNavigationButtons()
        setupTabClicks()
        setupViewPager()
        loadAds()
        startCallServiceIfEnabled()
        // A null bundle means a fresh start, so routing is not repeated when the activity is
        // recreated, for example after rotation.
        if (savedInstanceState == null) {
            handleMapperValues()
        }
    }

    private fun startCallServiceIfEnabled() {
        // Below API 28 the service is never started from here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return

        // Both switches default to true when unset, so a new install starts the service.
        val showNotification =
            com.app.libs.autocallrecorder.utils.Prefs.getBooleanPref(this, "PREF_RUNNING_NOTIFICATION", true)

        val autoRecordCall =
            com.app.libs.autocallrecorder.utils.Prefs.getBooleanPref(this, "PREF_RECORD_CALLS", true)

        // Either switch off stops it: notification on but recording off returns without starting
        // anything.
        if (!showNotification || !autoRecordCall) return
        startCallService()
    }

    private fun handleMapperValues()
    {
        // A null value skips the whole when, but the PARAM_FILE_PATH check below still runs; a
        // value not listed also does nothing.
        val mapperValue = intent.getStringExtra("click_value")
        "handleMapperValues A15 : $mapperValue"
        mapperValue?.let {
            when(it){
                "mobiletracker","caller_id" ->{
                    // "mobiletracker" and "caller_id" share one branch; the target fragment is
                    // chosen by the enum name put under FRAGMENT_TYPE_KEY.
                    val intent = Intent(this, FragmentContainerActivity::class.java)
                    intent.putExtra("FRAGMENT_TYPE_KEY", Fragments.NUMBER_TRACKER_FRAGMENT.name)
                    startActivity(intent)
                }
                "call_blocker" -> {
                    val intent = Intent(this, FragmentContainerActivity::class.java)
                    intent.putExtra("FRAGMENT_TYPE_KEY", Fragments.BLOCK_CONTACT_FRAGMENT.name)
                    startActivity(intent)
                }
                "frequent" -> {
                    startActivity(Intent(this, FrequentCallActivity::class.java))
                }
                "cdo_play_recording" -> {
                    // This and the other cdo_ actions wait for RecordingListHelper to deliver a
                    // list and act only on its first entry.
                    playRecording()
                }
                "cdo_share_recording" -> {
                    shareRecording()
                }
                "cdo_setting_recording" -> {
                    // Page 2 is the page the settings tab selects, so this matches a tap on
                    // settingItem.
                    binding.fragmentViewPager.setCurrentItem(2, true)
                }
                "cdo_delete_recording" -> {
                    deleteRecording()
                }
                "cdo_add_notes_recording" -> {
                    addNotes()
                }
                "backup" -> {
                    startActivity(Intent(this, DataBackupActivity::class.java))
                }
                "audio_recorder" -> {
                    val intent = Intent(this, FragmentContainerActivity::class.java)
                    intent.putExtra("FRAGMENT_TYPE_KEY", Fragments.VOICE_RECORDING_FRAGMENT.name)
                    startActivity(intent)
                }
                "voice_record" -> {
                    val intent = Intent(this, FragmentContainerActivity::class.java)
                    intent.putExtra("FRAGMENT_TYPE_KEY", Fragments.CALL_RECORDING_FRAGMENT.name)
                    startActivity(intent)
                }
                "appsetting","app_setting" -> {
                    binding.fragmentViewPager.setCurrentItem(2, true)
                }
                "webview" -> {
                    // The URL comes from the "keyCDOOPEN" extra; when it is missing nothing opens.
                    val url = intent.getStringExtra("keyCDOOPEN")
                    if (url != null) {
                        val webViewIntent = Intent(this, WebViewActivity::class.java)
                        webViewIntent.putExtra("URL", url)
                        startActivity(webViewIntent)
                    }
                }

                "browser" -> {
                    val url = intent.getStringExtra("keyCDOOPEN")
                    // Unlike "webview", the URL is handed to Utils().x instead of WebViewActivity.
                    if (url != null) Utils().x(this, url)
                }
            }
        }
        // A recording's notification (Play / Add note): its recordings list opens that file.
        if (intent.hasExtra("PARAM_FILE_PATH")) {
            // Intent(intent) carries over every extra of the launching intent, including
            // PARAM_FILE_PATH, before the target class and fragment type are set; this runs
            // whatever click_value was, so it can open in addition to a routed screen.
            startActivity(Intent(intent).setClass(this, FragmentContainerActivity::class.java)
                .putExtra("FRAGMENT_TYPE_KEY", Fragments.CALL_RECORDING_FRAGMENT.name))
        }
    }
    private fun loadAds() {
        // Called once per onCreate, so one ad view is added to adsContainer per creation.
        binding.adsContainer.addView(AHandler.c0().W(this, EngineAnalyticsConstant.a.o()))
    }

    private fun setupNavigationButtons() {
        with(binding) {
            navigationDrawerButton.setOnClickListener {
                "initClickListener A15 : $it"
                startActivity(Intent(this@DashboardActivity, NavigationDrawerActivity::class.java))
                // Must follow startActivity to apply the slide-in and stay animations to that
                // transition.
                overridePendingTransition(R.anim.anim_translate_right, R.anim.anim_scale_stay)
                trackEvent("Home", "menubar")
            }
            // The premium button has no trackEvent call, unlike the drawer button.
            premiumButton.setOnClickListener {
                AHandler.c0().d1(this@DashboardActivity, EngineAnalyticsConstant.a.o())
            }
        }
    }

    private fun initSetup() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.white)
        // Passes the activity as context; onResume and onActivityResult later call into this same
        // instance.
        updateManager = InAppUpdateManager(this)
        updateManager?.e(this)
        prefs = Prefs(this)
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(exitMapperReceiver, IntentFilter("Exit_Mapper_For_App"))
        // The flag is set right after the dialog is shown, whatever the user then does, so it
        // appears at most once per install.
        if (!prefs.isRated()){
            showRatingDialog()
            prefs.setRated(true)
        }
    }

    private fun setupTabClicks() {
        with(binding) {
            tollsItem.setOnClickListener {
                // Skips taps while the keyboard is up or when the tab's page is already current,
                // so no duplicate animation or analytics event fires.
                if (!keyboardVisible && fragmentViewPager.currentItem != 0) {
                    fragmentViewPager.setCurrentItem(0, true)
                    updateTabSelection(tollsItem)
                    trackEvent("Dashboard", "home")
                }
            }
            callLogsItem.setOnClickListener {
                if (!keyboardVisible && fragmentViewPager.currentItem != 1) {
                    fragmentViewPager.setCurrentItem(1, true)
                    updateTabSelection(callLogsItem)
                    trackEvent("Dashboard", "calllog")
                }
            }
            settingItem.setOnClickListener {
                if (!keyboardVisible && fragmentViewPager.currentItem != 2) {
                    fragmentViewPager.setCurrentItem(2, true)
                    updateTabSelection(settingItem)
                    trackEvent("Dashboard", "settings")
                }
            }
        }
    }

    private fun setupViewPager() {
        with(binding) {
            fragmentViewPager.adapter = ViewPagerAdapter(this@DashboardActivity)
            // Keeps the tab bar in step with swipes; taps also call updateTabSelection directly,
            // so a tap redraws the bar through both paths.
            fragmentViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    when (position) {
                        0 -> updateTabSelection(tollsItem)
                        1 -> updateTabSelection(callLogsItem)
                        2 -> updateTabSelection(settingItem)
                    }
                }
            })

            // A one-shot flag: when set, the dashboard opens on page 1 and clears it, so the next
            // creation falls to the else branch.
            if (Dashboard.visible) {
                fragmentViewPager.setCurrentItem(1, true)
                Dashboard.visible = false
            } else {
                fragmentViewPager.setCurrentItem(fragmentViewPager.currentItem, true)
            }
        }
    }

    private fun startCallService() {
        val serviceIntent = Intent(this, ActiveCallServicePer::class.java)
        // From API 26 a started service must be launched with startForegroundService, which
        // requires it to call startForeground shortly after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(serviceIntent)
        } else {
            startService(serviceIntent)
        }
    }

    private fun updateTabSelection(selectedTab: LinearLayoutCompat) {
        // All lists are parallel and indexed like the pager pages: index 0 tools, 1 call logs, 2
        // settings.
        val tabs = listOf(binding.tollsItem, binding.callLogsItem, binding.settingItem)
        val icons = listOf(binding.toolIcon, binding.callLogIcon, binding.settingIcon)
        val texts = listOf(binding.toolText, binding.callLogText, binding.settingText)
        val iconTitle = listOf(
            getString(R.string.phone),
            getString(R.string.logs),
            getString(R.string.settings)
        )

        val iconTitleMain = listOf(
            getString(R.string.callcard_call),
            getString(R.string.callcard_calllog),
            getString(R.string.settings)
        )

        val selectedIcons = listOf(
            R.drawable.ic_dashboard_home_selected,
            R.drawable.ic_dashboard_call_logs_selected,
            R.drawable.ic_dashboard_setting_selected
        )

        val unselectedIcons = listOf(
            R.drawable.dashboard_setting,
            R.drawable.ic_dashboard_call_logs_unselected,
            R.drawable.ic_dashboard_settings_unselected
        )

        // Example: selecting callLogsItem (index 1) gives it the selected background, the logs
        // label, the selected call-log icon and the call-log title, while tabs 0 and 2 get the
        // unselected background, empty text and their unselected icons.
        tabs.forEachIndexed { index, tab ->
            if (tab == selectedTab) {
                tab?.setBackgroundResource(R.drawable.popup_delete_call_log)
                texts[index]?.text = iconTitle[index]
                texts[index]?.setTextColor(ContextCompat.getColor(this, R.color.titleColor))
                icons[index]?.setImageResource(selectedIcons[index])
                binding.title.text = iconTitleMain[index]
            } else {
                tab?.setBackgroundResource(R.drawable.popup_unselected_call_log)
                // Unselected tabs show only an icon; their label text is cleared.
                texts[index]?.text = ""
                texts[index]?.setTextColor(ContextCompat.getColor(this, R.color.txtcolor))
                icons[index]?.setImageResource(unselectedIcons[index])
            }
        }
    }


    /**
     * Deletes the file of the first recording in the list RecordingListHelper delivers; an item
     * that is not a CallRecordInfo is left alone but the listener still unregisters.
     */
    private fun deleteRecording(){
        // Add listener to fetch recordings list
        val prefix = RecordingListHelper.getInstance()
        prefix.register(this@DashboardActivity)
        prefix.addListener(object : OnCallAndAudioListener {
            override fun onItemsLoaded(recordingList: MutableList<AudioDataModel?>) {
                // get(0) takes whatever order the helper delivers; only the first entry is
                // touched.
                val selectedCallRecord = if (recordingList.isEmpty()) null else recordingList.get(0)
                if (recordingList.isEmpty()) {
                    Toast.makeText(this@DashboardActivity, getString(R.string.message_no_recordings_found), Toast.LENGTH_SHORT).show()
                    RecordingListHelper.getInstance().unregister(this)
                    return
                } else {
                    if (selectedCallRecord is CallRecordInfo) {
                        val file = selectedCallRecord.file
                        "Test doRecordingAction111.." + file
                        // A missing file produces the delete_error toast instead of a delete
                        // attempt.
                        if (AppUtils.fileExists(file)) {
                            AppUtils.deleteFile(file)
                            Toast.makeText(this@DashboardActivity, getString(R.string.deleted), Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@DashboardActivity, getString(R.string.delete_error), Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                RecordingListHelper.getInstance().unregister(this)
            }
        })
    }

    /**
     * Same pattern as deleteRecording, but the first recording's file is passed to
     * AppUtils.shareFile.
     */
    private fun shareRecording(){
        // Add listener to fetch recordings list
        RecordingListHelper.getInstance().register(this@DashboardActivity)
        RecordingListHelper.getInstance().addListener(object : OnCallAndAudioListener {
            override fun onItemsLoaded(recordingList: MutableList<AudioDataModel?>) {
                val subItem =
                    if (recordingList.isEmpty()) null else recordingList.get(0)
                if (recordingList.isEmpty()) {
                    Toast.makeText(this@DashboardActivity,
                        getString(R.string.message_no_recordings_found), Toast.LENGTH_SHORT).show()
                    return
                } else {
                    if (subItem is CallRecordInfo) {
                        val file = subItem.file
                        "Test doRecordingAction111.." + file
                        AppUtils.shareFile(this@DashboardActivity, file)
                    }
                }

                RecordingListHelper.getInstance().unregister(this)
            }
        })
    }

    /**
     * Opens CallPlayerActivityNew for the first recording in the delivered list.
     */
    private fun playRecording() {

        // Add listener to fetch recordings list
        val prefix = RecordingListHelper.getInstance()
        prefix.register(this@DashboardActivity)
        prefix.addListener(object : OnCallAndAudioListener {
            override fun onItemsLoaded(recordingList: MutableList<AudioDataModel?>) {
                val subItem =
                    if (recordingList.isEmpty()) null else recordingList.get(0)
                if (recordingList.isEmpty()) {
                    Toast.makeText(this@DashboardActivity,
                        getString(R.string.message_no_recordings_found), Toast.LENGTH_SHORT).show()
                    return
                } else {
                    if (subItem is CallRecordInfo) {
                        val file = subItem.file
                        "Test doRecordingAction111.." + file
                        val callInfo = Intent(this@DashboardActivity, CallPlayerActivityNew::class.java).apply {
                            // The path goes as a String under the same key the notification route
                            // checks in handleMapperValues.
                            putExtra("PARAM_FILE_PATH", file.path)
                            putExtra("PARAM_FROM_NOTI", true)
                            putExtra("PARAM_FROM_CALL_DORADO", true)
                        }
                        startActivity(callInfo)
                    }
                }

                RecordingListHelper.getInstance().unregister(this)
            }
        })
    }

    /**
     * Same flow as playRecording, but the first recording's path and flags go to AddNoteActivity.
     */
    private fun addNotes(){
        // Add listener to fetch recordings list
        val prefix = RecordingListHelper.getInstance()
        prefix.register(this@DashboardActivity)
        prefix.addListener(object : OnCallAndAudioListener {
            override fun onItemsLoaded(recordingList: MutableList<AudioDataModel?>) {
                val subItem =
                    if (recordingList.isEmpty()) null else recordingList.get(0)
                if (recordingList.isEmpty()) {
                    Toast.makeText(this@DashboardActivity,
                        getString(R.string.message_no_recordings_found), Toast.LENGTH_SHORT).show()
                    return
                } else {
                    if (subItem is CallRecordInfo) {
                        val file = subItem.file
                        "Test doRecordingAction111.." + file
                        val callInfo = Intent(this@DashboardActivity, AddNoteActivity::class.java).apply {
                            putExtra("PARAM_FILE_PATH", file.path)
                            putExtra("PARAM_FROM_NOTI", true)
                            putExtra("PARAM_FROM_CALL_DORADO", true)
                        }
                        startActivity(callInfo)
                    }
                }

                RecordingListHelper.getInstance().unregister(this)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one right after onCreate.
        updateManager?.f()
    }

    /**
     * Left empty, so this callback has no effect here.
     */
    override fun m() {

    }

    override fun s() {
        AHandler.c0().i1(this, EngineAnalyticsConstant.a.o())
    }

    private fun trackEvent(category: String, action: String) {
        AHandler.c0().Z0(this, category, action, false)

    }


    /**
     * Back on page 0 goes to the ad handler with the root view and does not call super; on any
     * other page it returns to page 0 instead of leaving.
     */
    override fun onBackPressed() {
        if (binding.fragmentViewPager?.currentItem == 0) {
            AHandler.c0().j1(this, binding.main)
        } else {
            binding.fragmentViewPager?.setCurrentItem(0, true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the in-app update flow
        if (requestCode == 530) {
            // Any result other than RESULT_OK, such as a cancel, calls i() on the update manager
            // and then s(); RESULT_OK is only logged.
            if (resultCode != RESULT_OK) {
                updateManager?.i()
                s()
                println("InAppUpdateManager MainActivityV2.onActivityResult RESULT_CANCELED " + resultCode)
            } else {
                println("InAppUpdateManager MainActivityV2.onActivityResult RESULT_OK " + resultCode)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initSetup so the receiver is not kept after the activity
        // is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(exitMapperReceiver)
    }

    /**
     * Reads the activity's current intent, not the broadcast; both extras must be present before
     * anything runs.
     */
    private fun handleClickIntent() {
        try {
            val clickType = intent.getStringExtra("click_type")
            val clickValue = intent.getStringExtra("click_value")

            // Example: click_type "Deeplink_home" passes the case-insensitive prefix test, and
            // click_value "frequent" then runs handleMapperValues and opens FrequentCallActivity.
            if (clickType != null && clickValue != null) {
                "Checking ExitPage On Mapper Calling..$clickType  $clickValue"

                // Check if the clickType starts with "deeplink"
                if (clickType.startsWith("deeplink", ignoreCase = true)) {
                    when (clickValue) {
                        // Ignore these specific values
                        "gcm_rateapp", "gcm_removeads", "gcm_feedback",
                        "gcm_force_appUpdate", "gcm_shareapp", "gcm_moreapp" -> return
                        else -> {}
                    }
                    // Reuses the same routing as onCreate, so a matching value can launch its
                    // screen again.
                    handleMapperValues()
                }
            }
        } catch (e :Exception){
            // Any exception from routing is printed and swallowed, so the broadcast never crashes
            // the activity.
            println("AHandler.callingForMapper excep ${e.message}")
        }
    }

    private fun showRatingDialog() {
        // Inflating with a null parent ignores the layout root's layout parameters; the dialog
        // supplies the container.
        val customDialogView = LayoutInflater.from(this).inflate(R.layout.mapper_app_rate_layout, null)
        val dialogBuilder = MaterialAlertDialogBuilder(this).apply {
            setView(customDialogView)
            // Not cancelable, so back and outside touches do not close it; only the OK button
            // dismisses.
            setCancelable(false)
        }

        val dialog = dialogBuilder.create()
        val tvInfoOk = customDialogView.findViewById<AppCompatTextView>(R.id.tv_okbtn)

        tvInfoOk.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()

    }
}
