/*
 * Holds one blocked contact's name, number, normalized number, date string and ordinal. They are
 * set through one of three constructors and read through getters.
 */
package com.app.libs.autocallrecorder.callblocker.callblocking;

public class UserDetails {
    public String name;
    public String number;
    public String date;
    public String normalizedNumber;
    public int ordinal;

    public UserDetails(int ordinal, String name, String normalizedNumber, String number, String date) {
        this.ordinal = ordinal;
        this.name = name;
        this.normalizedNumber = normalizedNumber;
        this.number = number;
        this.date = date;
    }

    /**
     * This form sets no name, so it stays null.
     */
    public UserDetails( int ordinal, String number, String normalizedNumber, String date) {
        this.ordinal = ordinal;
        this.normalizedNumber = number;
        this.number = normalizedNumber;
        this.date = date;
    }

    /**
     * The normalized number is the typed number with every space removed, so "12 34 56" becomes
     * "123456". The ordinal stays 0.
     */
    public UserDetails(String name, String number, String date) {
        this.name = name;
        this.normalizedNumber = number.replace(" ", "");
        this.number = number;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getNormalizedNumber() {
        return normalizedNumber;
    }

    public void setNormalizedNumber(String normalizedNumber) {
        this.normalizedNumber = normalizedNumber;
    }

    public String getNumber() {
        return number;
    }

    /** The number as stored for matching (the same as getNormalizedNumber). */
    public String getCleanNumber() {
        return normalizedNumber;
    }
}
