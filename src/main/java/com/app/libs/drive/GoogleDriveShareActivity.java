/*
 * Uploads a batch of call recordings, read from the intent's PARAM_EXTRA_LIST extra, into a
 * starred Drive folder named "Auto Call Recorder Files" under the root. After sign-in a sync is
 * requested, the folder is found or created, its audio/mpeg children are cached in driveFiles, and
 * startSharing walks recordList. Each record is handled by shareRecord, which deletes a matching
 * Drive copy and retries or uploads anew; onRecordShared then advances currentIndex and starts the
 * next, so uploads run strictly one after another. Failing to sign in or to find or create the
 * folder toasts and closes the activity.
 */
package com.app.libs.drive;

import android.os.Bundle;
import android.text.TextUtils;

import com.app.libs.autocallrecorder.models.CallRecordInfo;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.DebugLogger;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class GoogleDriveShareActivity extends CloudBaseActivity {
    /**
     * Records to upload, read from the intent in startSharing; entries are cast to CallRecordInfo
     * when used.
     */
    public ArrayList recordList;
    /**
     * Index of the next record to share; it counts every record attempted, failed ones included,
     * and is compared with the dialog's progress at the end.
     */
    public int currentIndex = 0;
    /**
     * Frozen metadata of the audio/mpeg files already in the target folder; if the folder query
     * fails before it is ever set it stays null, and then every record is uploaded as new.
     */
    public List driveFiles;

    public final void startSharing(DriveFolder folder) {
        dismissProgressDialog();
        // The list is re-read and the index reset, so each call starts the batch again from its
        // first record.
        recordList = (ArrayList) getIntent().getSerializableExtra("PARAM_EXTRA_LIST");
        currentIndex = 0;
        showProgressDialog(recordList.size(), "Sharing...");
        shareRecord(folder, (CallRecordInfo) recordList.get(currentIndex));
    }

    public final Metadata findExistingFile(String fileName, String baseName) {
        List list = this.driveFiles;
        if (list == null) {
            return null;
        }
        // Returns the first cached entry, in query order, whose title contains baseName or equals
        // fileName; an exact title such as "Home_555_rec.mp3" matches even when baseName does not
        // occur in it.
        for (Metadata metadata : (List<Metadata>) list) {
            String title = metadata.getTitle();
            if (title.contains(baseName) || title.equals(fileName)) {
                return metadata;
            }
        }
        return null;
    }

    public final void findOrCreateFolder() {
        getDriveResourceClient().getRootFolder().continueWithTask(new Continuation<DriveFolder, Task<MetadataBuffer>>() {
            public Task then(Task task) {
                // Only non-trashed folders directly under the root are listed, so a trashed copy
                // of the folder is ignored and a new one gets created.
                Query query = new Query.Builder().addFilter(Filters.and(Filters.eq(SearchableField.MIME_TYPE, "application/vnd.google-apps.folder"), Filters.eq(SearchableField.TRASHED, Boolean.valueOf(false)))).build();
                return GoogleDriveShareActivity.this.getDriveResourceClient().queryChildren((DriveFolder) task.getResult(), query);
            }
        }).addOnSuccessListener(this, new OnSuccessListener<MetadataBuffer>() {
            public void onSuccess(MetadataBuffer metadataBuffer) {
                try {
                    // The first folder whose title matches exactly wins; the return inside try
                    // still runs finally, so the buffer is released on both paths.
                    for (Metadata metadata : metadataBuffer) {
                        if (metadata.getTitle().equals("Auto Call Recorder Files") && metadata.isFolder()) {
                            GoogleDriveShareActivity.this.loadExistingFiles(metadata.getDriveId().asDriveFolder());
                            return;
                        }
                    }
                } finally {
                    metadataBuffer.release();
                }
                // Reached only when the loop found no matching folder.
                GoogleDriveShareActivity.this.createSharedFolder();
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            public void onFailure(Exception e) {
                GoogleDriveShareActivity.this.showShortToast(e.getMessage());
                e.printStackTrace();
                GoogleDriveShareActivity.this.finishSharing();
            }
        });
    }

    public final void shareRecord(DriveFolder folder, CallRecordInfo callRecordInfo) {
        String fileName = buildFileName(callRecordInfo);
        Metadata existing = findExistingFile(fileName,
                AppUtils.getPathPrefix(callRecordInfo.file.getName()));
        if (existing != null) {
            updateExistingFile(folder, callRecordInfo, existing);
        } else {
            uploadNewFile(folder, callRecordInfo, fileName);
        }
    }

    public final void createSharedFolder() {
        getDriveResourceClient().getRootFolder().continueWithTask(new Continuation<DriveFolder, Task<DriveFolder>>() {
            public Task then(Task task) {
                // Same title and folder MIME type that findOrCreateFolder searches for, so later
                // runs find this folder instead of creating another.
                return GoogleDriveShareActivity.this.getDriveResourceClient().createFolder((DriveFolder) task.getResult(), new MetadataChangeSet.Builder().setTitle("Auto Call Recorder Files").setMimeType("application/vnd.google-apps.folder").setStarred(true).build());
            }
        }).addOnSuccessListener(this, new OnSuccessListener<DriveFolder>() {
            public void onSuccess(DriveFolder driveFolder) {
                // A fresh folder holds no audio files, so this leaves an empty cache and every
                // record is uploaded as new.
                GoogleDriveShareActivity.this.loadExistingFiles(driveFolder);
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            public void onFailure(Exception e) {
                GoogleDriveShareActivity.this.showShortToast("Error in creating Folder");
                GoogleDriveShareActivity.this.finishSharing();
            }
        });
    }

    public final void finishSharing() {
        dismissProgressDialog();
        finish();
    }

    // Drive title: [contact_][number_]fileName
    public final String buildFileName(CallRecordInfo callRecordInfo) {
        String contactName = callRecordInfo.contactName;
        String phoneNumber = callRecordInfo.phoneNumber;
        String name = callRecordInfo.file.getName();
        String prefix = "";
        if (!TextUtils.isEmpty(contactName)) {
            prefix = contactName + "_";
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            prefix = prefix + phoneNumber + "_";
        }
        // Example: contact "Home", number "555" and file "rec.mp3" give "Home_555_rec.mp3"; with
        // no contact it is "555_rec.mp3", and with neither just "rec.mp3".
        return prefix + name;
    }

    public final void syncDriveThenLookup() {
        // Folder lookup runs whether the sync succeeds or fails; a failed sync is only logged.
        getDriveClient().requestSync().addOnSuccessListener(this, new OnSuccessListener<Void>() {
            public void onSuccess(Void unused) {
                GoogleDriveShareActivity.this.findOrCreateFolder();
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            public void onFailure(Exception e) {
                e.printStackTrace();
                GoogleDriveShareActivity.this.findOrCreateFolder();
            }
        });
    }

    public final void loadExistingFiles(final DriveFolder driveFolder) {
        // Only audio/mpeg children are cached, the same MIME type uploadNewFile gives every
        // upload, so earlier uploads can be matched.
        getDriveResourceClient().queryChildren(driveFolder, new Query.Builder().addFilter(Filters.eq(SearchableField.MIME_TYPE, "audio/mpeg")).build()).addOnSuccessListener(this, new OnSuccessListener<MetadataBuffer>() {
            public void onSuccess(MetadataBuffer metadataBuffer) {
                if (metadataBuffer != null) {
                    GoogleDriveShareActivity.this.driveFiles = new ArrayList();
                    for (Metadata metadata : metadataBuffer) {
                        // freeze() keeps a copy of each entry usable after the buffer is released
                        // below.
                        GoogleDriveShareActivity.this.driveFiles.add(metadata.freeze());
                    }
                    metadataBuffer.release();
                }
                GoogleDriveShareActivity.this.startSharing(driveFolder);
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            public void onFailure(Exception e) {
                // A failed query still starts sharing; driveFiles keeps its previous value, so
                // with no cache every record becomes a new upload.
                GoogleDriveShareActivity.this.startSharing(driveFolder);
            }
        });
    }

    public final void uploadNewFile(final DriveFolder driveFolder, final CallRecordInfo callRecordInfo,
                                    final String title) {
        getDriveResourceClient().createContents().continueWithTask(new Continuation<DriveContents, Task<DriveFile>>() {
            public Task then(Task task) {
                DriveContents driveContents = (DriveContents) task.getResult();
                OutputStream outputStream = driveContents.getOutputStream();
                try {
                    // The whole recording is read into memory and written in one call before the
                    // Drive file is created.
                    outputStream.write(GoogleDriveShareActivity.this.readFileBytes(callRecordInfo.file));
                } catch (IOException e) {
                    e.printStackTrace();
                    GoogleDriveShareActivity.this.getDriveResourceClient().discardContents(driveContents);
                    // Returning a failed task skips createFile and routes the error to the failure
                    // listener, which moves on to the next record.
                    return Tasks.forException(e);
                }
                return GoogleDriveShareActivity.this.getDriveResourceClient().createFile(driveFolder, new MetadataChangeSet.Builder().setTitle(title).setMimeType("audio/mpeg").setStarred(true).build(), driveContents);
            }
        }).addOnSuccessListener(this, new OnSuccessListener<DriveFile>() {
            public void onSuccess(DriveFile driveFile) {
                GoogleDriveShareActivity.this.onRecordShared(driveFolder, true);
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            public void onFailure(Exception e) {
                e.printStackTrace();
                GoogleDriveShareActivity
                        .this.showShortToast(GoogleDriveShareActivity.this.getString(com.app.libs.autocallrecorder.R.string.U));
                // A failed upload still advances the batch, passing false so it does not add to
                // the progress.
                GoogleDriveShareActivity.this.onRecordShared(driveFolder, false);
            }
        });
    }

    public final void onRecordShared(DriveFolder folder, boolean success) {
        // Incremented before the end check, so once it reaches recordList.size() every record has
        // been handled.
        currentIndex++;
        if (success) {
            // Static flag on SharedFilesFragment, set only when at least one upload in the batch
            // succeeded.
            SharedFilesFragment.pendingRefresh = true;
            incrementProgress();
        }
        if (currentIndex >= recordList.size()) {
            dismissProgress();
            // Progress moves only on success while currentIndex counts every attempt: if the
            // dialog started at 0, 3 records with 2 successful uploads compare 2 against 3 and the
            // second message is shown.
            if (getProgressDialog().getProgress() == currentIndex) {
                showShortToast("Files Synced Successfully");
            } else {
                showShortToast("Some files are already Synced");
            }
            searchBackupFolder(true);
            return;
        }
        // The next record starts only from this callback, which keeps uploads sequential.
        shareRecord(folder, (CallRecordInfo) recordList.get(currentIndex));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The batch itself starts from onDriveConnected, not here.
        startSignIn();
    }

    @Override
    public void onDriveConnected() {
        resumeSignIn = true;
        syncDriveThenLookup();
    }

    @Override
    public void onSignInFailed() {
        showShortToast("Error in Sign In");
        finishSharing();
    }

    // Removes the existing Drive copy, then shares the record again
    public final void updateExistingFile(final DriveFolder folder, final CallRecordInfo callRecordInfo,
                                         final Metadata metadata) {
        // Both outcomes drop the entry from driveFiles before calling shareRecord again; without
        // that removal findExistingFile would match the same entry again and never reach the
        // upload. Any other cached entry that also matches is deleted in turn before the record is
        // uploaded.
        deleteMetadata(metadata, new OnDriveActionListener() {
            @Override
            public void onError(String message) {
                DebugLogger.log("GoogleDriveShareActivityNew", "Error in onError " + message);
                driveFiles.remove(metadata);
                shareRecord(folder, callRecordInfo);
            }

            @Override
            public void onSuccess() {
                driveFiles.remove(metadata);
                shareRecord(folder, callRecordInfo);
            }
        });
    }
}
