/*
 * Enumerates ten sorting and filtering options; getAll returns a new array of all of them in
 * declaration order, the same order values() gives, so a caller may modify it without affecting
 * others.
 */
package com.app.dashboardnew.enums;

public enum SortEnumNew {
    RECENT_CALL,
    OLDEST_CALL,
    ONLY_RECEIVED_CALL,
    ONLY_DIALED_CALL,
    ONLY_FAVORITE_CALL,
    ONLY_AUDIO,
    ONLY_CALL_RECORD,
    SORT_A_TO_Z,
    SORT_Z_TO_A,
    DATE_WISE_SORT;

    public static SortEnumNew[] getAll() {
        return new SortEnumNew[]{
                RECENT_CALL,
                OLDEST_CALL,
                ONLY_RECEIVED_CALL,
                ONLY_DIALED_CALL,
                ONLY_FAVORITE_CALL,
                ONLY_AUDIO,
                ONLY_CALL_RECORD,
                SORT_A_TO_Z,
                SORT_Z_TO_A,
                DATE_WISE_SORT,
        };
    }
}
