/*
 * Holds one call-log row: name, number, call type, duration as text and call date. All fields are
 * public and are also exposed through plain getters and setters. ListCallAdapter reads one Bean
 * per row.
 */
package com.app.libs.dashboardnew.callblocker.callblocking;

import java.util.Date;

public class Bean {
    public String name;

    /**
     * ListCallAdapter compares this case-insensitively with "Outgoing", "Missed" or "Incoming",
     * and any other value gets no icon.
     */
    public String callType;
    public String duration;
    public String number;
    public Date date;

    public Date getDate() {
        return date;
    }

    public String getDuration() {
        return duration;
    }

    public String getCallType() {
        return callType;
    }


    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
