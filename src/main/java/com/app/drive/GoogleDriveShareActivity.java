/*
 * Uploads a batch of call recordings, passed in the PARAM_EXTRA_LIST extra, into a root-level
 * Drive folder titled "Auto Call Recorder Files". The calls form one chain: onCreate starts
 * sign-in; onDriveReady requests a sync; findAppFolder finds or creates the folder;
 * loadFolderFiles caches the folder's existing audio files; startSharing then shares the records
 * one at a time. Each upload, whether it succeeds or fails, calls shareNextRecord, which advances
 * currentIndex until the list ends. That chained order is the only thing that serializes the
 * uploads. The static *For helpers just forward to the matching instance methods.
 */
package com.app.drive;

import android.os.Bundle;
import android.text.TextUtils;

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.models.CallRecordInfo;
import com.app.autocallrecorder.utils.AppUtils;
import com.app.autocallrecorder.utils.DebugLogger;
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
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class GoogleDriveShareActivity extends CloudBaseActivity {

    /**
     * Frozen snapshots of the folder's audio/mpeg files. It stays null if the listing never
     * loaded. Entries are removed once deleted, so a record is not matched twice.
     */
    public List driveMetadata;
    public ArrayList recordList;
    /**
     * Position in recordList of the record whose upload is in flight.
     */
    public int currentIndex = 0;

    /**
     * The extra must hold at least one record, because the first one is read at index 0 with no
     * size check.
     */
    public final void startSharing(DriveFolder driveFolder) {
        dismissDialog();
        recordList = (ArrayList) getIntent().getSerializableExtra("PARAM_EXTRA_LIST");
        currentIndex = 0;
        // The dialog's maximum is the record count; shareNextRecord compares the progress against
        // it at the end.
        showProgressDialog(recordList.size(), "Sharing...");
        shareRecord(driveFolder, (CallRecordInfo) recordList.get(currentIndex));
    }

    // Matches a file already in the Drive folder by its full title or its base name.
    public final Metadata findExistingFile(String fileName, String baseFileName) {
        // With no cached listing, every record is uploaded as a new file.
        if (driveMetadata == null) {
            return null;
        }

        for (Object e : driveMetadata) {
            Metadata metadata = (Metadata) e;
            String title = metadata.getTitle();
            // The substring test also matches titles that carry a prefix or contact name. For
            // example, if baseFileName were "rec1", the title "Work_Alice_rec1.mp3" would match
            // even when fileName differs. The first matching entry wins.
            if (title.contains(baseFileName) || title.equals(fileName)) {
                return metadata;
            }
        }

        return null;
    }


    /**
     * Lists the root's non-trashed folders and picks the first whose title matches exactly.
     * Finding it and creating it both lead to loadFolderFiles, so the steps after this are the
     * same in either case.
     */
    public final void findAppFolder() {
        Task<DriveFolder> rootFolderTask = getDriveResourceClient().getRootFolder();

        Query query = new Query.Builder()
                .addFilter(Filters.and(
                        Filters.eq(SearchableField.MIME_TYPE, "application/vnd.google-apps.folder"),
                        Filters.eq(SearchableField.TRASHED, false)))
                .build();

        Task<MetadataBuffer> queryTask = rootFolderTask
                .continueWithTask((Continuation<DriveFolder, Task<MetadataBuffer>>) task -> {
                    DriveFolder parent = task.getResult();
                    return getDriveResourceClient().queryChildren(parent, query);
                });

        queryTask.addOnSuccessListener(this, metadataBuffer -> {
            //No need to create folder, found folder.
            for (Metadata m : metadataBuffer) {
                if (m.getTitle().equals("Auto Call Recorder Files") && m.isFolder()) {
                    DriveFolder folder = m.getDriveId().asDriveFolder();
                    // The buffer is released before the chain moves on, because only the
                    // DriveFolder taken from it is needed afterwards.
                    metadataBuffer.release();
                    loadFolderFilesFor(this, folder);
                    return;
                }
            }
            metadataBuffer.release();
            //folder does not exists, create new folder and share files.
            createAppFolderFor(this);
        }).addOnFailureListener(this, e -> {
            showToastText(e.getMessage());
            e.printStackTrace();
            // A failed folder query ends the whole batch and closes the activity.
            abortSharingFor(this);
        });
    }

    public final void shareRecord(DriveFolder driveFolder, CallRecordInfo record) {

        String fileName = buildFileName(record);
        String baseFileName = AppUtils.getBaseFileName(record.file2.getName());

        Metadata existingMetadata = findExistingFile(fileName, baseFileName);

        if (existingMetadata != null) {
            // updateExistingFile deletes the old copy and calls shareRecord again. With the entry
            // gone from the cache, that second pass uploads a fresh file.
            updateExistingFile(driveFolder, record, existingMetadata);
        } else {
            uploadNewFile(driveFolder, record, fileName);
        }
    }

    /**
     * Creates a starred folder under the root, then continues through loadFolderFiles as if the
     * folder had been found. A failure aborts the batch.
     */
    public final void createAppFolder() {
        final Task<DriveFolder> rootFolderTask = getDriveResourceClient().getRootFolder();

        Task<DriveFolder> createFolderTask = rootFolderTask
                .continueWithTask((Continuation<DriveFolder, Task<DriveFolder>>) task -> {
                    DriveFolder parent = task.getResult();
                    MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                            .setTitle("Auto Call Recorder Files")
                            .setMimeType("application/vnd.google-apps.folder")
                            .setStarred(true)
                            .build();
                    return getDriveResourceClient().createFolder(parent, changeSet);
                });

        createFolderTask
                .addOnSuccessListener(this, (OnSuccessListener<DriveFolder>) driveFolder -> loadFolderFilesFor(this, driveFolder))
                .addOnFailureListener(this, e -> {
                    showToastText("Error in creating Folder");
                    abortSharingFor(this);
                });
    }

    public final void abortSharing() {
        dismissDialog();
        finish();
    }

    /**
     * Joins the optional prefix and contact name with underscores before the file name. For
     * example, "Work", "Alice" and "rec1.mp3" give "Work_Alice_rec1.mp3"; an empty contact gives
     * "Work_rec1.mp3".
     */
    public final String buildFileName(CallRecordInfo record) {
        String prefix = record.fileName;
        String contactName = record.contactName;
        String basename = record.file2.getName();

        String fileName = "";
        if (!TextUtils.isEmpty(prefix)) {
            fileName = fileName + prefix + "_";
        }
        if (!TextUtils.isEmpty(contactName)) {
            fileName = fileName + contactName + "_";
        }
        fileName = fileName + basename;
        return fileName;
    }


    /**
     * A failed sync is only logged; the folder lookup runs either way.
     */
    public final void requestDriveSync() {
        getDriveClient()
                .requestSync().addOnSuccessListener(this, aVoid -> findAppFolderFor(this))
                .addOnFailureListener(this, e -> {
                    e.printStackTrace();
                    findAppFolderFor(this);
                });
    }

    /**
     * Only audio/mpeg children are cached. freeze() copies each entry so it stays usable after the
     * buffer is released. On failure, sharing still starts, with driveMetadata left as it was.
     */
    public final void loadFolderFiles(final DriveFolder driveFolder) {
        Query query = new Query.Builder()
                .addFilter(Filters.eq(SearchableField.MIME_TYPE, "audio/mpeg"))
                .build();

        Task<MetadataBuffer> queryTask = getDriveResourceClient().queryChildren(driveFolder, query);
        queryTask.addOnSuccessListener(this, metadataBuffer -> {
            if (metadataBuffer != null) {
                driveMetadata = new ArrayList();
                for (Object e : metadataBuffer) {
                    driveMetadata.add(((Metadata) e).freeze());
                }
                metadataBuffer.release();
            }
            beginSharing(this, driveFolder);
        }).addOnFailureListener(this, e -> beginSharing(this, driveFolder));
    }

    /**
     * Reads the whole recording into memory and writes it into new Drive contents. It then creates
     * a starred audio/mpeg file with the built title.
     */
    public final void uploadNewFile(final DriveFolder driveFolder, final CallRecordInfo record, final String fileName) {

        getDriveResourceClient()
                .createContents()
                .continueWithTask((Continuation<DriveContents, Task<DriveFile>>) task -> {
                    DriveContents contents = task.getResult();
                    OutputStream outputStream = contents.getOutputStream();
                    byte[] data;
                    // A read failure is logged and fails the task, so no file is created.
                    try {
                        data = readFileBytes(record.file2);
                        outputStream.write(data);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        getDriveResourceClient().discardContents(contents);
                        // Rethrowing fails the task, which sends the chain to the failure listener
                        // below.
                        throw e1;
                    }

                    MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                            .setTitle(fileName)
                            .setMimeType("audio/mpeg")
                            .setStarred(true)
                            .build();
                    return getDriveResourceClient().createFile(driveFolder, changeSet, contents);
                })
                .addOnSuccessListener(this, driveFile -> continueSharing(this, driveFolder, true))
                .addOnFailureListener(this, e -> {
                    e.printStackTrace();
                    showToastText(getString(R.string.cannot_create_file));
                    // A failed upload passes false, so the batch goes on without counting this
                    // record.
                    continueSharing(this, driveFolder, false);
                });
    }

    public final void shareNextRecord(DriveFolder driveFolder, boolean success) {
        // The index advances on every outcome; the progress advances only on success, so failures
        // make the two differ.
        currentIndex = currentIndex + 1;
        if (success) {
            SharedFilesFragment.refreshPending = true;
            incrementProgress();
        }
        if (currentIndex >= recordList.size()) {
            dismissProgressDialog();
            // The success message shows only when the dialog's progress equals the number of
            // records processed.
            if (getProgressDialog().getProgress() == currentIndex) {
                showToastText("Files Synced Successfully");
            } else {
                showToastText("Some files are already Synced");
            }

            restoreBackup(true);
        } else {
            CallRecordInfo record = (CallRecordInfo) recordList.get(currentIndex);
            shareRecord(driveFolder, record);
        }
    }

    @Override
    public void onDriveReady() {
        // pendingSignIn is set just before the sync chain starts.
        pendingSignIn = true;
        requestDriveSync();
    }

    @Override
    public void onSignInError() {
        showToastText("Error in Sign In");
        abortSharing();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sign-in starts at once, and the rest of the flow comes from the onDriveReady or
        // onSignInError callback.
        startInteractiveSignIn();
    }

    public static void createAppFolderFor(GoogleDriveShareActivity driveShareActivity) {
        driveShareActivity.createAppFolder();
    }

    public static List getDriveMetadata(GoogleDriveShareActivity driveShareActivity) {
        return driveShareActivity.driveMetadata;
    }

    /**
     * Returns the list it just assigned.
     */
    public static List setDriveMetadata(GoogleDriveShareActivity driveShareActivity, List list) {
        List l = driveShareActivity.driveMetadata = list;
        return l;
    }

    public static void shareRecordFor(GoogleDriveShareActivity driveShareActivity, DriveFolder driveFolder, CallRecordInfo record) {
        driveShareActivity.shareRecord(driveFolder, record);
    }

    public static void continueSharing(GoogleDriveShareActivity driveShareActivity, DriveFolder driveFolder, boolean success) {
        driveShareActivity.shareNextRecord(driveFolder, success);
    }

    public static void beginSharing(GoogleDriveShareActivity driveShareActivity, DriveFolder driveFolder) {
        driveShareActivity.startSharing(driveFolder);
    }

    public static void findAppFolderFor(GoogleDriveShareActivity driveShareActivity) {
        driveShareActivity.findAppFolder();
    }

    public static void abortSharingFor(GoogleDriveShareActivity driveShareActivity) {
        driveShareActivity.abortSharing();
    }

    public static void loadFolderFilesFor(GoogleDriveShareActivity driveShareActivity, DriveFolder driveFolder) {
        driveShareActivity.loadFolderFiles(driveFolder);
    }

    /**
     * Success and error do the same thing: drop the entry from the cache and share the record
     * again. Without that removal, findExistingFile would match the same entry again. A failed
     * delete therefore still leads to a new upload.
     */
    public final void updateExistingFile(final DriveFolder driveFolder, final CallRecordInfo record, final Metadata metadata) {
        deleteMetadata(metadata, new OnDriveActionListener() {
            @Override
            public void onSuccess() {
                getDriveMetadata(GoogleDriveShareActivity.this).remove(metadata);
                shareRecordFor(GoogleDriveShareActivity.this, driveFolder, record);
            }

            @Override
            public void onError(String e) {
                DebugLogger.logError("GoogleDriveShareActivityNew", "Error in onError " + e);
                getDriveMetadata(GoogleDriveShareActivity.this).remove(metadata);
                shareRecordFor(GoogleDriveShareActivity.this, driveFolder, record);
            }
        });
    }
}
