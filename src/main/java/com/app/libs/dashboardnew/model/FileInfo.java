/*
 * Dialog that shows one AudioFile's name, date, duration, size and full path, all filled in once
 * in the constructor. setContentView must run first so the findViewById lookups find the layout's
 * views. The shown values do not refresh if the file object changes later.
 */
package com.app.libs.dashboardnew.model;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.app.libs.autocallrecorder.AppApplication;
import com.app.libs.autocallrecorder.R;
import com.app.dashboardnew.model.AudioFile;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FileInfo extends Dialog {
    public FileInfo(Context context, AudioFile f) {
        super(context);
        setContentView(R.layout.F);

        String filename = f.getName();
        TextView textViewFilename = (TextView) findViewById(R.id.o5);
        textViewFilename.setText(filename);

        // The date is treated as epoch milliseconds and shown in the default time zone; for
        // example, 0 gives 1970-01-01 00:00:00 in UTC.
        SimpleDateFormat simpleDateFormat
                = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = simpleDateFormat.format(new Date(f.getDate()));
        TextView textViewDate = (TextView) findViewById(R.id.l5);
        textViewDate.setText(date);

        String duration = AppApplication.formatDuration(context, f.getDuration());
        TextView textViewDuration = (TextView) findViewById(R.id.m5);
        textViewDuration.setText(duration);

        String size = AppApplication.formatFileSize(context, f.getFileSize());
        TextView textViewSize = (TextView) findViewById(R.id.r5);
        textViewSize.setText(size);

        TextView textViewFullPath = (TextView) findViewById(R.id.n5);
        textViewFullPath.setText(f.getFilePath());
    }
}
