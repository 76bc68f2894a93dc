/*
 * Pairs a telecom PhoneAccountHandle with a numeric id, a display label and a phone number.
 */
package com.app.autocallrecorder.models

import android.telecom.PhoneAccountHandle

data class SIMAccount(var id: Int, var handle: PhoneAccountHandle, var label: String, var phoneNumber: String)
