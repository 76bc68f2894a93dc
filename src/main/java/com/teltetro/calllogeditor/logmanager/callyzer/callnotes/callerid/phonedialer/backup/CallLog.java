package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One call of a backup: the CallLog.Calls row's id, cached name, number, type code, duration (s),
 * date (ms, as text) and cached contact photo, all kept as they are written to the XML file.
 */
public class CallLog {

    private final String id;
    private final String name;
    private final String number;
    private final int type;
    private final String duration;
    private final String date;
    private final String photoUri;

    public CallLog(String id, String name, String number, int type, String duration, String date, String photoUri) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.type = type;
        this.duration = duration;
        this.date = date;
        this.photoUri = photoUri;
    }

    public String getId() {
        return id;
    }

    /** The call's row id: the entry's key in the backup file. */
    public String getContactId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public int getType() {
        return type;
    }

    public String getDuration() {
        return duration;
    }

    public String getDate() {
        return date;
    }

    /** The date as "dd-MM-yyyy HH:mm", or the stored text when it is not a time in ms. */
    public String getReadableDate() {
        try {
            return new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(date)));
        } catch (NumberFormatException e) {
            return date;
        }
    }

    public String getPhotoUri() {
        return photoUri;
    }
}
