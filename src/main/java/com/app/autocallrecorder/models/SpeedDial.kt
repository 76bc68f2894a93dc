/*
 * Speed-dial slot whose hasNumber is false when number is empty or only whitespace.
 */
package com.app.autocallrecorder.models

data class SpeedDial(val id: Int, var number: String, var displayName: String) {

    val hasNumber: Boolean
        get() = number.trim().isNotEmpty()
}
