/*
 * Pairs a contact name with a phone number as one list entry; the constructor takes the name
 * first, then the number.
 */
package com.app.autocallrecorder.callblocker.callblocking;

public class BlockListItems {

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String number;
    public String name;

    public BlockListItems(String name, String number) {

        this.number = number;
        this.name = name;
    }
}
