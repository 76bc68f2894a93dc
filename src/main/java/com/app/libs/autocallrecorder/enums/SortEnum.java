/*
 * Lists five choices for sorting or filtering call recordings; allSorts builds a new array of them
 * in declaration order on every call.
 */
package com.app.libs.autocallrecorder.enums;

public enum SortEnum {
    RECENT_CALL,
    OLDEST_CALL,
    ONLY_RECEIVED_CALL,
    ONLY_DIALED_CALL,
    ONLY_FAVORITE_CALL;

    public static SortEnum[] allSorts(){
        return new SortEnum[]{RECENT_CALL, OLDEST_CALL, ONLY_RECEIVED_CALL, ONLY_DIALED_CALL, ONLY_FAVORITE_CALL};
    }


}
