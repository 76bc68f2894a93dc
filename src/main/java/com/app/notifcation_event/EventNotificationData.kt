/*
 * Holds the texts and the deeplink key for one feature-promotion notification.
 */
package com.app.notifcation_event

data class EventNotificationData(
    val notificationTitle: String,
    val notificationSubtitle: String,
    val positiveButtonText: String,
    val negativeButtonText: String,
    val deeplinkValue: String,
)
