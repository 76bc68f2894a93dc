/*
 * Holds a contact name and phone number stored as given, and can be written with Java
 * serialization.
 */
package com.app.libs.autocallrecorder.callblocker.callblocking;

public class BlockListItems implements java.io.Serializable {
    public String number;
    public String name;


    /**
     * The name comes first and the number second, which is the reverse of the field order.
     */
    public BlockListItems(String name,String number) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }
}
