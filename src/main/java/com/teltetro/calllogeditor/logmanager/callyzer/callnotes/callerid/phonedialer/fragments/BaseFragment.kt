package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments

import android.app.Activity
import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.telecom.TelecomManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.CallDetailsActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.RecentCall
import com.galrifen.callerid.R
import com.smarttool.commons.extensions.hasPermission
import com.smarttool.commons.extensions.permissionName
import com.smarttool.commons.extensions.showToast
import com.smarttool.commons.helpers.isQPlus
import engine.app.adshandler.AHandler

/**
 * Base for this package's fragments. Only one permission callback is held at a time, and request
 * code 101 marks this class's requests.
 */
abstract class BaseFragment : Fragment() {

    private val PERMISSION_REQUEST_CODE = 101

    var permissionPending = false
    private var permissionCallback: ((Boolean) -> Unit)? = null

    interface PromptPositiveButtonClick


    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Cleared on every result, even for request codes this class did not issue.
        permissionPending = false
        // Only the first grant result is read because each request asks for one permission. An
        // empty result invokes no callback.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.isNotEmpty()) {
            permissionCallback?.invoke(grantResults[0] == PackageManager.PERMISSION_GRANTED)
        }
    }

    fun requestPermission(permissionId: Int, callback: (isGranted: Boolean) -> Unit) {
        // Clearing first drops any callback left by an earlier request, so only the latest caller
        // is answered.
        permissionCallback = null
        if (requireContext().hasPermission(permissionId)) {
            // When the permission is already held, the callback runs right away and no system
            // dialog is shown.
            return callback.invoke(true)
        } else {
            permissionPending = true
            permissionCallback = callback
            // asked through the fragment, so the answer comes back to onRequestPermissionsResult here
            requestPermissions(
                arrayOf(requireContext().permissionName(permissionId)),
                PERMISSION_REQUEST_CODE
            )
        }
    }

    open fun hideKeyboard() {
        // hide the keyboard
        val view: View? = requireActivity().currentFocus
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no focused view the token is null. HIDE_NOT_ALWAYS leaves a keyboard open that was
        // shown forcibly.
        imm.hideSoftInputFromWindow(view?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }


    open fun getBannerView(pageId: String): View {
        return AHandler.getInstance().getBannerRectangle(activity, pageId)
    }

    open fun dismissAds() {
        AHandler.getInstance().dismissAds(activity, false)
    }

    open fun logEvent(pageId: String, eventId: String) {
        AHandler.getInstance().logEvent(activity, pageId, eventId, false)
    }

    fun openCallDetails(list: ArrayList<RecentCall>, photoUri: String){
        try {
            val intent = Intent(activity, CallDetailsActivity::class.java)
            intent.putExtra("CONTACT_PHOTO_LIST", list)
            intent.putExtra("CONTACT_PHOTO_URI", photoUri)
            startActivity(intent)
            // The event is logged only after startActivity returns. Any exception skips it and is
            // shown to the user as a toast when an activity is attached.
            AHandler.getInstance().logEvent(activity, "Call Log", "callloglist", false)
        }catch (e:Exception){
            activity?.let { Toast.makeText(it, e.localizedMessage ?: e.toString(), Toast.LENGTH_SHORT).show() }
        }
    }

    fun requestDefaultDialerRole(context: Context) {
        if (isQPlus()) {
            val roleManager: RoleManager = context.getSystemService(RoleManager::class.java)!!
            // The call-screening role (what blocking needs) is asked for first, the dialer role once it is held.
            val role = if (roleManager.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)) RoleManager.ROLE_DIALER else RoleManager.ROLE_CALL_SCREENING
            // Nothing is launched if the role is unavailable or already held.
            if (roleManager.isRoleAvailable(role) && !roleManager.isRoleHeld(
                    role
                )
            ) {
                val intent: Intent = roleManager.createRequestRoleIntent(role)
                // Both branches use request code 1005, so the result comes back to this fragment's
                // onActivityResult.
                startActivityForResult(intent, 1005)
            }
        } else {
            val intent: Intent = Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER).putExtra(
                TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,
                context.packageName
            );

            // This checks for a handler first, because starting an unresolvable intent would
            // throw. A toast is shown instead.
            if (intent.resolveActivity(context.packageManager) != null) {
                startActivityForResult(intent, 1005)
            } else {
                context.showToast(R.string.W)
            }
        }
    }

    open fun hideKeyboardFrom(activity: Activity) {
        val imm =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view = activity.currentFocus
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = View(activity)
        }
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

}
