/*
 * Prepares call-recording rows for display. loadData starts one RecordDataLoader per view holder
 * on the thread pool and stores a weak reference to it in the holder, so a later request for that
 * holder can cancel the older task or skip a repeat. The task then calls back into
 * prepareRecordInfo and getContactPic, which fill the record's display fields from AppUtils, the
 * file's media metadata and the contact photo. getInstance keeps the first instance it creates,
 * and with it the first context passed; later contexts are ignored.
 */
package com.app.libs.autocallrecorder.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.app.libs.autocallrecorder.interfaces.ViewHolderListener;
import com.app.libs.autocallrecorder.models.CallRecordInfo;

import java.io.File;
import java.lang.ref.WeakReference;

public class FetchData {

    public final Context context;
    public TextDrawable.IBuilder textDrawableBuilder;
    public static FetchData instance;

    public FetchData(Context context) {
        this.context = context;
    }

    public static FetchData getInstance(Context context) {
        if (instance == null) {
            instance = new FetchData(context);
        }

        return instance;
    }

    public void loadData(ViewHolderListener viewHolder, CallRecordInfo recordInfo) {
        // The log text is built but never printed
        String logMessage = "loadData: " + cancelPreviousLoad(recordInfo.file, viewHolder);
        // A task starts only when cancelPreviousLoad reports that the holder is not already
        // loading this same File object. The holder stores the new task before it runs, so the
        // next call can find it.
        if (cancelPreviousLoad(recordInfo.file, viewHolder)) {
            RecordDataLoader dataLoaderTask = new RecordDataLoader(viewHolder, this, recordInfo.file);
            viewHolder.setHolderReference(new WeakReference<>(dataLoaderTask));
            dataLoaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recordInfo);
        }
    }

    /**
     * Returns false if the holder's task already loads the same file,
     * otherwise cancels that task and returns true
     */
    public static boolean cancelPreviousLoad(File newFile, ViewHolderListener viewHolder) {
        if (viewHolder.getHolderReference() != null) {
            final RecordDataLoader oldTask = (RecordDataLoader) viewHolder.getHolderReference().get();
            if (oldTask != null) {
                // Files are compared by reference, so only the same File instance counts as a
                // repeat; an equal path held in a different object cancels the old task.
                if (oldTask.getFile() == newFile) {
                    return false;
                } else {
                    oldTask.cancel(true);
                }
            }
        }
        return true;
    }

    public final ColorGenerator colorGenerator = ColorGenerator.c;

    public CallRecordInfo prepareRecordInfo(CallRecordInfo recordInfo) {
        // Built on the first call and then reused for every later record.
        if (textDrawableBuilder == null) {
            textDrawableBuilder = TextDrawable.a().b();
        }
        if (recordInfo.file != null) {
            recordInfo = AppUtils.fillRecordInfo(context, recordInfo);
            // The media duration is read only when fillRecordInfo left status empty, so a status
            // it supplied is kept.
            if (TextUtils.isEmpty(recordInfo.status)) {
                recordInfo.status = getFormattedDuration(recordInfo.file);
            }
        }
        recordInfo.duration = AppUtils.formatDate(recordInfo.date);
        recordInfo.callType = AppUtils.formatTime(recordInfo.date);
        recordInfo.avatarDrawable =
                TextUtils.isEmpty(recordInfo.contactName) ?
                        textDrawableBuilder.a(" ", colorGenerator.b(recordInfo.phoneNumber)) :
                        textDrawableBuilder.a(String.valueOf(recordInfo.contactName.charAt(0)),
                                colorGenerator.b(recordInfo.contactName + recordInfo.phoneNumber));
        recordInfo.uploaded = true;

        return recordInfo;
    }

    public static String getFormattedDuration(File recordFile) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(recordFile.getAbsolutePath());
            String dur = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The retriever reports milliseconds as text; for example "65000" parses to 65000 and
            // goes to formatDuration. A missing file or a null metadata value throws here and
            // falls through to the zero duration below.
            long duration = Long.parseLong(dur);
            return AppUtils.formatDuration(duration);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Released in finally, so the retriever is freed whether the read succeeded or
                // threw.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return AppUtils.formatDuration(0L);
    }

    public Bitmap getContactPic(String mPhoneNumber) {
        return ContactPicHelper.getContactPhoto(context, mPhoneNumber);
    }
}
