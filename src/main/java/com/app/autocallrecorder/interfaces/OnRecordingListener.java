/*
 * Callback that receives a loaded list of recordings along with a flag about its source.
 */
package com.app.autocallrecorder.interfaces;

import java.util.List;

public interface OnRecordingListener {
    public void onRecordingsLoaded(List list, boolean fromMl);
}
