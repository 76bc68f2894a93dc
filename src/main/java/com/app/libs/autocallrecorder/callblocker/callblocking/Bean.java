/*
 * Holds one call record in public mutable fields: name, number, type, label and date. The getters
 * and setters only read and write those fields without checks, so any field stays null until it is
 * set.
 */
package com.app.libs.autocallrecorder.callblocker.callblocking;

import java.util.Date;

public class Bean {
    public String name;
    public String number;
    public String type;
    public String label;
    public Date date;

    /**
     * Returns the stored Date object itself, so a caller that changes it also changes this bean.
     */
    public Date getDate() {
        return date;
    }

    public String getLabel() {

        return label;
    }

    public String getType() {
        return type;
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

    public void setType(String type) {
        this.type = type;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setName(String string) {
        this.name = string;
    }

}
