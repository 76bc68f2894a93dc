package com.q4u.autodelete.models;

import java.io.Serializable;

/**
 * Serializable, so a whole entry can travel as one value.
 */
public class BlockListItems implements Serializable {
    public String name;
    public String number;

    /**
     * Parameter order is number first, then name.
     */
    public BlockListItems(String number2, String name2) {
        this.name = name2;
        this.number = number2;
    }

    public String getName() {
        return this.name;
    }

    public String getNumber() {
        return this.number;
    }
}
