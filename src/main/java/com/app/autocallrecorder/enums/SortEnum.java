/*
 * Lists the five sort and filter choices for recordings; getAll returns a new array of them, in
 * declaration order, on each call.
 */
package com.app.autocallrecorder.enums;

public enum SortEnum {
    RECENT_CALL,
    OLDEST_CALL,
    ONLY_RECEIVED_CALL,
    ONLY_DIALED_CALL,
    ONLY_FAVORITE_CALL;
    
    public static SortEnum[] getAll() {
        return new SortEnum[] {SortEnum.RECENT_CALL, SortEnum.OLDEST_CALL, SortEnum.ONLY_RECEIVED_CALL, SortEnum.ONLY_DIALED_CALL, SortEnum.ONLY_FAVORITE_CALL};
    }
}
