/*
 * Settings screen: hosts SettingsFragmentNew in fragment_container, adds a page ad view, and shows
 * a toggle and a status text that mirror whether the app is the default dialer. Switching the
 * toggle on opens the system default-apps screen if the app already holds the role; otherwise it
 * requests the role. onResume, and onActivityResult with request code 1005, both bring the toggle
 * and text back in line through updateToggleState. syncingToggle keeps the toggle listener from
 * reacting while that method sets the toggle.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.view.MenuItem
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.appcompat.widget.Toolbar

import com.app.dashboardnew.fragments.SettingsFragmentNew
import com.galrifen.callerid.R

import engine.app.analytics.trackEvent
import engine.app.analytics.EngineAnalyticsConstant

class SettingActivity : BaseActivity() {

    private var defaultAppToggle: ToggleButton? = null
    /**
     * True only while updateToggleState sets isChecked, so the listener ignores that programmatic
     * change.
     */
    private var syncingToggle = false

    override fun setContentLayout() {
        setContentView(R.layout.activity_setting);
    }

    override fun initViews() {
        val toolbar = findViewById<Toolbar>(R.id.mToolbar)

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val window: Window = window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // Log an analytics event when the row is clicked
        findViewById<RelativeLayout>(R.id.caller_id_row).setOnClickListener {
            trackEvent(this, "AN_FIREBASE_SETTING_CALL_DO_RADO");
        }

        // Initialize the default app toggle
        defaultAppToggle = findViewById(R.id.default_app_toggle)
        // Only switching on does anything; switching off triggers nothing, and updateToggleState
        // sets the toggle back to the real state on the next resume.
        defaultAppToggle?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && !syncingToggle) {
                if (isDefaultDialer()) {
                    // Already default -> open default apps settings
                    try {
                        // Below API N nothing opens; a missing settings activity is caught and
                        // only logged, so the click does nothing then.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            val intent = Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS)
                            startActivity(intent)
                        }
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                } else {
                    // Not default -> request role
                    requestDefaultDialerRole()
                }
            }
        }

        // Clicks on this row are consumed without any action.
        findViewById<RelativeLayout>(R.id.demo_row).setOnClickListener {
            // Intentionally no-op
        }

        findViewById<LinearLayout>(R.id.ads_layout).addView(createPageView(EngineAnalyticsConstant.settingPage()))

        hideBannerAd()

        addFragment(SettingsFragmentNew.newInstance(0), false, R.id.fragment_container)

    }

    override fun onResume() {
        super.onResume()
        // Ensure UI reflects the current default dialer state after returning from dialogs/settings
        updateToggleState()
    }

    /**
     * The status text's selected state and the toggle mirror isDefaultDialer. They are refreshed on every resume,
     * since the role can change in Settings or in the role dialog.
     */
    private fun updateToggleState() {
        val statusTextView = findViewById<TextView>(R.id.default_dialer_status)
        val isDefault = isDefaultDialer()
        // Selected state marks the status text as default or not, so its styling follows the
        // dialer role.
        statusTextView?.isSelected = isDefault
        syncingToggle = true
        defaultAppToggle?.isChecked = isDefault
        syncingToggle = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Refresh the default dialer state
        if (requestCode == 1005) {
            updateToggleState()
        }
    }

    /**
     * Home finishes the activity and reports it as handled; other items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }
}
