/*
 * Value holder for a block-list entry: name, number, space-free normalized number, date string and
 * type code. The fields are public, and only normalizedNumber has a setter.
 */
package com.app.autocallrecorder.callblocker.callblocking;

public class UserDetails {

    public int type;

    public String normalizedNumber;
    public String number;
    public String date;
    public String name;


    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }



    /**
     * Leaves name null.
     */
    public UserDetails(int type,String normalizedNumber,String number,String date){
        this.type=type;
        this.normalizedNumber=normalizedNumber;
        this.number=number;
        this.date=date;
    }

    /**
     * Leaves type at 0 and derives the normalized form by removing space characters only. "12
     * 34-56" becomes "1234-56", so dashes and brackets remain.
     */
    public UserDetails(String name,String number,String date){
        this.name=name;
        this.normalizedNumber=number.replace(" ","");
        this.number=number;
        this.date=date;
    }

    /**
     * Takes the normalized number as given, without stripping spaces.
     */
    public UserDetails(int type, String name, String normalizedNumber, String number, String date) {
        this.type=type;
        this.name=name;
        this.normalizedNumber=normalizedNumber;
        this.number=number;
        this.date=date;
    }

    public String getNormalizedNumber() {
        return normalizedNumber;
    }

    public String getNumber() {
        return number;
    }

    public void setNormalizedNumber(String normalizedNumber) {
        this.normalizedNumber=normalizedNumber;
    }
}
