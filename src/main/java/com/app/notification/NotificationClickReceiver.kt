/*
 * Turns two click actions into a launch of MapperActivity in a fresh task, passing "click_type" as
 * "deeplink" and "click_value" as "backup" or "appsetting" so the activity can route the user. Any
 * other action is ignored.
 */
package com.app.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import engine.app.ui.MapperActivity

class NotificationClickReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            "NOTIFICATION_CLICKED_TYPE_1" -> {
                // Handle notification click for backup reminder
                val intent = Intent(context, MapperActivity::class.java)
                // NEW_TASK is needed because a receiver's context is not an activity; with
                // CLEAR_TASK, any activities already in that task are removed, so MapperActivity
                // becomes its root.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.putExtra("click_type", "deeplink")
                intent.putExtra("click_value", "backup")
                context.startActivity(intent)
            }
            "NOTIFICATION_CLICKED_TYPE_2" -> {
                // Handle notification click for app settings
                val intent = Intent(context, MapperActivity::class.java)
                // Same flags as the backup branch, so this launch also starts from a cleared task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.putExtra("click_type", "deeplink")
                intent.putExtra("click_value", "appsetting")
                context.startActivity(intent)
            }
        }
    }
}
