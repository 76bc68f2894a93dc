// Stand-in for the shut-down Google Drive Android API (com.google.android.gms:play-services-drive,
// not served here), kept on the device: each signed-in account's Drive is a folder tree under the
// app's files dir (files/drive/<account email>/), with the mime types set at creation kept beside it.
// Metadata is a snapshot of an entry taken when it was read.
package com.google.android.gms.drive;

import java.io.File;
import java.util.Date;

public final class Metadata {
    final File file;
    private final String title;
    private final boolean folder;
    private final long size;
    private final Date modified;
    private final String mimeType;

    Metadata(File file, String mimeType) {
        this.file = file;
        title = file.getName();
        folder = file.isDirectory();
        size = folder ? 0 : file.length();
        modified = new Date(file.lastModified());
        this.mimeType = mimeType;
    }

    public String getTitle() {
        return title;
    }

    public DriveId getDriveId() {
        return new DriveId(file.getAbsolutePath());
    }

    public boolean isFolder() {
        return folder;
    }

    public long getFileSize() {
        return size;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Date getModifiedDate() {
        return modified;
    }

    /** Deleted entries are gone at once; nothing is ever in a trash. */
    public boolean isTrashed() {
        return false;
    }

    /** A snapshot already outlives its buffer. */
    public Metadata freeze() {
        return this;
    }
}
