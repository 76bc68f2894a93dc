// Stand-in for com.smarttool.commons.models.SimpleContact of the private Simple-Mobile-Tools commons
// fork bundled in the app: a contact with its phone numbers. Java, so Kotlin callers can use both the
// properties (name, phoneNumbers) and the getters (getName()); e(), f(), g() and b(String) are the
// shrunk names other callers use for getName(), getPhoneNumbers(), getPhotoUri() and
// doesContainPhoneNumber(String).
package com.smarttool.commons.models;

import android.telephony.PhoneNumberUtils;

import java.text.Normalizer;
import java.util.ArrayList;

public class SimpleContact implements Comparable<SimpleContact> {
    private final int rawId;
    private final int contactId;
    private String name;
    private String photoUri;
    private final ArrayList<String> phoneNumbers;

    public SimpleContact(int rawId, int contactId, String name, String photoUri, ArrayList<String> phoneNumbers) {
        this.rawId = rawId;
        this.contactId = contactId;
        this.name = name;
        this.photoUri = photoUri;
        this.phoneNumbers = phoneNumbers;
    }

    public int getRawId() {
        return rawId;
    }

    public int getContactId() {
        return contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public ArrayList<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public String e() {
        return name;
    }

    public ArrayList<String> f() {
        return phoneNumbers;
    }

    public String g() {
        return photoUri;
    }

    /** True when one of the numbers matches or contains the typed text (digits compared normalized). */
    public boolean b(String text) {
        if (text.isEmpty()) return false;
        String digits = PhoneNumberUtils.normalizeNumber(text);
        for (String number : phoneNumbers) {
            if (number.contains(text)) return true;
            if (!digits.isEmpty()) {
                String normalized = PhoneNumberUtils.normalizeNumber(number);
                if (PhoneNumberUtils.compare(normalized, digits) || normalized.contains(digits)) return true;
            }
        }
        return false;
    }

    /** Names starting with a letter first, then the others; empty names last; case-insensitive, accents ignored. */
    @Override
    public int compareTo(SimpleContact other) {
        String first = normalize(name);
        String second = normalize(other.name);
        boolean firstLetter = !first.isEmpty() && Character.isLetter(first.charAt(0));
        boolean secondLetter = !second.isEmpty() && Character.isLetter(second.charAt(0));
        if (firstLetter && !second.isEmpty() && !secondLetter) return -1;
        if (!first.isEmpty() && !firstLetter && secondLetter) return 1;
        if (first.isEmpty() != second.isEmpty()) return first.isEmpty() ? 1 : -1;
        return first.compareToIgnoreCase(second);
    }

    private static String normalize(String s) {
        return s == null ? "" : Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }
}
