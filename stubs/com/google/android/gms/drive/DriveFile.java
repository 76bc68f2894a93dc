// Stand-in for the shut-down Google Drive Android API (com.google.android.gms:play-services-drive,
// not served here), kept on the device: each signed-in account's Drive is a folder tree under the
// app's files dir (files/drive/<account email>/), with the mime types set at creation kept beside it.
package com.google.android.gms.drive;

import java.io.File;

public final class DriveFile {
    public static final int MODE_READ_ONLY = 0x10000000;

    final File file;

    DriveFile(File file) {
        this.file = file;
    }
}
