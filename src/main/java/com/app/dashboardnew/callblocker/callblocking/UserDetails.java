/*
 * Holds one contact's name, number, normalized number, date text and type. The entry dialog builds
 * one of these and passes it to insertContact.
 */
package com.app.dashboardnew.callblocker.callblocking;

public class UserDetails {
    public String name, number, normalizedNumber, date;
    public int type;

    public UserDetails(int type, String name, String normalizedNumber, String number, String date) {
        this.type = type;
        this.name = name;
        this.normalizedNumber = normalizedNumber;
        this.number = number;
        this.date = date;
    }
    /**
     * Leaves name null.
     */
    public UserDetails(int type, String normalizedNumber, String number, String date) {
        this.type = type;
        this.normalizedNumber = normalizedNumber;
        this.number = number;
        this.date = date;
    }

    /**
     * Removes spaces for the normalized form and keeps the input as entered in number, so "012
     * 345" yields "012345" and "012 345". type stays 0.
     */
    public UserDetails(String name, String normalizedNumber, String date) {
        this.name = name;
        this.normalizedNumber = normalizedNumber.replace(" ", "");
        this.number = normalizedNumber;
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

    public String getNumber() {
        return number;
    }

    public void setNormalizedNumber(String normalizedNumber) {
        this.normalizedNumber = normalizedNumber;
    }
}
