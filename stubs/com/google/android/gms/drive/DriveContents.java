// Stand-in for the shut-down Google Drive Android API (com.google.android.gms:play-services-drive,
// not served here), kept on the device: each signed-in account's Drive is a folder tree under the
// app's files dir (files/drive/<account email>/), with the mime types set at creation kept beside it.
package com.google.android.gms.drive;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveContents {
    final File file;
    final boolean isNew;
    private InputStream in;
    private OutputStream out;

    DriveContents(File file, boolean isNew) {
        this.file = file;
        this.isNew = isNew;
    }

    public synchronized InputStream getInputStream() {
        if (in == null) {
            try {
                in = new FileInputStream(file);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return in;
    }

    public synchronized OutputStream getOutputStream() {
        if (out == null) {
            try {
                out = new FileOutputStream(file);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return out;
    }

    synchronized void close() throws IOException {
        for (Closeable c : new Closeable[]{in, out}) {
            if (c != null) c.close();
        }
        in = null;
        out = null;
    }
}
