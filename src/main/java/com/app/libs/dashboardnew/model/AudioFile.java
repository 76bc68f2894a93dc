/*
 * Mutable holder for one audio item: name, path, date, size, a source code and an optional Drive
 * Metadata handle. The values are exposed both as public fields and through getters and setters.
 * It is Serializable and sits under AudioDataModel. The source value has a getter but no setter,
 * so it is written through the public field.
 */
package com.app.libs.dashboardnew.model;

import com.app.libs.dashboardnew.interfaces.AudioDataModel;
import com.google.android.gms.drive.Metadata;

import java.io.Serializable;

public class AudioFile extends AudioDataModel implements Serializable {
    public Metadata metadata;
    public String fileName;
    public String filePath;
    public long date;
    public int source;
    public long fileSize;

    public int getSource() {
        return source;
    }

    public long getDate() {
        return date;
    }

    public long getFileSize() {
        return fileSize;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public String getName() {
        return fileName;
    }

    public String getPath() {
        return filePath;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    public void setName(String name) {
        this.fileName=name;
    }

    public void setPath(String path) {
        this.filePath=path;
    }

    public AudioFile() {
    }


}
