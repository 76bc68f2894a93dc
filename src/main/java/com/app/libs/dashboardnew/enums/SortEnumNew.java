/*
 * Seven sort and filter choices. getAll returns a new array listing them in declaration order.
 */
package com.app.libs.dashboardnew.enums;

public enum SortEnumNew {
    RECENT_CALL,
    OLDEST_CALL,
    ONLY_RECEIVED_CALL,
    ONLY_DIALED_CALL,
    ONLY_FAVORITE_CALL,
    ONLY_CALL_RECORD,
    ONLY_AUDIO;

    public static SortEnumNew[] getAll() {
        return new SortEnumNew[]{RECENT_CALL, OLDEST_CALL, ONLY_RECEIVED_CALL, ONLY_DIALED_CALL, ONLY_FAVORITE_CALL, ONLY_CALL_RECORD, ONLY_AUDIO};
    }
}
