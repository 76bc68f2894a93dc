/*
 * Keeps speed-dial slots and per-number SIM choices as strings read and written through the
 * inherited x(). Speed dials live as one JSON string under "speed_dial" and are decoded with Gson
 * on each read, then padded so slots 1 to 9 always exist.
 */
package com.app.autocallrecorder.utils

import android.content.Context
import android.net.Uri
import com.app.autocallrecorder.models.SpeedDial
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.smarttool.commons.helpers.BaseConfig

class Config(context: Context) : BaseConfig(context) {
    companion object {
        fun create(context: Context): Config = Config(context)
    }

    val speedDialValues: ArrayList<SpeedDial>
        get() {
            val speedDialType = object : TypeToken<List<SpeedDial>>() {}.type
            // When fromJson yields null, the elvis falls back to an empty list, so the loop below
            // still builds all nine slots.
            var values = Gson().fromJson<ArrayList<SpeedDial>>(speedDialString, speedDialType) ?: ArrayList(1)

            // make sure slots 1..9 all exist
            for (i in 1..9) {
                val speedDial = SpeedDial(i, "", "")
                val currentSpeedDial = values.firstOrNull { it.id == i }
                // Only missing ids are appended, so stored order is kept and new slots go at the
                // end; for example stored ids [3] come back as 3, 1, 2, 4, 5, 6, 7, 8, 9.
                if (currentSpeedDial == null) {
                    values.add(speedDial)
                }
            }

            return values
        }

    val speedDialString: String
        get() = x().getString("speed_dial", "")!!

    /** The SIM label (Uri-encoded) the user chose to always call number with, or "". */
    fun getSimForNumber(number: String): String = x().getString("sim_for_$number", "")!!

    fun saveSimForNumber(number: String, simLabel: String) {
        // The label is stored Uri-encoded, so a label read back through getSimForNumber must be
        // decoded before comparing it with a plain label.
        x().edit().putString("sim_for_$number", Uri.encode(simLabel)).apply()
    }
}
