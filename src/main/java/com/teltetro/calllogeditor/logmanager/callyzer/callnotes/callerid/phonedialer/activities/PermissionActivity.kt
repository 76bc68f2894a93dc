/*
 * Takes the user through contacts, call log, phone state, answer-call, notification and
 * draw-over-apps permissions one at a time, then sets Prefs.permissionsDone and closes. The Allow
 * button starts the chain through checkAllPermissions. requestNextPermission asks for the first
 * missing permission in a fixed order. onRequestPermissionsResult either finishes when all are
 * held or calls requestNextPermission again, so the chain moves on one result at a time. A denial,
 * or a permission that needs a rationale, opens a dialog that leads to the app's settings page.
 * onResume checks again when the user returns and finishes once everything is granted.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import android.Manifest
import android.Manifest.permission.READ_CONTACTS
import android.Manifest.permission.WRITE_CONTACTS
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.Prefs
import com.galrifen.callerid.R

import engine.app.adshandler.AHandler
import engine.app.analytics.trackEvent
import engine.app.analytics.EngineAnalyticsConstant
import engine.app.openads.AppOpenAdsHandler
import engine.app.server.v2.Slave

class PermissionActivity : BaseActivity() {
    private lateinit var buttonSkip: Button

    private lateinit var bannerAdsLayout: LinearLayout

    private lateinit var permissions: Array<String>

    /**
     * Each single request carries its own code, and onRequestPermissionsResult uses the code to
     * tell which permission the result is for, so the codes must stay distinct.
     */
    private val contactsRequestCode = 101
    private val callLogRequestCode = 102
    private val answerCallRequestCode: Int = 103
    private val phoneStateRequestCode: Int = 104
    private val notificationRequestCode: Int = 1011
    /**
     * Read from the "come_from" extra; when true, finishWithResult also sets RESULT_OK for the
     * activity that started this one.
     */
    private var cameFromOther: Boolean = false

    private var isRequestStarted = false // Track if any request has started

    override fun setContentLayout() {
        setContentView(R.layout.activity_permission);
    }

    override fun initViews() {
        trackEvent(this, "Permission_Page");
        // Get the boolean from intent
        cameFromOther = intent.getBooleanExtra("come_from", false)

        buttonSkip = findViewById<Button>(R.id.button_skip);
        bannerAdsLayout = findViewById<LinearLayout>(R.id.banner_ads);

        bannerAdsLayout.addView(AHandler.getInstance().getBannerView(this, EngineAnalyticsConstant.permissionPage()))


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            permissions = arrayOf(
                READ_CONTACTS,
                WRITE_CONTACTS,
                Manifest.permission.ANSWER_PHONE_CALLS
            )
        } else {
            permissions = arrayOf(
                READ_CONTACTS,
                WRITE_CONTACTS,
            )
        }



        findViewById<AppCompatButton>(R.id.button_allow).setOnClickListener {
            checkAllPermissions()
        }

        buttonSkip.setOnClickListener {
            finishWithResult()
        }
    }

    /**
     * Back only leaves once all seven checks pass, the overlay included; otherwise it shows a
     * toast and stays on this screen.
     */
    override fun onBackPressed() {
        if (hasContactsPermission() && hasWriteContactsPermission() && hasCallLogPermission() && hasPhoneStatePermission() && hasAnswerCallPermission() && hasNotificationPermission() && canDrawOverlays(
                this
            )
        ) {
            finishWithResult()
        } else {
            showToastMessage(getString(R.string.permission_required_message))
        }
    }

    private fun hasContactsPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            READ_CONTACTS
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun hasCallLogPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_CALL_LOG
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun hasWriteContactsPermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, WRITE_CONTACTS) ==
                PackageManager.PERMISSION_GRANTED
    }

    private fun hasPhoneStatePermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_PHONE_STATE
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Below API O this returns true without checking, so older devices never stall the chain at
     * this step.
     */
    private fun hasAnswerCallPermission(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ANSWER_PHONE_CALLS
                ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Below TIRAMISU this counts as granted, so the notification step is skipped on those
     * versions.
     */
    private fun hasNotificationPermission(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
    }


    /**
     * Every branch reads only grantResults[0]. For the contacts request that is READ_CONTACTS, but
     * requestNextPermission checks WRITE_CONTACTS again, so a missing write grant is asked for
     * again. An empty grantResults counts as a denial and opens the rationale dialog. An unknown
     * request code does nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == contactsRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // After contacts permission, check if there are more
                if (areAllPermissionsGranted()) {
                    finishWithResult()
                } else {
                    requestNextPermission()
                }
            } else {
                showPermissionRationale("Contact")
            }
        } else if (requestCode == callLogRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (areAllPermissionsGranted()) {
                    finishWithResult()
                } else {
                    requestNextPermission()
                }
            } else {
                showPermissionRationale("Call Logs")
            }
        }  else if (requestCode == phoneStateRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (areAllPermissionsGranted()) {
                    finishWithResult()
                } else {
                    requestNextPermission()
                }
            } else {
                showPermissionRationale("Phone State")
            }
        } else if (requestCode == answerCallRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (areAllPermissionsGranted()) {
                    finishWithResult()
                } else {
                    requestNextPermission()
                }
            } else {
                showPermissionRationale("Answer Call")
            }
        } else if (requestCode == notificationRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (areAllPermissionsGranted()) {
                    finishWithResult()
                } else {
                    requestNextPermission()
                }
            } else {
                showPermissionRationale("Notification")
            }
        }

        "onRequestPermissionsResult: $requestCode"

    }

    /**
     * The order is: contacts (read and write asked together), call log, phone state, answer call,
     * notifications, then overlay. Each step returns after it asks, so only one system prompt is
     * open at a time, and the next step waits for onRequestPermissionsResult.
     */
    private fun requestNextPermission() {
        if (!hasContactsPermission() || !hasWriteContactsPermission()) {
            // Check if we should show rationale for Contacts permission
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, READ_CONTACTS)) {
                showPermissionRationale("Contact")
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(READ_CONTACTS, WRITE_CONTACTS),
                    contactsRequestCode
                )
            }
            return
        }

        if (!hasCallLogPermission()) {
            // Check if we should show rationale for Call Logs permission
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CALL_LOG)) {
                showPermissionRationale("Call Logs")
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.READ_CALL_LOG),
                    callLogRequestCode
                )
            }
            return
        }

        if (!hasPhoneStatePermission()) {
            // Check if we should show rationale for phone state permission
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                showPermissionRationale("Phone State")
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.READ_PHONE_STATE),
                    phoneStateRequestCode
                )
            }
            return
        }

        if (!hasAnswerCallPermission()) {
            // Check if we should show rationale for answer call permission
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ANSWER_PHONE_CALLS)) {
                showPermissionRationale("Answer Call")
            } else {
                // hasAnswerCallPermission is already true below O, so this block runs only on O
                // and later; the version check repeats that condition.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.ANSWER_PHONE_CALLS),
                        answerCallRequestCode
                    )
                }
            }
            return


        }

        if (!hasNotificationPermission()) {
            // Check if we should show rationale for notification permission
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                showPermissionRationale("Notification")
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                        notificationRequestCode
                    )
                }
            }
            return


        }

        // Reached only when every runtime permission is held. The overlay grant comes back through
        // onResume rather than a permission result.
        if (!canDrawOverlays(this))
            showOverlayPermissionDialog(this)
    }

    /**
     * The argument is a label put into the message; for example, "Call Logs" gives "You must grant
     * Call Logs Permission in order for app to work properly." Settings clears
     * AppOpenAdsHandler.canShowAd and then opens this package's app details page.
     */
    private fun showPermissionRationale(context: String) {
        showConfirmDialog(
            "You must grant " + context + " Permission in order for app to work properly.",
            resources.getString(R.string.go_to_settings),
            resources.getString(R.string.cancel),
            dialogClicked = object : ADialogClicked {
                override fun onSettingsClicked(dialog: DialogInterface?) {
                    AppOpenAdsHandler.canShowAd = false
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.data = Uri.fromParts("package", packageName, null)
                    startActivity(intent)
                    dialog?.dismiss()
                }

                override fun onCancelClicked(dialog: DialogInterface?) {
                    dialog?.dismiss()
                }
            })
    }

    /**
     * The flag is set on every way out, Skip included, so it records that the flow ended, not that
     * every permission was granted.
     */
    private fun finishWithResult() {
        Prefs(this).permissionsDone = true
        if (cameFromOther) {
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }


    /**
     * Every missing-permission branch calls the same requestNextPermission, which runs its checks
     * again in the same order; these branches only decide whether anything is missing, whether
     * only the overlay is left, or whether to finish now.
     */
    private fun checkAllPermissions() {
        // Start the first permission check when button is pressed
        isRequestStarted = true

        if (!hasContactsPermission()) {
            requestNextPermission()
        } else if (!hasWriteContactsPermission()) {
            requestNextPermission()
        } else if (!hasCallLogPermission()) {
            requestNextPermission()
        } else if (!hasPhoneStatePermission()) {
            requestNextPermission()
        } else if (!hasAnswerCallPermission()) {
            requestNextPermission()
        } else if (!hasNotificationPermission()) {
            requestNextPermission()
        } else if (!canDrawOverlays(this)) {
            showOverlayPermissionDialog(this)
        } else {
            finishWithResult()
        }
    }


    /**
     * Runs on first display and again after returning from settings or system prompts. If the four
     * checks here pass (read and write contacts, call log, answer call) and Slave.SHOW_SKIP_BUTTON
     * is "1", Skip is shown and the screen does not close by itself. In every other case Skip is
     * hidden and the screen closes only if all seven checks pass.
     */
    override fun onResume() {
        super.onResume()
        // Check all permissions when the app returns to the foreground

        if (hasContactsPermission() && hasWriteContactsPermission() && hasCallLogPermission() && hasAnswerCallPermission()) {
            if (Slave.SHOW_SKIP_BUTTON == "1"){
                buttonSkip.visibility = View.VISIBLE
            }else{
                buttonSkip.visibility = View.GONE
                finishIfAllGranted()
            }
        } else {
            buttonSkip.visibility = View.GONE
            finishIfAllGranted()
        }

    }

    /**
     * Uses the same seven checks as areAllPermissionsGranted, but finishes the activity instead of
     * returning the answer.
     */
    private fun finishIfAllGranted() {
        // If all permissions are granted, finish this activity
        if (hasCallLogPermission() && hasContactsPermission() && hasWriteContactsPermission() && hasPhoneStatePermission() && hasAnswerCallPermission() && hasNotificationPermission() && canDrawOverlays(
                this
            )
        ) {
            finishWithResult()
        }
    }

    private fun areAllPermissionsGranted(): Boolean {
        return hasCallLogPermission() && hasContactsPermission() && hasWriteContactsPermission() && hasPhoneStatePermission() && hasAnswerCallPermission() && hasNotificationPermission() && canDrawOverlays(
            this
        )
    }

    /**
     * Callback for the two buttons of showConfirmDialog; the dialog may be null, so each method
     * dismisses it with a safe call.
     */
    interface ADialogClicked {
        fun onSettingsClicked(dialog: DialogInterface?)
        fun onCancelClicked(dialog: DialogInterface?)
    }
}
