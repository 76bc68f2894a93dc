package com.app.libs.dashboardnew.interfaces;

import com.app.libs.dashboardnew.model.AudioFile;

import java.util.List;

public interface OnCallAndAudioListener extends AudioBaseListner {
    /**
     * Receives the loaded list of call and audio files in one call.
     */
    void onCallAndAudioListLoaded(List<AudioFile> files);
}
