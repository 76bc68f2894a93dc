/*
 * Singleton holding one mutable visible flag, true at start, shared across the process.
 */
package com.app.dashboardnew.activity

object Dashboard {
    var visible: Boolean = true

}
