package com.app.libs.autocallrecorder.models;

import java.io.Serializable;

public class ContactsInfo implements Serializable {
    public String name;
    public String phoneNumber;
    public transient boolean selected;

    /**
     * Numbers match on their last 10 characters after removing spaces, so "+1 555 123 4567"
     * becomes "+15551234567" and matches "5551234567".
     */
    @Override
    public boolean equals(Object obj) {
        String phone = phoneNumber;
        String phone2 = ((ContactsInfo) obj).phoneNumber;

        phone = phone != null ? phone.replace(" ", "") : null;
        if (phone != null && phone.length() > 10) {
            phone = phone.substring(phone.length() - 10);
        }

        phone2 = phone2 != null ? phone2.replace(" ", "") : null;
        if (phone2 != null && phone2.length() > 10) {
            phone2 = phone2.substring(phone2.length() - 10);
        }

        return phone != null ? phone.equals(phone2) : phone2 == null;
    }

    @Override
    public int hashCode() {
        // Hash the same normalized form that equals() compares
        String phone = phoneNumber == null ? "" : phoneNumber.replace(" ", "");
        if (phone.length() > 10) {
            phone = phone.substring(phone.length() - 10);
        }
        return phone.hashCode();
    }
}
