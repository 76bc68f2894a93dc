/*
 * Wraps one display string for a list row; BlockListHistory fills it with a record's date text.
 */
package com.app.libs.autocallrecorder.callblocker.callblocking;

public class BlockListHistoryItems {
    public String name;


    public BlockListHistoryItems(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
