// Stand-in for the shut-down Google Drive Android API (com.google.android.gms:play-services-drive,
// not served here), kept on the device: each signed-in account's Drive is a folder tree under the
// app's files dir (files/drive/<account email>/), with the mime types set at creation kept beside it.
// The file picker is OpenFileActivity (it has to be declared in the app's manifest).
package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DriveClient {
    private final DriveStore store;

    DriveClient(DriveStore store) {
        this.store = store;
    }

    /** Starts OpenFileActivity on the options' start folder; it answers with EXTRA_RESPONSE_DRIVE_ID. */
    public Task<IntentSender> newOpenFileActivityIntentSender(OpenFileActivityOptions options) {
        Intent intent = new Intent(store.context, OpenFileActivity.class)
                .putExtra(OpenFileActivity.EXTRA_ROOT, store.root.getAbsolutePath())
                .putExtra(OpenFileActivity.EXTRA_START, options.startFolder == null ? store.root.getAbsolutePath() : options.startFolder.path);
        PendingIntent pending = PendingIntent.getActivity(store.context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return Tasks.forResult(pending.getIntentSender());
    }

    /** The Drive is the device copy itself, so there is never anything to fetch. */
    public Task<Void> requestSync() {
        return Tasks.forResult(null);
    }
}
