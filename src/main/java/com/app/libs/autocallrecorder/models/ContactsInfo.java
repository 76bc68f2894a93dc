/*
 * Contact entry whose equality ignores spaces and compares only the last ten characters of the
 * phone number, so "+91 98765 43210" becomes "+919876543210" and then "9876543210", matching a
 * plain "9876543210". The name and the transient selection flag play no part in equality.
 */
package com.app.libs.autocallrecorder.models;

import java.io.Serializable;

public class ContactsInfo implements Serializable {
    public String name;
    public String phoneNumber;
    public transient boolean selected;

    @Override
    public boolean equals(Object obj) {
        String phone = phoneNumber;
        String otherPhone = ((ContactsInfo) obj).phoneNumber;

        phone = phone != null ? phone.replace(" ", "") : null;
        if (phone != null && phone.length() > 10) {
            phone = phone.substring(phone.length() - 10);
        }

        otherPhone = otherPhone != null ? otherPhone.replace(" ", "") : null;
        if (otherPhone != null && otherPhone.length() > 10) {
            otherPhone = otherPhone.substring(otherPhone.length() - 10);
        }

        // Two null numbers are equal, and a null number never equals a non-null one.
        return phone != null ? phone.equals(otherPhone) : otherPhone == null;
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
