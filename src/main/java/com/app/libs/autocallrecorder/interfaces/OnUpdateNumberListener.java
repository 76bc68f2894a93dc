/*
 * Callback that hands back a call record after its number is updated.
 */
package com.app.libs.autocallrecorder.interfaces;

import com.app.libs.autocallrecorder.models.CallRecordInfo;

public interface OnUpdateNumberListener {
    void onNumberUpdated(CallRecordInfo callRecordInfo);
}
