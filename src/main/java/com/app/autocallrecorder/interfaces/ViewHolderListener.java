/*
 * Lets an object hold a weakly referenced view holder and be notified when a CallRecordInfo is
 * bound to it.
 */
package com.app.autocallrecorder.interfaces;

import com.app.autocallrecorder.models.CallRecordInfo;

import java.lang.ref.WeakReference;

public interface ViewHolderListener {
    public WeakReference getViewHolder();

    public void onRecordInfoBound(CallRecordInfo callRecordInfo);

    public void setViewHolder(WeakReference weakReference);
}
