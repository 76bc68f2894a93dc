/*
 * Holds one blocked or logged entry: name, number, a space-free copy of the number, a date string
 * and a call type. The constructors differ in what they fill. The four-argument one leaves name
 * null, and the three-argument one leaves callType at 0 and derives the normalized number itself.
 */
package com.app.libs.dashboardnew.callblocker.callblocking;

public class UserDetails {
    public String name;
    public String normalizedNumber;
    public String number;
    public String date;
    public int callType;



    public UserDetails(int callType, String name, String normalizedNumber, String number, String date) {
        this.callType = callType;
        this.name = name;
        this.normalizedNumber = normalizedNumber;
        this.number = number;
        this.date = date;
    }

    public UserDetails(int callType, String normalizedNumber, String number, String date) {
        this.callType = callType;
        this.normalizedNumber = normalizedNumber;
        this.number = number;
        this.date = date;
    }

    public UserDetails(String name, String number, String date) {
        this.name = name;
        // Only spaces are stripped, so "12 34 56" becomes "123456"; a null number throws here.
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

    public String getNumber() {
        return number;
    }

    public void setNormalizedNumber(String normalizedNumber) {
        this.normalizedNumber = normalizedNumber;
    }
}
