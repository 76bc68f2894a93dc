package com.q4u.autodelete.models;

import java.util.Date;

/**
 * Plain holder for one call entry; every field is public and may be null until set.
 */
public class Bean {
    public Boolean checked;
    public String contactName;
    public String phoneNumber;
    public Date date;
    public String dateTime;
    public String note;
    public String label;

    /**
     * Unboxes checked, so this throws NullPointerException if setChecked has never been called.
     */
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

    /**
     * Boxes the primitive, so checked is never null once this has run.
     */
    public void setChecked(boolean checked2) {
        this.checked = Boolean.valueOf(checked2);
    }

    public void setDate(Date date2) {
        this.date = date2;
    }

    public void setDateTime(String dateTime2) {
        this.dateTime = dateTime2;
    }

    public void setNote(String note2) {
        this.note = note2;
    }

    public void setLabel(String label2) {
        this.label = label2;
    }

    public void setPhoneNumber(String phoneNumber2) {
        this.phoneNumber = phoneNumber2;
    }

    public void setContactName(String contactName2) {
        this.contactName = contactName2;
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
