/*
 * Static helpers for the backup code: starting a service, building paths in the external bks
 * folder, turning null strings into empty ones and showing short toasts. startServiceFor and
 * showAppToast take their context from BackupApplication, so they work only after its onCreate has
 * run.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.Toast;

import java.io.File;

public class Utilities {
    public static void startServiceFor(Class serviceClass) {
        Intent intent = new Intent(BackupApplication.getContext(), serviceClass);
        BackupApplication.getContext().startService(intent);
    }

    /**
     * Returns the absolute path of fileName inside the app's external "bks" files folder, creating the
     * folder first if it is absent.
     */
    public static String getBackupFilePath(String fileName, Context context) {
        new ContextWrapper(BackupApplication.getContext());
        File externalFilesDir = context.getExternalFilesDir("/bks");
        // getExternalFilesDir returns null when shared storage is unavailable, in which case
        // getPath throws NullPointerException.
        File file = new File(externalFilesDir.getPath());
        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(file, fileName).getAbsolutePath();
    }

    /**
     * Carries a toast message as a Runnable; run shows it through showAppToast.
     */
    public static class DisplayToastInRunnable implements Runnable {
        public String message;

        public DisplayToastInRunnable(String message) {
            super();
            this.message = message;
        }

        @Override
        public void run() {
            Utilities.showAppToast(this.message);
        }
    }

    /**
     * Returns value unchanged unless it is null, in which case it returns the empty string.
     */
    public static String nonNullOrEmpty(String value) {
        if (value != null) {
            return value;
        } else {
            return "";
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showAppToast(String message) {
        showToast(BackupApplication.getContext(), message);
    }
}
