package com.q4u.autodelete.models;

/**
 * One blocked contact or history row. Lookups match against cleanNumber, not number.
 */
public class UserDetails {
    public String cleanNumber;
    public String dateTime;
    public String name;
    public int rowId;
    public String number;

    /**
     * Takes cleanNumber as given, with no stripping.
     */
    public UserDetails(int rowId2, String name2, String cleanNumber2, String number2, String dateTime2) {
        this.rowId = rowId2;
        this.name = name2;
        this.cleanNumber = cleanNumber2;
        this.number = number2;
        this.dateTime = dateTime2;
    }

    /**
     * name stays null with this constructor.
     */
    public UserDetails(int rowId2, String cleanNumber2, String number2, String dateTime2) {
        this.rowId = rowId2;
        this.cleanNumber = cleanNumber2;
        this.number = number2;
        this.dateTime = dateTime2;
    }

    /**
     * Only this constructor derives cleanNumber, by removing spaces, e.g. "12 34" becomes "1234".
     * number2 must be non-null.
     */
    public UserDetails(String name2, String number2, String dateTime2) {
        this.name = name2;
        this.cleanNumber = number2.replace(" ", "");
        this.number = number2;
        this.dateTime = dateTime2;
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

    public void setCleanNumber(String cleanNumber2) {
        this.cleanNumber = cleanNumber2;
    }
}
