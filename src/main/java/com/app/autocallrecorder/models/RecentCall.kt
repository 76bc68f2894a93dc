/*
 * Call-log entry whose fields all default to zero, empty strings or an empty list, and which is
 * Serializable so it can be stored as a Bundle extra.
 */
package com.app.autocallrecorder.models

import java.io.Serializable

data class RecentCall(
    var id: Int = 0,
    var phoneNumber: String = "",
    var name: String = "",
    var photoUri: String = "",
    var startTS: Int = 0,
    var duration: Int = 0,
    var type: Int = 0,
    var neighbourIDs: ArrayList<Int> = ArrayList(),
    var simID: Int = 0
) : Serializable
