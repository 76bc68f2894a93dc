package com.app.autocallrecorder.models;

import java.io.Serializable;

public class ContactsInfo implements Serializable {
    public String name;
    public String number;
    public transient boolean isSelected;

    @Override
    public boolean equals(Object obj) {
        String str = this.number;
        String str2 = ((ContactsInfo) obj).number;
        if (str != null) {
            str = str.replace(" ", "");
        }

        if (str2 != null) {
            str2 = str2.replace(" ", "");
        }

        if (str != null && str.length() > 10) {
            str = str.substring(str.length() - 10);
        }

        if (str2 != null && str2.length() > 10) {
            str2 = str2.substring(str2.length() - 10);
        }

        return str == null ? str2 == null : str.equals(str2);
    }

    @Override
    public int hashCode() {
        String str = this.number;
        if (str == null) {
            return 0;
        }
        str = str.replace(" ", "");
        if (str.length() > 10) {
            str = str.substring(str.length() - 10);
        }
        return str.hashCode();
    }
}
