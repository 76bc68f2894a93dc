/*
 * Handles the two call actions sent as broadcasts: the accept action records an analytics event
 * and answers through CallManager, and the decline action records one and rejects.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.helpers.CallManager

import engine.app.analytics.logEvent

class CallActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Any other action, including null, matches no branch and the broadcast is ignored.
        when (intent.action) {
            "com.galrifen.callerid.action.accept_call" -> {
                logEvent(context, "FIREBASE_CALL_NOTIFICATION_ACCEPT")
                CallManager.accept()
            }

            "com.galrifen.callerid.action.decline_call" -> {
                logEvent(context, "FIREBASE_CALL_NOTIFICATION_DECLINE")
                CallManager.reject()
            }
        }
    }
}
