/*
 * Holds one display string for a history row; BlockListHistory fills it with a date's text.
 */
package com.app.autocallrecorder.callblocker.callblocking;

public class BlockListHistoryItems {

    public String getName() {
        return name;
    }

    public String name;

    public BlockListHistoryItems(String name) {
        this.name = name;
    }
}
