package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models;

/**
 * The other party of the current call as helpers.CallManager.getCallContact finds it: the saved
 * contact's name and photo when the number is in the contacts, else the number itself as name.
 */
public class CallContact {

    private final String name;

    private final String number;

    private final String photoUri;

    public CallContact(String name, String number, String photoUri) {
        this.name = name;
        this.number = number;
        this.photoUri = photoUri;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getPhotoUri() {
        return photoUri;
    }
}
