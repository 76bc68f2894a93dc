/*
 * A serializable record of one audio recording: its path, name, type, duration, modification time
 * and Drive metadata. It also carries the Drive file field inherited from AudioDataModel. getDate
 * and getName return the same fields as getLastModified and getFileName, and getFileSize reads the
 * size from the disk on each call.
 */
package com.app.dashboardnew.model;

import com.app.dashboardnew.interfaces.AudioDataModel;
import com.google.android.gms.drive.Metadata;

import java.io.Serializable;

public class AudioFile extends AudioDataModel implements Serializable {
    public String filePath;
    public long lastModified;
    public String fileName;
    public int type;
    public long duration;
    public Metadata metadata;

    public int getType() {
        return this.type;
    }

    public long getLastModified() {
        return lastModified;
    }

    public long getDuration() {
        return this.duration;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Same value as getLastModified, so sorting by date means sorting by modification time.
     */
    public long getDate() {
        return lastModified;
    }

    /**
     * Same value as getFileName.
     */
    public String getName() {
        return fileName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLastModified(long mLastModified) {
        this.lastModified = mLastModified;
    }


    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * The recording's size on disk in bytes (0 when the file is gone).
     */
    public long getFileSize() {
        return new java.io.File(filePath).length();
    }
}
