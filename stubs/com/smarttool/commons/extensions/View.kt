// Stand-in for the View extensions of the private Simple-Mobile-Tools commons fork bundled in the app
// (com.smarttool.commons.extensions). c and f are the names other callers use for beVisibleIf and
// performHapticFeedback.
package com.smarttool.commons.extensions

import android.view.HapticFeedbackConstants
import android.view.View

fun View.beVisibleIf(beVisible: Boolean) {
    visibility = if (beVisible) View.VISIBLE else View.GONE
}

fun View.c(beVisible: Boolean) = beVisibleIf(beVisible)

/** The key-press haptic, even when the system setting is off. */
fun View.f() {
    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
}
