/*
 * Empty marker type extended by the audio and recording listener interfaces.
 */
package com.app.libs.dashboardnew.interfaces;

public interface AudioBaseListner {
}
