/*
 * Holds a key string and a value string, passed to the constructor in that order and read back
 * through getters.
 */
package com.app.libs.dashboardnew.callblocker.callblocking;

public class BlockListItems
{
    public String key;
    public String value;

    public BlockListItems(String key, String value){
        this.value = value;
        this.key = key;
    }

    public String getValue() {return value;}

    public String getKey() {return key;}
}
