/*
 * Shows the "More" bottom sheet: a list of rows that open screens or actions, a toggle for a
 * stored notification setting and its running service, and an ad slot at the end. setupViews binds
 * every row to onClick, which dispatches on the view id, and it starts the toggle from Prefs. On
 * Android 13 and later, turning the toggle on requires the POST_NOTIFICATIONS permission. If the
 * permission is missing, the toggle is forced back off, and the fragment shows either a rationale
 * dialog leading to app settings or the system request. A granted request re-checks the toggle,
 * and that re-enters the listener, which saves the setting and starts the service.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.bottomsheetfragment

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.app.dashboardnew.activity.FragmentContainerActivity
import com.app.dashboardnew.activity.Fragments
import com.app.libs.dashboardnew.enums.TabItemsNew
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.BackUpActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.PermissionActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.ShowFragmentActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.AppUtils
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.Prefs
import com.galrifen.callerid.R

import engine.app.adshandler.AHandler
import engine.app.adshandler.PromptHander
import engine.app.analytics.logEvent
import engine.app.analytics.EngineAnalyticsConstant
import engine.app.openads.AppOpenAdsHandler
import engine.app.serviceprovider.Utils

class MoreFragment : BaseBottomDialogFragment(), View.OnClickListener {

    /**
     * Assigned in onAttach and passed to intents, services and utilities as their context. It is
     * null before the fragment attaches.
     */
    var mContext: Context? = null
    /**
     * prefs and the three views below are assigned in setupViews. The toggle listener,
     * setNotificationsEnabled and onRequestPermissionsResult all depend on them, and reading them
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var prefs: Prefs
    lateinit var enableView: TextView
    lateinit var disableView: TextView
    lateinit var toggle: ToggleButton

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated without attaching to container, because the dialog fragment adds
        // the returned view itself.
        return inflater.inflate(R.layout.Q, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Views are bound before the base class clears the background of the sheet's container.
        setupViews(view)
        super.onViewCreated(view, savedInstanceState)
    }

    fun setupViews(view: View) {

        val numberTrackerView = view.findViewById<RelativeLayout>(R.id.Z1)
        val numberBlockerView = view.findViewById<RelativeLayout>(R.id.V1)
        val backUpView = view.findViewById<RelativeLayout>(R.id.U1)
        val upgradeToPro = view.findViewById<RelativeLayout>(R.id.a2)
        val otherItem = view.findViewById<RelativeLayout>(R.id.W1)
        val rateUs = view.findViewById<RelativeLayout>(R.id.b2)
        val share = view.findViewById<RelativeLayout>(R.id.c2)
        val freeApp = view.findViewById<RelativeLayout>(R.id.Y1)
        val feedBack = view.findViewById<RelativeLayout>(R.id.X1)
        val about = view.findViewById<RelativeLayout>(R.id.T1)
        numberTrackerView.setOnClickListener(this)
        numberBlockerView.setOnClickListener(this)
        backUpView.setOnClickListener(this)
        upgradeToPro.setOnClickListener(this)
        otherItem.setOnClickListener(this)
        rateUs.setOnClickListener(this)
        share.setOnClickListener(this)
        freeApp.setOnClickListener(this)
        feedBack.setOnClickListener(this)
        about.setOnClickListener(this)

        toggle = view.findViewById(R.id.I3)
        enableView = view.findViewById(R.id.a1)
        disableView = view.findViewById(R.id.b1)

        prefs = Prefs(requireContext())
        val isNotificationEnabled = prefs.isNotificationEnabled()
        if (isNotificationEnabled) {
            toggle.isChecked = true
            enableView.visibility = View.VISIBLE
            disableView.visibility = View.GONE
        } else {
            enableView.visibility = View.GONE
            disableView.visibility = View.VISIBLE
            toggle.isChecked = false
        }
        // Below API 33, every change is saved directly. On API 33 and later, a change is saved
        // directly when the toggle is turned off or the permission is already granted. Otherwise
        // the user is asked for the permission.
        toggle.setOnCheckedChangeListener { compoundButton: CompoundButton, isChecked: Boolean ->
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                setNotificationsEnabled(isChecked)
            } else if (!isChecked || ContextCompat.checkSelfPermission(
                    requireContext(), Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                setNotificationsEnabled(isChecked)
            } else {
                // Without the notification permission the toggle stays off
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        requireActivity(), Manifest.permission.POST_NOTIFICATIONS
                    )
                ) {
                    showPermissionRationale()
                } else {
                    // The result arrives in onRequestPermissionsResult under
                    // PERMISSION_REQUEST_CODE.
                    requestPermissions(
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                        PERMISSION_REQUEST_CODE
                    )
                }
                // Setting the toggle to false fires this listener again with isChecked false. That
                // pass takes the second branch, so the preference is stored as disabled and the
                // service is stopped.
                toggle.isChecked = false
            }
        }

        view.findViewById<LinearLayout>(R.id.e).addView(
            createAdView(EngineAnalyticsConstant.getMorePageId())
        )
    }

    /**
     * Builds the dialog through showConfirmDialog, with labels from R.string.M and R.string.I. The
     * positive button leads to system settings and the negative button only closes the dialog.
     */
    fun showPermissionRationale() {
        showConfirmDialog(
            "You must grant Notification Permission in order for app to work properly.",
            resources.getString(R.string.M),
            resources.getString(R.string.I),
            object : PermissionActivity.ADialogClicked {
                override fun onSettingsClicked(dialog: DialogInterface?) {
                    AppOpenAdsHandler.canShowAppOpenAd = false
                    // Opens this app's details page in system settings through a "package:" URI
                    // built from the activity's package name. The toggle is not refreshed when the
                    // user returns.
                    val settingsIntent = Intent()
                    settingsIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    settingsIntent.data =
                        Uri.fromParts("package", requireActivity().packageName, null)
                    requireActivity().startActivity(settingsIntent)
                    dialog?.dismiss()
                }

                override fun onCancelClicked(dialog: DialogInterface?) {
                    dialog?.dismiss()
                }
            })
    }

    fun setNotificationsEnabled(b: Boolean) {
        if (b) {
            enableView.visibility = View.VISIBLE
            disableView.visibility = View.GONE
            prefs.setNotificationEnabled(true)
            AppUtils.startRunningService(mContext)
        } else {
            enableView.visibility = View.GONE
            disableView.visibility = View.VISIBLE
            prefs.setNotificationEnabled(false)
            AppUtils.stopRunningService(mContext)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    /**
     * Each row's id selects one action, and ids with no branch do nothing. The first three rows
     * log an event, start their screen, and then request an interstitial ad. Both
     * ShowFragmentActivity rows pass the enum name of a TabItemsNew value under the "type" extra.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.Z1 -> {
                logEvent(this, "MORE_NUMBER_TRACKER")
                var intent = Intent(mContext, ShowFragmentActivity::class.java)
                intent.putExtra("type", TabItemsNew.MOBILE_LOCATOR.name)
                startActivity(intent)
                showInterstitialAd()
            }
            R.id.V1 -> {
                logEvent(this, "MORE_NUMBER_BLOCKER")
                var intent = Intent(mContext, ShowFragmentActivity::class.java)
                intent.putExtra("type", TabItemsNew.CALLBLOCKER.name)
                startActivity(intent)
                showInterstitialAd()
            }
            R.id.U1 -> {
                logEvent(this, "MORE_NUMBER_BACKUP")
                val intent = Intent(mContext, BackUpActivity::class.java)
                startActivity(intent)
                showInterstitialAd()
            }
            // the row without a branch of its own opens the auto-delete list, which has no other way in
            R.id.W1 -> startActivity(Intent(mContext, FragmentContainerActivity::class.java)
                .putExtra("FRAGMENT_TYPE_KEY", Fragments.AUTO_DELETE_FRAGMENT.name))
            R.id.a2 -> {
                logEvent(this, "FIREBASE_DASHBOARD_UPGRADE_TO_PRO")
                AHandler.getInstance().openUpgradePage(mContext, "More")
            }
            R.id.b2 -> {
                logEvent(this, "FIREBASE_DASHBOARD_RATE_US")
                PromptHander().rateUsDialog(true, requireActivity())
            }
            R.id.c2 -> {
                logEvent(this, "FIREBASE_DASHBOARD_SHARE")
                Utils().shareApp(mContext)
            }
            R.id.Y1 -> {
                logEvent(this, "FIREBASE_DASHBOARD_FREE_APP")
                Utils().moreApps(mContext)
            }
            R.id.X1 -> {
                logEvent(this, "FIREBASE_DASHBOARD_FEEDBACK")
                Utils().sendFeedback(mContext)
            }
            R.id.T1 -> {
                logEvent(this, "FIREBASE_DASHBOARD_ABOUT_US")
                AHandler.getInstance().showAboutUs(requireActivity())
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            // The permission is now granted, so the listener takes its second branch and calls
            // setNotificationsEnabled(true).
            toggle.isChecked = true
        }
    }

    companion object {
        /**
         * Matches the code passed to requestPermissions and the code checked in
         * onRequestPermissionsResult.
         */
        const val PERMISSION_REQUEST_CODE = 1011

    }
}
