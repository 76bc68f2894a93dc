// Stand-in for the shut-down Google Drive Android API (com.google.android.gms:play-services-drive,
// not served here), kept on the device: each signed-in account's Drive is a folder tree under the
// app's files dir (files/drive/<account email>/), with the mime types set at creation kept beside it.
package com.google.android.gms.drive.events;

import com.google.android.gms.drive.DriveContents;

public abstract class OpenFileCallback {
    public abstract void onProgress(long bytesDownloaded, long bytesExpected);

    public abstract void onContents(DriveContents contents);

    public abstract void onError(Exception e);
}
