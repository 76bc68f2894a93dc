/*
 * Abstract base screen that builds its layout in onCreate by calling the subclass hooks
 * setContentLayout and then initViews, and wraps its context with ViewPump. It handles one runtime
 * permission at a time through requestPermission, which stores a single callback that
 * onRequestPermissionsResult fires for request code 100. Voice and video calls use that flow to
 * send ACTION_CALL when the permission is granted and ACTION_DIAL when it is not. It also checks
 * for and requests the default dialer role, shows confirmation and overlay-permission dialogs,
 * hides or toggles the soft keyboard, and forwards page-view and banner-visibility requests to
 * AHandler.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.app.role.RoleManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.telecom.VideoProfile
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import com.galrifen.callerid.R
import com.smarttool.commons.extensions.getPermissionString
import com.smarttool.commons.extensions.hasPermission
import com.smarttool.commons.extensions.telecomManager
import com.smarttool.commons.extensions.toast
import com.smarttool.commons.helpers.isMarshmallowPlus
import com.smarttool.commons.helpers.isQPlus
import engine.app.adshandler.AHandler
import engine.app.openads.AppOpenAdsHandler
import io.github.inflationx.viewpump.ViewPumpContextWrapper

abstract class BaseActivity : com.app.libs.autocallrecorder.activities.BaseActivity() {

    /**
     * Request code used by every requestPermission prompt; onRequestPermissionsResult ignores
     * results that carry any other code.
     */
    private val requestCode = 100
    /**
     * Set when a system permission prompt is launched and cleared when any permission result
     * arrives.
     */
    private var pendingPermissionRequest = false
    /**
     * Holds only the most recent caller's callback, because requestPermission clears it on every
     * call.
     */
    var permissionCallback: ((Boolean) -> Unit)? = null


    abstract fun initViews()

    abstract fun setContentLayout()



    /**
     * Returns the view that AHandler builds for the page id; subclasses may override this to
     * supply their own view.
     */
    open fun createPageView(pageId: String): View {
        return AHandler.getInstance().getPageView(this, pageId)
    }


    open fun showBannerAd(){
        AHandler.getInstance().setBannerVisibility(this,true)
    }
    open fun hideBannerAd(){
        AHandler.getInstance().setBannerVisibility(this,false)
    }

    /**
     * Calls callback(true) synchronously when the permission is already granted. Otherwise it
     * launches the system prompt for that single permission string and leaves the answer to
     * onRequestPermissionsResult.
     */
    fun requestPermission(code: Int, callback: (Boolean) -> Unit) {
        permissionCallback = null
        if (hasPermission(code)) {
            callback(true)
        } else {
            pendingPermissionRequest = true
            permissionCallback = callback
            ActivityCompat.requestPermissions(this, arrayOf(getPermissionString(code)), requestCode)
        }
    }

    /**
     * From Q onward this asks RoleManager whether the dialer role is held, and returns false where
     * that role does not exist. Earlier versions compare the telecom default dialer package with
     * this app's package, gated by isMarshmallowPlus.
     */
    fun isDefaultDialer(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val roleManager = getSystemService(RoleManager::class.java)!!
            if (roleManager.isRoleAvailable(RoleManager.ROLE_DIALER)) {
                roleManager.isRoleHeld(RoleManager.ROLE_DIALER)
            } else
                false
        } else {
            if (isMarshmallowPlus())
                telecomManager.defaultDialerPackage == packageName
            else
                false
        }
    }


    fun startCall(recipient: String, handle: PhoneAccountHandle?) {

        // permission id for placing calls
        requestPermission(9) { result ->
            val action = if (result) Intent.ACTION_CALL else Intent.ACTION_DIAL
            Intent(action).apply {
                data = Uri.fromParts("tel", recipient, null)

                if (handle != null && isMarshmallowPlus()) {
                    putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, handle)
                }

                // Checking resolveActivity first avoids the ActivityNotFoundException that
                // startActivity throws when no app handles the intent; a toast is shown instead.
                if (resolveActivity(packageManager) != null) {
                    // Clears the app-open ad flag before handing off to the call screen.
                    AppOpenAdsHandler.canShowAppOpenAd = false
                    startActivity(this)
                } else {
                    toast(R.string.no_app_found)
                }
            }
        }
    }



    /**
     * From Q onward the role prompt is shown only when the dialer role exists and is not yet held.
     * Older versions send the change-default-dialer intent that names this package. Both paths
     * launch with request code 1005, so the result arrives under that code.
     */
    fun requestDefaultDialerRole() {
        if (isQPlus()) {
            // Returns without doing anything if the role service is unavailable.
            val roleManager = getSystemService(RoleManager::class.java) ?: return
            if (roleManager.isRoleAvailable(RoleManager.ROLE_DIALER) && !roleManager.isRoleHeld(RoleManager.ROLE_DIALER)) {
                val intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_DIALER)
                startActivityForResult(intent, 1005)
            }
        } else {
            Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                .putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, packageName)
                .apply {
                    if (resolveActivity(packageManager) != null) {
                        startActivityForResult(this, 1005)
                    } else {
                        toast(R.string.no_app_found)
                    }
                }
        }
    }


    /**
     * Uses the same permission check and dial fallback as startCall, but resolves and launches
     * through the passed activity. The bidirectional video state is added only when a phone
     * account handle is given.
     */
    fun startVideoCall(
        activity: com.app.libs.autocallrecorder.activities.BaseActivity,
        recipient: String,
        handle: PhoneAccountHandle?
    ) {
        // permission id for placing calls
        requestPermission(9) { result ->
            val action = if (result) Intent.ACTION_CALL else Intent.ACTION_DIAL

            Intent(action).apply {
                data = Uri.fromParts("tel", recipient, null)

                if (handle != null && isMarshmallowPlus()) {
                    putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, handle)
                    putExtra(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE, VideoProfile.STATE_BIDIRECTIONAL) // making video call if possible
                }

                if (resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(this)
                } else {
                    activity.toast(R.string.no_app_found)
                }
            }
        }
    }


    /**
     * Shows the dialog with the given view, no title and cancel-on-outside-touch, but only while
     * this activity is neither destroyed nor finishing; otherwise it calls onError instead.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setupDialogStuff(
        view: View,
        dialog: AlertDialog,
        onError: (() -> Unit)? = null
    ) {
        if (!isDestroyed && !isFinishing) {
            dialog.setView(view)
            // Must come before show, because window features cannot be requested once the dialog's
            // content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
        } else {
            onError?.invoke()
        }
    }


    interface PromptPositiveButtonClick {}


    /**
     * The positive button forwards to dialogClicked.onSettingsClicked and the negative button to
     * onCancelClicked. Back press cancels the dialog without calling either one, while outside
     * touches are ignored because canceled-on-touch-outside is turned off below.
     */
    fun showConfirmDialog(message: String, positiveButtonText: String?, negativeButtonText: String?, dialogClicked: PermissionActivity.ADialogClicked) {
        val alertDialog = AlertDialog.Builder(this,R.style.AlertDialogTheme)
            .apply {
                setIcon(android.R.drawable.ic_dialog_alert)
                setMessage(""+message)
                setCancelable(true)
                setPositiveButton(positiveButtonText) { dialog, id -> dialogClicked.onSettingsClicked(dialog) }
                setNegativeButton(negativeButtonText) { dialog, id -> dialogClicked.onCancelClicked(dialog) }
                setOnCancelListener { }
            }
        val dialog = alertDialog.create()

        // A failure in show is only logged, so callers never receive an exception from this
        // dialog.
        try {
            dialog.setCanceledOnTouchOutside(false)
            if (!isFinishing) dialog.show()
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    /**
     * A null view is ignored; otherwise the keyboard attached to the view's window token is
     * hidden.
     */
    override fun hideKeyBoard(view: View?) {
        view ?: return
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun toggleKeyboard(){
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    fun canDrawOverlays(context: Activity): Boolean {
        return Settings.canDrawOverlays(context)
    }

    /**
     * Ok opens the overlay settings through openOverlaySettings; Cancel only dismisses the dialog.
     */
    fun showOverlayPermissionDialog(context: Activity) {
        android.app.AlertDialog.Builder(context)
            .setTitle(context.resources.getString(R.string.overlay_permission_title))
            .setMessage(context.resources.getString(R.string.overlay_permission_message))
            .setPositiveButton("Ok") { dialog: DialogInterface?, _: Int -> openOverlaySettings(context, dialog) }
            .setNegativeButton("Cancel") { dialog: DialogInterface?, _: Int -> dialog!!.dismiss() }
            .setCancelable(true)
            .show()
    }

    /**
     * Clears the app-open ad flag, then opens the system overlay-permission screen for the passed
     * activity's package through a package: URI.
     */
    private fun openOverlaySettings(context: Activity, dialog: DialogInterface?) {
        AppOpenAdsHandler.canShowAppOpenAd = false
        context.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName)))
    }


    /**
     * Runs the layout hook and then initViews, both after the superclass onCreate has finished.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout()
        initViews()
    }


    /**
     * Every result clears the pending flag, but the callback runs only for code 100 with a
     * non-empty grant array. It reads only the first entry, since requestPermission asks for a
     * single permission. A cancelled prompt delivers empty arrays and leaves the callback
     * uncalled.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        pendingPermissionRequest = false
        if (requestCode == this.requestCode && grantResults.isNotEmpty()) {
            permissionCallback?.invoke(grantResults[0] == PackageManager.PERMISSION_GRANTED)
        }
    }


    /**
     * Falls back from the focused view to the content view, then to the decor root, so a window
     * token is still available when nothing has focus.
     */
    override fun hideKeyboardFromFocus() {
        hideKeyBoard(currentFocus ?: findViewById<View>(android.R.id.content) ?: window.decorView.rootView)
    }

    /**
     * Wraps the incoming context with ViewPump before the superclass attaches it.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase!!))
    }

}
