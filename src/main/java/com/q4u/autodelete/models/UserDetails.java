/*
 * Holds one stored contact or history row: a row id, a name, the raw number, a cleanNumber and a
 * date-time string. The three constructors differ in which of these fields they fill.
 */
package com.q4u.autodelete.models;

public class UserDetails {
    public String cleanNumber;
    public String dateTime;
    public String name;
    /**
     * Stays 0 when the three-argument constructor is used, since that constructor takes no id.
     */
    public int rowId;
    public String number;

    public UserDetails(int rowId, String name, String cleanNumber, String number, String dateTime) {
        this.rowId = rowId;
        this.name = name;
        this.cleanNumber = cleanNumber;
        this.number = number;
        this.dateTime = dateTime;
    }

    /**
     * Leaves name null, so getName returns null for rows built this way.
     */
    public UserDetails(int rowId, String cleanNumber, String number, String dateTime) {
        this.rowId = rowId;
        this.cleanNumber = cleanNumber;
        this.number = number;
        this.dateTime = dateTime;
    }

    /**
     * Only this constructor derives cleanNumber, by removing spaces, e.g. "12 34" becomes "1234".
     * number must be non-null.
     */
    public UserDetails(String name, String number, String dateTime) {
        this.name = name;
        this.cleanNumber = number.replace(" ", "");
        this.number = number;
        this.dateTime = dateTime;
    }

    public String getName() {
        return this.name;
    }

    public String getDateTime() {
        return this.dateTime;
    }

    public String getCleanNumber() {
        return this.cleanNumber;
    }

    public String getNumber() {
        return this.number;
    }

    /**
     * Lets a caller replace cleanNumber after construction; nothing here keeps it in step with
     * number.
     */
    public void setCleanNumber(String cleanNumber) {
        this.cleanNumber = cleanNumber;
    }
}
