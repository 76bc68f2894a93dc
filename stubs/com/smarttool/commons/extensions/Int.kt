// Stand-in for the Int extensions of the private Simple-Mobile-Tools commons fork bundled in the app
// (com.smarttool.commons.extensions, class IntKt for Java). f is the name a Java caller uses for
// getFormattedDuration; d is the shrunk formatDateOrTime(context, hideTimeAtOtherDays).
package com.smarttool.commons.extensions

import android.content.Context
import android.graphics.Color
import android.text.format.DateFormat
import android.text.format.DateUtils
import java.util.Calendar
import java.util.Locale

/** Seconds as "mm:ss", or "hh:mm:ss" from one hour on (or when forced). */
fun Int.getFormattedDuration(forceShowHours: Boolean = false): String {
    val sb = StringBuilder(8)
    if (this >= 3600 || forceShowHours) {
        sb.append(String.format(Locale.getDefault(), "%02d", this / 3600)).append(":")
    }
    sb.append(String.format(Locale.getDefault(), "%02d", this % 3600 / 60))
    sb.append(":").append(String.format(Locale.getDefault(), "%02d", this % 60))
    return sb.toString()
}

fun Int.f(): String = getFormattedDuration()

/**
 * A timestamp in seconds: only the time when it is today, otherwise the date (without the year in
 * the current year) followed by the time unless hideTimeAtOtherDays.
 */
fun Int.d(context: Context, hideTimeAtOtherDays: Boolean): String {
    val millis = this * 1000L
    val cal = Calendar.getInstance(Locale.ENGLISH).apply { timeInMillis = millis }
    val timeFormat = if (DateFormat.is24HourFormat(context)) "HH:mm" else "hh:mm a"
    if (DateUtils.isToday(millis)) return DateFormat.format(timeFormat, cal).toString()
    var format = if (cal.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) "dd.MM" else "dd.MM.yyyy"
    if (!hideTimeAtOtherDays) format += ", $timeFormat"
    return DateFormat.format(format, cal).toString()
}

/** White on dark colours, dark grey on light ones (perceived brightness). */
fun Int.getContrastColor(): Int {
    val y = (299 * Color.red(this) + 587 * Color.green(this) + 114 * Color.blue(this)) / 1000
    return if (y >= 149 && this != Color.BLACK) 0xFF333333.toInt() else Color.WHITE
}
