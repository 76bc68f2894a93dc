/*
 * Plain holder for a number, note, name, label and date, set and read through public fields or
 * matching getters and setters. Nothing here checks or copies values, so a stored Date object
 * stays shared with whoever passed it in.
 */
package com.app.autocallrecorder.callblocker.callblocking;

import java.util.Date;

public class Bean {

    public String number;
    public String note;
    public String name;
    public String label;
    public Date date;

    public Date getDate() {
        return date;
    }

    public String getLabel() {
        return label;
    }

    public String getNote() {
        return note;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }


    public void setDate(Date date) {
        this.date = date;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setNumber(String number) {
        this.number = number;
    }


    public void setName(String name) {
        this.name = name;
    }
}
