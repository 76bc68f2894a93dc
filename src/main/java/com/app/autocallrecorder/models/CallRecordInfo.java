/*
 * Model for one stored call recording: display and status fields, optional Drive metadata and
 * cached images. Identity rests on the recording file. Two instances are equal when their file2
 * values are equal, and the superclass rules apply only while file2 is null. The thumbnail and
 * text drawable are transient, so serialization drops them and they must be rebuilt afterwards.
 */
package com.app.autocallrecorder.models;

import android.graphics.Bitmap;

import com.amulyakhare.textdrawable.TextDrawable;
import com.app.dashboardnew.interfaces.AudioDataModel;
import com.google.android.gms.drive.Metadata;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

public class CallRecordInfo extends AudioDataModel implements Serializable {
    public String callType;
    public String contactName;
    public Date date;
    public String duration;
    public File file2;
    public String fileName;
    public String fileSize;
    public boolean isFavorite;
    public boolean isUploaded;
    public boolean isShared;
    public String phoneNumber;
    public Metadata driveMetadata;
    public boolean isSelected;
    public transient Bitmap thumbnail;
    public transient TextDrawable textDrawable;

    @Override
    public boolean equals(Object obj) {
        File file2 = this.file2;
        if (file2 == null) {
            return super.equals(obj);
        }
        return file2.equals(((CallRecordInfo) obj).file2);
    }

    @Override
    public int hashCode() {
        File file2 = this.file2;
        if (file2 == null) {
            return super.hashCode();
        }
        // Hashing the same file2 that equals compares keeps the two consistent, so instances
        // behave as HashSet or HashMap keys.
        return file2.hashCode();
    }
}
