/*
 * Abstract base activity that gathers shared setup for the app's screens. The context is wrapped
 * through ViewPump when it attaches, so the font interceptor that MainApplication registers
 * applies to every inflated view. onCreate runs the subclass hooks initData and then initViews.
 * The class also offers keyboard helpers and ad hooks through AHandler. Permission results with
 * request code 100 go to one settable callback, which gets true only if the first requested
 * permission was granted.
 */
package com.q4u.autodelete.activities

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity

import engine.app.adshandler.AHandler

import io.github.inflationx.viewpump.ViewPumpContextWrapper

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Only results carrying this code reach permissionCallback; a subclass must pass the same
     * value when it requests permissions.
     */
    private val permissionRequestCode : Int = 100

    var permissionCallback : ((Boolean) -> Any)? = null
    /**
     * Cleared on every permission result, whatever its request code, so it can guard against
     * starting a second request while one is open.
     */
    var permissionPending : Boolean = false

    /**
     * Declared here for subclasses to request; nothing in this class uses the array.
     */
    val contactPermissions = arrayOf(
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.WRITE_CONTACTS,
        Manifest.permission.READ_CALL_LOG,
        Manifest.permission.READ_PHONE_STATE
    )

    interface PromptPositiveButtonClick

    abstract fun initViews()
    abstract fun initData()

    open fun getPageView(pageId: String): View? {
        return AHandler.getInstance().getPageAdView(this,pageId)
    }

    open fun hideKeyboardFromFocus() { // hide keyboard from focus if any
        val imm: InputMethodManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view: View? = currentFocus
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = View(this)
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0)
    }

    fun toggleKeyboard() { // toggle keyboard visibility
        val imm: InputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_FORCED with toggle hides the keyboard if it is open and shows it if it is closed.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    open fun hideKeyBoard(view : View?) {
        // With no view there is no window token to hide from, so nothing happens.
        if (view == null) return

        val imm: InputMethodManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initData runs first, so initViews may read data it prepared.
        initData()
        initViews()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionPending = false
        if (requestCode == permissionRequestCode && grantResults.isNotEmpty()){
            // Only grantResults[0] is checked, so with several permissions the callback reports on
            // the first alone. An empty result, as when the request is cancelled, skips the
            // callback.
            permissionCallback?.invoke(grantResults[0] == PackageManager.PERMISSION_GRANTED)
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        // The !! throws if the system passes a null context.
        val c: Context = ViewPumpContextWrapper.wrap(newBase!!)
        super.attachBaseContext(c)
    }

    open fun showAd() {
        AHandler.getInstance().showAds(this, false)
    }
}
