/*
 * Builds display data for call-recording list rows and runs that work off the main thread.
 * startLoading asks shouldStartLoading whether the row's current loader already handles the same
 * File object. If it does not, that loader is cancelled, a weak reference to a new
 * RecordDataLoader is stored in the holder, and the new loader runs on the thread pool. The loader
 * calls back into fillRecordInfo and getContactPic on its worker thread. One shared instance,
 * created from the first Context given to getInstance, also keeps a lazily built text-drawable
 * builder.
 */
package com.app.autocallrecorder.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.app.autocallrecorder.interfaces.ViewHolderListener;
import com.app.autocallrecorder.models.CallRecordInfo;

import java.io.File;
import java.lang.ref.WeakReference;

public class FetchData {

    public static FetchData instance;
    public final Context context;

    public TextDrawable.IBuilder textDrawableBuilder;
    public final ColorGenerator colorGenerator = ColorGenerator.c;

    public FetchData(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static FetchData getInstance(Context context) {
        if (instance == null) {
            instance = new FetchData(context);
        }
        return instance;
    }

    public void startLoading(ViewHolderListener holder, CallRecordInfo recordInfo) {
        if (shouldStartLoading(recordInfo.file, holder)) {
            RecordDataLoader loader = new RecordDataLoader(holder, this, recordInfo.file);
            // The holder stores the loader before it runs, so a later rebind of the same row can
            // find this loader and cancel it.
            holder.setViewHolder(new WeakReference<>(loader));
            loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recordInfo);
        }
    }


    public static boolean shouldStartLoading(File file, ViewHolderListener holder) {
        if (holder.getViewHolder() != null && null != holder.getViewHolder().get()) {
            RecordDataLoader recordDataLoader = (RecordDataLoader) holder.getViewHolder()
                    .get();
            if (recordDataLoader == null) {
                return true;
            } else if (recordDataLoader.getFile() == file) {
                return false;
            } else {
                recordDataLoader.cancel(true);
                return true;
            }
        }
        return true;
    }

    public CallRecordInfo fillRecordInfo(CallRecordInfo recordInfo) {

        // The builder is created on first use and reused for every later record.
        if (textDrawableBuilder == null) {
            textDrawableBuilder = TextDrawable.a().b();
        }

        if (recordInfo.file != null) {
            recordInfo = AppUtils.attachContactInfo(this.context, recordInfo);
            // A value already present is kept, so the metadata read below runs at most once per
            // record until the field is cleared.
            if (TextUtils.isEmpty(recordInfo.fileSize)) {
                recordInfo.fileSize = getFormattedDuration(recordInfo.file);
            }
        }
        // These two fields are overwritten from date on every call, whether or not a file is set.
        recordInfo.phoneNumber = AppUtils.formatDate(recordInfo.date);
        recordInfo.duration = AppUtils.formatTime(recordInfo.date);

        // With an empty fileName, a single space is drawn and the key passed to colorGenerator.b
        // is contactName alone. Otherwise the first character of fileName is drawn, and the key is
        // fileName followed by contactName.
        recordInfo.textDrawable = TextUtils.isEmpty(recordInfo.fileName) ?
                textDrawableBuilder.a(" ", colorGenerator.b(recordInfo.contactName)) :
                textDrawableBuilder.a(String.valueOf(recordInfo.fileName.charAt(0)), colorGenerator.b(recordInfo.fileName + recordInfo.contactName));

        recordInfo.isUploaded = true;

        return recordInfo;
    }

    public static String getFormattedDuration(File file) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file.getAbsolutePath());
            // A missing duration key makes extractMetadata return null and Long.parseLong throw,
            // so control goes to the catch below.
            return AppUtils.formatDuration(Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, from a bad path to unparsable metadata, yields the formatted form of
            // zero instead of an exception.
            return AppUtils.formatDuration(0L);
        } finally {
            // release runs on both the success and the failure path. Its own errors are only
            // printed, so they cannot replace the returned value.
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public Bitmap getContactPic(String phoneNumber) {
        return ContactPicHelper.loadContactPic(this.context, phoneNumber);
    }
}
