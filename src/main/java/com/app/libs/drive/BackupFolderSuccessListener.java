/*
 * Success listener that BackupFolderListener attaches to the backup-folder picker task; the chosen
 * file is handled through BackupFolderCompleteListener on the same task.
 */
package com.app.libs.drive;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.tasks.OnSuccessListener;

class BackupFolderSuccessListener implements OnSuccessListener<DriveId> {
    public final BackupFolderListener parent;

    public BackupFolderSuccessListener(BackupFolderListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(DriveId driveId) {
    }
}
