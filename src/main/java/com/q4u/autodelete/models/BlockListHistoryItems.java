/*
 * Holds one block-list history time string; getTime also prints it to standard output before
 * returning it.
 */
package com.q4u.autodelete.models;

public class BlockListHistoryItems {
    public String time;

    public BlockListHistoryItems(String time) {
        this.time = time;
    }

    public String getTime() {
        System.out.println("my temp time for  " + this.time);
        return this.time;
    }
}
