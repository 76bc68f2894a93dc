/*
 * Contract for an object that stores and returns a WeakReference and binds a CallRecordInfo for
 * display.
 */
package com.app.libs.autocallrecorder.interfaces;

import com.app.libs.autocallrecorder.models.CallRecordInfo;

import java.lang.ref.WeakReference;

public interface ViewHolderListener {
    WeakReference getHolderReference();

    void setHolderReference(WeakReference weakReference);

    void bindRecord(CallRecordInfo callRecordInfo);
}
