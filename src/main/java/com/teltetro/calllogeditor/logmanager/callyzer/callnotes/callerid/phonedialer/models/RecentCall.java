package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One call-log entry (CallLog.Calls row): id, number, contact name and photo, start time (ms),
 * duration (s), call type and SIM. groupedCalls holds the following calls of the same number that
 * the list shows folded into this one. Built by helpers.RecentsHelper from CallLog.Calls.
 */
public class RecentCall implements Serializable {

    private int id;
    private String number;
    private String name;
    private String photoUri;
    private long date;
    private int duration;
    private int type;
    private ArrayList<RecentCall> groupedCalls;
    private int simID;
    private boolean isBlocked;
    private final ArrayList<Integer> duplicateIds = new ArrayList<>();

    public RecentCall(int id, String number, String name, String photoUri, long date, int duration,
                      int type, ArrayList<RecentCall> groupedCalls, int simID, boolean isBlocked) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.photoUri = photoUri;
        this.date = date;
        this.duration = duration;
        this.type = type;
        this.groupedCalls = groupedCalls;
        this.simID = simID;
        this.isBlocked = isBlocked;
        for (RecentCall call : groupedCalls) {
            duplicateIds.add(call.getId());
        }
    }

    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPhoneNumber() {
        return number;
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

    public long getDate() {
        return date;
    }

    /** The start time, ms (the same as getDate). */
    public long getTimestamp() {
        return date;
    }

    /** The start time, ms (the same as getDate). */
    public long getDateTime() {
        return date;
    }

    public int getDuration() {
        return duration;
    }

    public int getType() {
        return type;
    }

    public ArrayList<RecentCall> getGroupedCalls() {
        return groupedCalls;
    }

    public int getSimID() {
        return simID;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    /** The contact photo URI, the one the call lists hand on as CONTACT_PHOTO_URI. */
    public String getDisplayLabel() {
        return photoUri;
    }

    /**
     * The call-log ids of the calls folded into this one that are still in the log; a caller
     * that deletes one of them removes its id from this list.
     */
    public ArrayList<Integer> getDuplicateIds() {
        return duplicateIds;
    }

    /** The number with its spaces removed (as AppUtils.normalizeNumber does). */
    public String getNormalizedNumber() {
        return number.replace(" ", "");
    }
}
