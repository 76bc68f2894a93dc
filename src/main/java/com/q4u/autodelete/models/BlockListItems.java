/*
 * Serializable pair of a block-list number and name; the constructor takes the number first, then
 * the name.
 */
package com.q4u.autodelete.models;

import java.io.Serializable;

public class BlockListItems implements Serializable {
    public String name;
    public String number;

    public BlockListItems(String number, String name) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return this.name;
    }

    public String getNumber() {
        return this.number;
    }
}
