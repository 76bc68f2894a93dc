/*
 * Declares an empty class that holds no fields or methods.
 */
package com.app.notifcation_event;

public class NotificationUtils {
}
