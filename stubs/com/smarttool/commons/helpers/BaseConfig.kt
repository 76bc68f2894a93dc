// Stand-in for com.smarttool.commons.helpers.BaseConfig of the private Simple-Mobile-Tools commons
// fork bundled in the app: the shared preferences ("Prefs") that app configs extend. x() is the
// shrunk getter of its prefs.
package com.smarttool.commons.helpers

import android.content.Context
import android.content.SharedPreferences

open class BaseConfig(val context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("Prefs", Context.MODE_PRIVATE)

    fun x(): SharedPreferences = prefs
}
