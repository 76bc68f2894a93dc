// Stand-in for the shut-down Google Drive Android API (com.google.android.gms:play-services-drive,
// not served here), kept on the device: each signed-in account's Drive is a folder tree under the
// app's files dir (files/drive/<account email>/), with the mime types set at creation kept beside it.
// Each call runs on a background thread; the Task's listeners run where the caller asks.
package com.google.android.gms.drive;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.drive.events.OpenFileCallback;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveResourceClient {
    private final DriveStore store;

    DriveResourceClient(DriveStore store) {
        this.store = store;
    }

    public Task<DriveFolder> getRootFolder() {
        return Tasks.call(DriveStore.EXECUTOR, () -> new DriveFolder(store.root));
    }

    public Task<MetadataBuffer> queryChildren(DriveFolder folder, Query query) {
        return Tasks.call(DriveStore.EXECUTOR, () -> new MetadataBuffer(query.apply(store.children(existing(folder.file)))));
    }

    /** Searches the whole Drive. */
    public Task<MetadataBuffer> query(Query query) {
        return Tasks.call(DriveStore.EXECUTOR, () -> new MetadataBuffer(query.apply(store.all(store.root))));
    }

    /** The folder titled so in parent; an existing folder of that title is reused. */
    public Task<DriveFolder> createFolder(DriveFolder parent, MetadataChangeSet changeSet) {
        return Tasks.call(DriveStore.EXECUTOR, () -> {
            File dir = new File(existing(parent.file), changeSet.title);
            if (!dir.isDirectory() && !dir.mkdir()) throw new IOException("Cannot create folder " + changeSet.title);
            store.setMimeType(dir, DriveStore.FOLDER_MIME);
            return new DriveFolder(dir);
        });
    }

    /** New, empty contents to write and then pass to createFile. */
    public Task<DriveContents> createContents() {
        return Tasks.call(DriveStore.EXECUTOR, () -> new DriveContents(File.createTempFile("drive", ".tmp", store.context.getCacheDir()), true));
    }

    /** Stores the written contents as the file titled so in parent (replacing one of that title). */
    public Task<DriveFile> createFile(DriveFolder parent, MetadataChangeSet changeSet, DriveContents contents) {
        return Tasks.call(DriveStore.EXECUTOR, () -> {
            contents.close();
            File target = new File(existing(parent.file), changeSet.title);
            try (InputStream in = new FileInputStream(contents.file); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            }
            contents.file.delete();
            store.setMimeType(target, changeSet.mimeType);
            return new DriveFile(target);
        });
    }

    public Task<Metadata> getMetadata(DriveFile file) {
        return Tasks.call(DriveStore.EXECUTOR, () -> store.metadata(existing(file.file)));
    }

    /** Opens the file for reading; the callback hears on the main thread. */
    public Task<DriveContents> openFile(DriveFile file, int openMode, OpenFileCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        Task<DriveContents> task = Tasks.call(DriveStore.EXECUTOR, () -> new DriveContents(existing(file.file), false));
        task.addOnSuccessListener(contents -> main.post(() -> {
            long size = contents.file.length();
            callback.onProgress(size, size);
            callback.onContents(contents);
        }));
        task.addOnFailureListener(e -> main.post(() -> callback.onError(e)));
        return task;
    }

    /** Closes the contents' streams; unsaved new contents are dropped. */
    public Task<Void> discardContents(DriveContents contents) {
        return Tasks.call(DriveStore.EXECUTOR, () -> {
            contents.close();
            if (contents.isNew) contents.file.delete();
            return null;
        });
    }

    /** Deletes the file or folder (with all it holds) for good. */
    public Task<Void> delete(DriveFile file) {
        return Tasks.call(DriveStore.EXECUTOR, () -> {
            store.delete(existing(file.file));
            return null;
        });
    }

    private static File existing(File file) throws FileNotFoundException {
        if (!file.exists()) throw new FileNotFoundException("Drive item not found: " + file.getName());
        return file;
    }
}
