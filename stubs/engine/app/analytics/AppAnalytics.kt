// Stand-in for the ad engine's (engine.app) analytics functions. No analytics service is reachable
// here: each event is written to the log only. The first parameter is whatever the caller has at
// hand (a Context or a Fragment).
@file:JvmName("AppAnalyticsKt")

package engine.app.analytics

import android.util.Log

private fun log(vararg parts: String?) {
    Log.d("AppAnalytics", parts.joinToString(" "))
}

fun logEvent(context: Any?, event: String?) = log(event)

fun logEvent(context: Any?, event: String?, label: String?) = log(event, label)

fun logEvent(context: Any?, event: String?, label: String?, value: String?) = log(event, label, value)

fun a(context: Any?, event: String?) = log(event)

fun c(context: Any?, event: String?, label: String?, value: String?) = log(event, label, value)

fun logAnalyticsEvent(context: Any?, event: String?) = log(event)

fun logAnalyticsEvent(context: Any?, event: String?, label: String?) = log(event, label)

fun logEventAction(context: Any?, event: String?, label: String?, value: String?) = log(event, label, value)

fun sendAnalyticsEvent(context: Any?, event: String?, label: String?) = log(event, label)

fun trackEvent(context: Any?, event: String?) = log(event)

fun trackEvent(context: Any?, event: String?, label: String?) = log(event, label)

fun trackEvent(context: Any?, event: String?, label: String?, value: String?) = log(event, label, value)
