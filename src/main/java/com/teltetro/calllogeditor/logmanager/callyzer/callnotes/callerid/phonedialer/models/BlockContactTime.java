package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * One rejected call from a blocked number, at time (ms) (Room table BlockContactTime of
 * BlockContactTimeDB).
 */
@Entity(tableName = "BlockContactTime")
public class BlockContactTime implements Serializable {

    @PrimaryKey(autoGenerate = true)
    private int id;

    private String number;

    private long time;

    public BlockContactTime(String number, long time) {
        this.number = number;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public long getTime() {
        return time;
    }

    /** The time of the rejected call, ms (the same as getTime). */
    public long getTimestamp() {
        return time;
    }
}
