// Stand-in for the shut-down Google Drive Android API (com.google.android.gms:play-services-drive,
// not served here), kept on the device: each signed-in account's Drive is a folder tree under the
// app's files dir (files/drive/<account email>/), with the mime types set at creation kept beside it.
// DriveStore is the part that holds that tree; the public classes are the API the callers use.
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

final class DriveStore {
    static final String FOLDER_MIME = "application/vnd.google-apps.folder";
    static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    private static final String META = ".mimetypes.properties";

    final Context context;
    final File root;
    private final File metaFile;
    private final Properties mimeTypes = new Properties();

    private DriveStore(Context context, File root) {
        this.context = context.getApplicationContext();
        this.root = root;
        metaFile = new File(root, META);
        try (InputStream in = new FileInputStream(metaFile)) {
            mimeTypes.load(in);
        } catch (IOException ignored) {
            // no file yet: nothing created so far
        }
    }

    static DriveStore of(Context context, GoogleSignInAccount account) {
        String email = account == null ? null : account.getEmail();
        File root = new File(context.getFilesDir(), "drive/" + (email == null ? "default" : email));
        root.mkdirs();
        return new DriveStore(context, root);
    }

    Metadata metadata(File file) {
        String mime = file.isDirectory() ? FOLDER_MIME : null;
        synchronized (mimeTypes) {
            mime = mimeTypes.getProperty(key(file), mime == null ? "application/octet-stream" : mime);
        }
        return new Metadata(file, mime);
    }

    /** The entries of a folder, without the store's own bookkeeping file. */
    List<Metadata> children(File dir) {
        List<Metadata> out = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (!f.getName().equals(META)) out.add(metadata(f));
            }
        }
        return out;
    }

    /** Every entry under dir, at any depth. */
    List<Metadata> all(File dir) {
        List<Metadata> out = new ArrayList<>();
        for (Metadata m : children(dir)) {
            out.add(m);
            if (m.isFolder()) out.addAll(all(m.file));
        }
        return out;
    }

    void setMimeType(File file, String mime) throws IOException {
        synchronized (mimeTypes) {
            if (mime == null) mimeTypes.remove(key(file)); else mimeTypes.setProperty(key(file), mime);
            try (OutputStream out = new FileOutputStream(metaFile)) {
                mimeTypes.store(out, null);
            }
        }
    }

    /** Deletes the entry and everything under it. */
    void delete(File file) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        if (file.exists() && !file.delete()) throw new IOException("Cannot delete " + file.getName());
        setMimeType(file, null);
    }

    private String key(File file) {
        return root.toURI().relativize(file.toURI()).getPath();
    }
}
