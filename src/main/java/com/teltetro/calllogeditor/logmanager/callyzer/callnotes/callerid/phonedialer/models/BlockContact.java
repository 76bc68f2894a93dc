package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A blocked number (Room table BlockContact of BlockContactDB). The block starts at timeOfBlock
 * and lasts blockTime milliseconds; a null or 0 blockTime blocks for good.
 */
@Entity(tableName = "BlockContact")
public class BlockContact implements Serializable {

    @PrimaryKey(autoGenerate = true)
    private int id;

    private String name;

    private String photoUri;

    private String number;

    @ColumnInfo(name = "time_of_block")
    private Long timeOfBlock;

    @ColumnInfo(name = "block_time")
    private Long blockTime;

    public BlockContact(String name, String photoUri, String number, Long timeOfBlock, Long blockTime) {
        this.name = name;
        this.photoUri = photoUri;
        this.number = number;
        this.timeOfBlock = timeOfBlock;
        this.blockTime = blockTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public String getNumber() {
        return number;
    }

    /** The blocked number (the same as getNumber). */
    public String f() {
        return number;
    }

    public Long getTimeOfBlock() {
        return timeOfBlock;
    }

    public Long getBlockTime() {
        return blockTime;
    }
}
