/*
 * Callback that takes a list of AudioFile items and is also an AudioBaseListner.
 */
package com.app.libs.dashboardnew.interfaces;

import com.app.dashboardnew.model.AudioFile;

import java.util.List;

public interface OnAudioListener extends AudioBaseListner {
    void onAudioListLoaded(List<AudioFile> files);
}
