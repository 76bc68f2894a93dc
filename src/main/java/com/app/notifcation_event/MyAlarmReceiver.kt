/*
 * Handles the alarms set by FeatureAlarmManager. It maps the feature id to localized notification
 * texts and a deeplink key, logs a per-feature analytics event, shows the notification through
 * NotificationView and then queues the next alarm. Repetition comes only from this chaining, with
 * each firing scheduling one more.
 */
package com.app.notifcation_event

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.app.autocallrecorder.R

import engine.app.analytics.logEvent

class MyAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Missing extras fall back to -1, which selects no notification and, for the interval,
        // skips rescheduling.
        val featureId = intent.getIntExtra("feature_id", -1)
        val repeatInterval = intent.getLongExtra("repeat_interval", -1L)

        // Ids 1 to 5 match the ones used in scheduleDefaultAlarms; any other id gives null and
        // logs no event.
        val featureEventData = when (featureId) {
            1 -> {
                logEvent(context, "inapp_noti_fire_frequent")
                // The fifth argument is the deeplink key that NotificationView puts under
                // click_value for both buttons.
                EventNotificationData(
                    context.getString(R.string.frequent_feat_card_title),
                    context.getString(R.string.frequent_feat_card_subtitle),
                    context.getString(R.string.view_now),
                    context.getString(R.string.maybe_later),
                    "frequent"
                )
            }

            2 -> {
                logEvent(context, "inapp_noti_fire_call_blocker")
                EventNotificationData(
                    context.getString(R.string.call_blocker_feat_card_title),
                    context.getString(R.string.call_blocker_feat_card_subtitle),
                    context.getString(R.string.block_now),
                    context.getString(R.string.maybe_later),
                    "call_blocker"
                )
            }

            3 -> {
                logEvent(context, "inapp_noti_fire_app_setting")
                EventNotificationData(
                    context.getString(R.string.app_setting_feat_card_title),
                    context.getString(R.string.app_setting_feat_card_subtitle),
                    context.getString(R.string.btn_customize_now),
                    context.getString(R.string.maybe_later),
                    "app_setting"
                )
            }

            4 -> {
                logEvent(context, "inapp_noti_fire_caller_id")
                EventNotificationData(
                    context.getString(R.string.know_who_is_calling),
                    context.getString(R.string.caller_id_feat_card_subtitle),
                    context.getString(R.string.get_caller_id),
                    context.getString(R.string.maybe_later),
                    "caller_id"
                )
            }

            5 -> {
                logEvent(context, "inapp_noti_fire_backup")
                EventNotificationData(
                    context.getString(R.string.backup_feat_card_title),
                    context.getString(R.string.backup_feat_card_subtitle),
                    context.getString(R.string.btn_backup_now),
                    context.getString(R.string.maybe_later),
                    "backup"
                )
            }

            else -> null
        }

        if (featureEventData != null) {
            NotificationView.showNotification(context, featureEventData)
        }

        if (repeatInterval > 0) {
            // The interval serves as both the next delay and the interval passed forward. After
            // its first firing at 8 hours, feature 1 recurs every 172,800,000 ms (two days),
            // counted from the moment this call runs.
            FeatureAlarmManager.scheduleAlarm(context, featureId, repeatInterval, repeatInterval)
        }
    }
}
