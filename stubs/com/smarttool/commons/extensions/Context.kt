// Stand-in for the Context extensions of the private Simple-Mobile-Tools commons fork bundled in the
// app (com.smarttool.commons.extensions). permissionName, showToast and p are the names other
// callers use for getPermissionString, toast and getMyContactsCursor.
package com.smarttool.commons.extensions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.telecom.TelecomManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.loader.content.CursorLoader
import com.smarttool.commons.helpers.MyContactsContentProvider

val Context.telecomManager: TelecomManager get() = getSystemService(Context.TELECOM_SERVICE) as TelecomManager

/** The commons permission ids: 1 read storage ... 9 call phone ... 15 read phone state. */
fun Context.getPermissionString(id: Int): String = when (id) {
    1 -> Manifest.permission.READ_EXTERNAL_STORAGE
    2 -> Manifest.permission.WRITE_EXTERNAL_STORAGE
    3 -> Manifest.permission.CAMERA
    4 -> Manifest.permission.RECORD_AUDIO
    5 -> Manifest.permission.READ_CONTACTS
    6 -> Manifest.permission.WRITE_CONTACTS
    7 -> Manifest.permission.READ_CALENDAR
    8 -> Manifest.permission.WRITE_CALENDAR
    9 -> Manifest.permission.CALL_PHONE
    10 -> Manifest.permission.READ_CALL_LOG
    11 -> Manifest.permission.WRITE_CALL_LOG
    12 -> Manifest.permission.GET_ACCOUNTS
    13 -> Manifest.permission.READ_SMS
    14 -> Manifest.permission.SEND_SMS
    15 -> Manifest.permission.READ_PHONE_STATE
    else -> ""
}

fun Context.permissionName(id: Int): String = getPermissionString(id)

fun Context.hasPermission(permId: Int): Boolean =
    ContextCompat.checkSelfPermission(this, getPermissionString(permId)) == PackageManager.PERMISSION_GRANTED

/** Shows the string as a short toast, from any thread. */
fun Context.toast(id: Int) {
    val text = getString(id)
    if (Looper.myLooper() == Looper.getMainLooper()) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    } else {
        Handler(Looper.getMainLooper()).post { Toast.makeText(this, text, Toast.LENGTH_SHORT).show() }
    }
}

fun Context.showToast(id: Int) = toast(id)

/** Loader over the Simple Contacts provider (contacts kept privately by that app). */
fun Context.getMyContactsCursor(): CursorLoader =
    CursorLoader(this, MyContactsContentProvider.CONTACTS_CONTENT_URI, null, null, null, null)

fun Context.p(): CursorLoader = getMyContactsCursor()
