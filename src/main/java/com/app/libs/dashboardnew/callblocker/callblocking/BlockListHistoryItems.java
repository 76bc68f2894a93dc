/*
 * Holds one history row's label, which BlockListHistory sets from a call's date string.
 */
package com.app.libs.dashboardnew.callblocker.callblocking;

public class BlockListHistoryItems
{
    public String label;

    public BlockListHistoryItems(String label){

        this.label = label;
    }

    public String getLabel() { return label;}
}
