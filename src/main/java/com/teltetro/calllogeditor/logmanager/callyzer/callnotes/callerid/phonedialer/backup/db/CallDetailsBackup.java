/*
 * Room entity for one backed-up call record; each instance maps to a row of the CallDetailsBackup
 * table, with every call detail stored as a string.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity
public class CallDetailsBackup  implements Serializable {

    /**
     * Zero means unassigned: the insert statement turns 0 into NULL so SQLite assigns the next id.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    public String uniqueId;

    public String Name;
    public String Number;

    public String callType;

    public String callDuration;
    public String callDayTime;

    public int getId() {
        return id;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return Name;
    }

    public String getNumber() {
        return Number;
    }

    public String getCallType() {
        return callType;
    }

    public String getCallDuration() {
        return callDuration;
    }

    public String getCallDayTime() {
        return callDayTime;
    }

    public CallDetailsBackup() {

    }

}
