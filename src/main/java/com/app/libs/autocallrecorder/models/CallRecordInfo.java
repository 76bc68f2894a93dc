/*
 * Data holder for one recorded call: its file, date, Drive metadata, contact and number details,
 * plus selection, favorite, upload and deleted flags. Identity follows the recording file, so two
 * records whose File objects are equal are themselves equal and hash alike. Records without a file
 * fall back to the superclass identity. The avatar fields are transient and are dropped on Java
 * serialization.
 */
package com.app.libs.autocallrecorder.models;

import android.graphics.Bitmap;

import com.amulyakhare.textdrawable.TextDrawable;
import com.app.dashboardnew.interfaces.AudioDataModel;
import com.google.android.gms.drive.Metadata;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

public class CallRecordInfo extends AudioDataModel implements Serializable {
    public Date date;
    public File file;
    public Metadata driveMetadata;
    public boolean selected;
    public boolean favorite;
    public boolean uploaded;
    public String callType;
    public String contactName;
    public String phoneNumber;
    public String duration;
    public String status;
    public String fileName;

    // Caution, it won't work between two sessions
    public transient TextDrawable avatarDrawable;
    public transient Bitmap avatarBitmap;

    public boolean deleted;

    @Override
    public boolean equals(Object obj) {
        // Without a file, equality uses AudioDataModel's equals, and hashCode mirrors that branch
        // so the two stay consistent.
        if (file == null) {
            return super.equals(obj);
        }

        CallRecordInfo that = (CallRecordInfo) obj;

        return file.equals(that.file);
    }

    @Override
    public int hashCode() {
        if (file == null) {
            return super.hashCode();
        }

        return file.hashCode();
    }
}
