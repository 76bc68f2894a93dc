/*
 * Holds one list row: a checked flag, contact name, phone number, a Date and a text time, a note
 * and a label. All are public fields that the getters and setters read and write directly, with no
 * checks.
 */
package com.q4u.autodelete.models;

import java.util.Date;

public class Bean {
    /**
     * Boxed, so it stays null until setChecked runs, and getChecked throws NullPointerException
     * when it unboxes a null value.
     */
    public Boolean checked;
    public String contactName;
    public String phoneNumber;
    /**
     * date and dateTime are set separately, and neither setter updates the other.
     */
    public Date date;
    public String dateTime;
    public String note;
    public String label;

    public boolean getChecked() {
        return this.checked;
    }

    public Date getDate() {
        return this.date;
    }

    public String getDateTime() {
        return this.dateTime;
    }

    public String getNote() {
        return this.note;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public String getContactName() {
        return this.contactName;
    }

    public void setChecked(boolean checked) {
        this.checked = Boolean.valueOf(checked);
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    /**
     * The call-row names of the other Bean copies (ListCallAdapter): name is the contact-name
     * field, number the phone-number field, type the call type ListRecent keeps in note.
     */
    public String getName() {
        return this.contactName;
    }

    public String getNumber() {
        return this.phoneNumber;
    }

    public String getLabel() {
        return this.label;
    }

    public String getType() {
        return this.note;
    }
}
