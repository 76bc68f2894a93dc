package com.app.libs.dashboardnew.interfaces;

import com.app.dashboardnew.interfaces.AudioDataModel;

import java.util.List;

public interface OnCallAndAudioListener extends AudioBaseListner {
    /**
     * Receives the loaded list of call and audio files in one call, newest first, and hands it to
     * whichever of the callbacks below the listener overrides.
     */
    default void onCallAndAudioListLoaded(List<AudioDataModel> files) {
        onItemsLoaded(files);
        onRecordingsLoaded(files);
        onAudioListLoaded(files);
    }

    default void onItemsLoaded(List<AudioDataModel> files) {
    }

    default void onRecordingsLoaded(List<AudioDataModel> files) {
    }

    default void onAudioListLoaded(List<AudioDataModel> files) {
    }
}
