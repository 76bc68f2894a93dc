/*
 * Empty interface with no methods and no parent type, so implementing it adds no obligations.
 */
package com.app.libs.dashboardnew.interfaces;

public interface OnVoiceRecordingListener {

}
