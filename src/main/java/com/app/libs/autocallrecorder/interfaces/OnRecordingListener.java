/*
 * Callback that delivers a loaded list of recordings, with a flag marking a reload.
 */
package com.app.libs.autocallrecorder.interfaces;

import java.util.List;

public interface OnRecordingListener {
    void onRecordingsLoaded(List list, boolean reload);
}
