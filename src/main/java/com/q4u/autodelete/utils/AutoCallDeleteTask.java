/*
 * Background WorkManager job that checks the phone number in its input data against the block list
 * in AppSQLiteOpenHelper. When the number is listed, it writes a history row and deletes the
 * newest call-log entry if that entry belongs to the number. doWork runs removeAutoCallLog, which
 * calls isNumberBlocked and then deleteCallLogEntries, and checkCallPermission guards the
 * deletion.
 */
package com.q4u.autodelete.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CallLog;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.app.libs.autocallrecorder.callblocker.Database.AppSQLiteOpenHelper;
import com.app.libs.autocallrecorder.callblocker.callblocking.UserDetails;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AutoCallDeleteTask extends Worker {
    public final String TAG = "AutoCallDeleteTask";
    public final Context appContext;
    public AppSQLiteOpenHelper contactDb;
    public final String phoneNumber;

    public AutoCallDeleteTask(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.appContext = context;
        this.contactDb = new AppSQLiteOpenHelper(context);
        // Read under the key that Utils.scheduleAutoDelete writes; it is null when the work was
        // enqueued without that key.
        this.phoneNumber = workerParams.getInputData().getString("phoneNumber");
    }

    public final void deleteCallLogEntries(Context context, String number) {
        if (checkCallPermission(context)) {
            // Reads every call-log row, newest first, so position 0 is the most recent call.
            Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, "date DESC");
            cursor.getColumnIndex("date");
            int indexNumber = cursor.getColumnIndex("number");
            int indexId = cursor.getColumnIndex("_id");
            while (cursor.moveToNext()) {
                String callerNumber = cursor.getString(indexNumber);
                String callerId = cursor.getString(indexId);
                // Only the newest call log entry is removed
                if (callerNumber.equals(number) && cursor.getPosition() == 0) {
                    new StringBuilder().append("DeleteCallLogByNumber: delete...").append(cursor.getPosition()).append(" ").append(number).append(" ").append(callerNumber);
                    // Deletes by the row's _id, so only that one entry is removed.
                    context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "_id LIKE '" + callerId + "'", null);
                }
            }
            cursor.close();
        }
    }

    public final boolean isNumberBlocked(String number) {
        UserDetails userDetails = this.contactDb.findContact(number);
        // Blocked only when findContact returns a row and the number contains its cleanNumber,
        // e.g. cleanNumber 1234 with number +991234.
        if (userDetails == null || !number.contains(userDetails.getCleanNumber())) {
            return false;
        }
        new StringBuilder().append("isNumberBlocked: ").append(userDetails).append(" ").append(userDetails.getCleanNumber()).append(" ").append(number).append(" ").append(number.contains(userDetails.getCleanNumber()));
        return true;
    }

    public final boolean checkCallPermission(Context context) {
        // Deleting call-log entries needs WRITE_CALL_LOG.
        if (context.checkSelfPermission(Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Only an Activity can ask; the worker's application context cannot.
        if (context instanceof Activity) ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_CALL_LOG}, 1);
        return false;
    }

    @NonNull
    @Override
    public Result doWork() {
        if (!(this.phoneNumber == null || this.phoneNumber.isEmpty())) {
            removeAutoCallLog(this.appContext, this.phoneNumber);
        }
        // Reports success whether or not anything was deleted, so WorkManager does not retry the
        // job.
        return Result.success();
    }

    public final void removeAutoCallLog(Context context, String number) {
        if (this.contactDb == null) {
            this.contactDb = new AppSQLiteOpenHelper(context);
        }
        if (number != null && isNumberBlocked(number)) {
            new StringBuilder().append("removeAutoCallLog: isNumberBlocked ").append(number).append(" ").append(isNumberBlocked(number));
            Calendar calendar = Calendar.getInstance();
            String format;
            if (calendar.get(Calendar.AM_PM) != Calendar.AM) {
                format = "PM";
            } else {
                format = "AM";
            }
            // Same time format as PhoneCallReceiver.blockCall: a 24-hour time followed by AM or
            // PM.
            String date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(calendar.getTime()) + " " + format;
            UserDetails historyEntry = new UserDetails(number, number, date);
            this.contactDb.insertHistory(historyEntry);
            // Runs after the history insert, so the history row is written even when the
            // permission check stops the deletion.
            deleteCallLogEntries(context, number);
        }
    }
}
