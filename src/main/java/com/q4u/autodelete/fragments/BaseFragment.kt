/*
 * Base fragment that passes a runtime permission result to a stored callback. The callback gets
 * true only when the first permission of request code 101 was granted.
 */
package com.q4u.autodelete.fragments

import android.content.pm.PackageManager
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    var permissionPending = false
    val permissionRequestCode = 101
    var permissionCallback: ((Boolean) -> Unit)? = null

    interface PromptPositiveButtonClick

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionPending = false
        // permissionPending is cleared for every result, including other request codes. An empty
        // grantResults array skips the callback entirely.
        if (requestCode == permissionRequestCode && grantResults.isNotEmpty()) {
            permissionCallback?.invoke(grantResults[0] == PackageManager.PERMISSION_GRANTED)
        }
    }
}
