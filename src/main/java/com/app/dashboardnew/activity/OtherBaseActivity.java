package com.app.dashboardnew.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.app.libs.autocallrecorder.activities.BaseActivity;
import com.app.libs.autocallrecorder.utils.AppUtils;

import java.io.File;

/**
 * Base of the voice memo screens: the recorder BaseActivity plus sharing of a file.
 */
public class OtherBaseActivity extends BaseActivity {

    public void shareFile(Context context, File file) {
        AppUtils.shareFile(context, file);
    }

    /**
     * Shares file to the app named by packageName; where that app is missing, through the chooser.
     */
    public void shareFileWithApp(Context context, File file, String packageName) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("audio/*");
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setPackage(packageName);
        try {
            context.startActivity(share);
        } catch (ActivityNotFoundException e) {
            shareFile(context, file);
        }
    }
}
