/*
 * Callbacks fired for a changed caller name and for a changed list of number strings.
 */
package com.app.libs.dashboardnew.interfaces;

import java.util.List;

public interface TrackNumberListener
{
    void onTrackNameChanged(String callerName);

    void onTrackNumbersChanged(List<String> list);
}
