// Stand-in for the shut-down Google Drive Android API (com.google.android.gms:play-services-drive,
// not served here), kept on the device: each signed-in account's Drive is a folder tree under the
// app's files dir (files/drive/<account email>/), with the mime types set at creation kept beside it.
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

public final class Drive {
    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");
    public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appdata");

    private Drive() {
    }

    public static DriveClient getDriveClient(Context context, GoogleSignInAccount account) {
        return new DriveClient(DriveStore.of(context, account));
    }

    public static DriveResourceClient getDriveResourceClient(Context context, GoogleSignInAccount account) {
        return new DriveResourceClient(DriveStore.of(context, account));
    }
}
