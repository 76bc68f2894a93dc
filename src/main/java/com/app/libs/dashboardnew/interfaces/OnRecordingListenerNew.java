/*
 * Empty listener type extending AudioBaseListner that adds no callbacks of its own.
 */
package com.app.libs.dashboardnew.interfaces;

public interface OnRecordingListenerNew extends AudioBaseListner {

}
