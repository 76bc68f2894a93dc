package com.app.dashboardnew.activity;

import android.content.Context;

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
}
