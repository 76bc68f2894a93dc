/*
 * Handles the "btn_action" broadcast, matched ignoring case, by cancelling the notification whose
 * id is in the TYPE_4 extra and passing an event name built from the click_value extra to
 * AppAnalyticsKt.a.
 */
package com.app.notifcation_event;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import engine.app.analytics.AppAnalyticsKt;

public class NotificationActionReceiver extends BroadcastReceiver {
    public int notificationId;
    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("NotificationActionReceiver.onReceive ");
        if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("btn_action")) {
            // A missing extra gives id 0, so notification 0 is cancelled.
            notificationId=intent.getIntExtra("TYPE_4",0);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
            // A missing click_value extra appends the text null to the event name.
            AppAnalyticsKt.a(context,"inapp_noti_deny_"+intent.getStringExtra("click_value"));
        }
    }
}
