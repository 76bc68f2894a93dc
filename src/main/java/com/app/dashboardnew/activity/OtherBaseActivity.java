package com.app.dashboardnew.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.app.libs.autocallrecorder.activities.BaseActivity;
import com.app.libs.autocallrecorder.utils.AppUtils;

import java.io.File;

/**
 * Base of the voice memo screens: the recorder BaseActivity plus sharing and opening of a file.
 */
public class OtherBaseActivity extends BaseActivity {

    public void shareFile(Context context, File file) {
        AppUtils.shareFile(context, file);
    }

    /**
     * Shares the file with one app only (by package name), through the recordings FileProvider.
     */
    public void shareFileWithApp(Context context, File file, String packageName) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setPackage(packageName);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, packageName + " is not installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the file in an app that plays audio.
     */
    public void openFile(File file) {
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "audio/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app can open this file", Toast.LENGTH_SHORT).show();
        }
    }
}
