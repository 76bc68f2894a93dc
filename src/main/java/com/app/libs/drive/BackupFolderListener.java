/*
 * Receives the root's child folders found by searchBackupFolder and looks for the one titled "Auto
 * Call Recorder Files". It opens the Drive picker in that folder and wires the picker task to
 * BackupFolderCompleteListener and BackupFolderSuccessListener.
 */
package com.app.libs.drive;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.tasks.OnSuccessListener;

class BackupFolderListener implements OnSuccessListener<MetadataBuffer> {
    public final CloudBaseActivity activity;
    public final boolean finishOnFailure;
    public BackupFolderListener(CloudBaseActivity activity, boolean finishOnFailure) {
        this.activity = activity;
        this.finishOnFailure = finishOnFailure;
    }
    @Override
    public void onSuccess(MetadataBuffer metadataBuffer) {
        activity.dismissProgressDialog();


        try {
        // Only the first matching folder is used; the finally block releases the buffer on that
        // early return as well as when nothing matches.
        for (Metadata metadata : metadataBuffer) {
            if(metadata.getTitle().equals("Auto Call Recorder Files") && metadata.isFolder()){
                activity.pickBackupFolder(metadata.getDriveId()).addOnCompleteListener(activity, new BackupFolderCompleteListener(this)).addOnSuccessListener(activity, new BackupFolderSuccessListener(this));
                return;
            }
        }

        activity.showShortToast("No backup file found");
        } finally {
            metadataBuffer.release();
        }
    }


}
