// Stand-in for the SDK-level helpers of the private Simple-Mobile-Tools commons fork bundled in the
// app (com.smarttool.commons.helpers).
package com.smarttool.commons.helpers

import android.os.Build

fun isMarshmallowPlus() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

fun isQPlus() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

/** TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE on call intents exists from Marshmallow on. */
fun supportsPhoneAccountHandle() = isMarshmallowPlus()
