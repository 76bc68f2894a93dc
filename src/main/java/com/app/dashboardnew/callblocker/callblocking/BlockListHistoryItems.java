/*
 * Wraps the display text of one history row, which BlockListHistory sets to a date string.
 */
package com.app.dashboardnew.callblocker.callblocking;

public class BlockListHistoryItems {

    public String text = null;

    public BlockListHistoryItems(String text) {

        this.text = text;
    }

    /**
     * @return the text
     */
    public String getText() {
        return text;
    }

}
