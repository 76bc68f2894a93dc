package com.app.libs.autocallrecorder.callblocker.callback;

/**
 * A host implements this to hear which database row was picked.
 */
public interface IFragmentCallback {

    /**
     * called when an item is selected
     */
    void onItemSelected(int databaseId);
}
