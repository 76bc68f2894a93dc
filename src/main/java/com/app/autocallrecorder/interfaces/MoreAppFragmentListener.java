/*
 * Callbacks reporting that a more-apps page was opened, refreshed, failed to load, had an item
 * picked, was closed or was dismissed.
 */
package com.app.autocallrecorder.interfaces;

public interface MoreAppFragmentListener {
    void onMoreAppPageOpened();

    void onMoreAppRefresh();

    void onMoreAppLoadFailed();

    void onMoreAppItemSelected(int position);

    void onMoreAppClosed();

    void onMoreAppDismissed();
}
