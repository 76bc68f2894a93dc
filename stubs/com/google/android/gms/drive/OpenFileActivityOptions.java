// Stand-in for the shut-down Google Drive Android API (com.google.android.gms:play-services-drive,
// not served here), kept on the device: each signed-in account's Drive is a folder tree under the
// app's files dir (files/drive/<account email>/), with the mime types set at creation kept beside it.
package com.google.android.gms.drive;

public final class OpenFileActivityOptions {
    public static final String EXTRA_RESPONSE_DRIVE_ID = "response_drive_id";

    final DriveId startFolder;

    private OpenFileActivityOptions(DriveId startFolder) {
        this.startFolder = startFolder;
    }

    public static class Builder {
        private DriveId startFolder;

        public Builder setActivityStartFolder(DriveId folder) {
            startFolder = folder;
            return this;
        }

        public OpenFileActivityOptions build() {
            return new OpenFileActivityOptions(startFolder);
        }
    }
}
