/*
 * Handles completion of the backup-folder picker task. A chosen DriveId leads to
 * CloudBaseActivity.confirmDownload. A failed or cancelled pick finishes the activity when the
 * parent BackupFolderListener asks for that.
 */
package com.app.libs.drive;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class BackupFolderCompleteListener implements OnCompleteListener<DriveId> {
    public final BackupFolderListener parent;

    public BackupFolderCompleteListener(BackupFolderListener parent) {
        this.parent = parent;
    }

    @Override
    public void onComplete(Task<DriveId> task) {
        if(task.isSuccessful() && task.getResult() != null){
            parent.activity.confirmDownload(parent.activity,task.getResult(),parent.finishOnFailure);
        }else if(parent.finishOnFailure){
            parent.activity.finish();
        }
    }
}
