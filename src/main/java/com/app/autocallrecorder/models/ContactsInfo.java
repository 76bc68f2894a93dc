/*
 * Contact entry whose equality looks only at the phone number. The number is normalized by
 * removing spaces and keeping at most its last ten characters, so "+1 555 123 4567" and
 * "5551234567" both become 5551234567 and match. isSelected is transient UI state and is dropped
 * on serialization.
 */
package com.app.autocallrecorder.models;

import java.io.Serializable;

public class ContactsInfo implements Serializable {
    public String name;
    public String number;
    public transient boolean isSelected;

    @Override
    public boolean equals(Object obj) {
        String phone = this.number;
        String otherPhone = ((ContactsInfo) obj).number;
        if (phone != null) {
            phone = phone.replace(" ", "");
        }

        if (otherPhone != null) {
            otherPhone = otherPhone.replace(" ", "");
        }

        if (phone != null && phone.length() > 10) {
            phone = phone.substring(phone.length() - 10);
        }

        if (otherPhone != null && otherPhone.length() > 10) {
            otherPhone = otherPhone.substring(otherPhone.length() - 10);
        }

        // Two null numbers are equal, and a null number never equals a non-null one.
        return phone == null ? otherPhone == null : phone.equals(otherPhone);
    }

    @Override
    public int hashCode() {
        String phone = this.number;
        if (phone == null) {
            return 0;
        }
        phone = phone.replace(" ", "");
        if (phone.length() > 10) {
            phone = phone.substring(phone.length() - 10);
        }
        // Same normalization as equals, so equal contacts hash alike; a null number hashes to 0.
        return phone.hashCode();
    }
}
