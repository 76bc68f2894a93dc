/*
 * Reads the device call log through the content resolver, returning either full CallLog records or
 * just the date strings, both in the provider's default sort order. Each method queries every
 * column with no filter, walks the cursor once and closes it before returning. Text columns pass
 * through Utilities.nonNullOrEmpty so null becomes the empty string, except the id and duration,
 * which stay as read.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog.Calls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class BackupDataHandler {
    public static ArrayList readCallLogs(Context context) {
        ArrayList callLogs = new ArrayList();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(Calls.CONTENT_URI, null, null, null, Calls.DEFAULT_SORT_ORDER + " ");
        // Column indexes are looked up once before the loop; getColumnIndex returns -1 for a
        // column the provider lacks.
        int nameColumn = cursor.getColumnIndex(Calls.CACHED_NAME);
        int idColumn = cursor.getColumnIndex(Calls._ID);
        int numberColumn = cursor.getColumnIndex(Calls.NUMBER);
        int typeColumn = cursor.getColumnIndex(Calls.TYPE);
        int dateColumn = cursor.getColumnIndex(Calls.DATE);
        int durationColumn = cursor.getColumnIndex(Calls.DURATION);
        int contactPhotoColumn = cursor.getColumnIndex(Calls.CACHED_PHOTO_URI);

        while (cursor.moveToNext()) {
            String id = cursor.getString(idColumn);
            String name = Utilities.nonNullOrEmpty(cursor.getString(nameColumn));
            String phoneNumber = Utilities.nonNullOrEmpty(cursor.getString(numberColumn));
            String callType = Utilities.nonNullOrEmpty(cursor.getString(typeColumn));
            String callDate = Utilities.nonNullOrEmpty(cursor.getString(dateColumn));
            String callDuration = cursor.getString(durationColumn);
            String contactPhoto = Utilities.nonNullOrEmpty(cursor.getString(contactPhotoColumn));

            // A null type has already become the empty string, and parseInt throws
            // NumberFormatException on it.
            int dira = Integer.parseInt(callType);

            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

            // Arguments go in the order id, name, number, type, duration, date, photo, which
            // differs from the order the columns were read.
            callLogs.add(new CallLog(id, name, phoneNumber, dira, callDuration, callDate, contactPhoto));
        }
        cursor.close();
        return callLogs;
    }

    public static ArrayList readCallDates(Context context) {
        ArrayList callDateList = new ArrayList();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(Calls.CONTENT_URI, null, null, null, Calls.DEFAULT_SORT_ORDER);
        int dateColumn = cursor.getColumnIndex(Calls.DATE);

        while (cursor.moveToNext()) {
            String callDate = Utilities.nonNullOrEmpty(cursor.getString(dateColumn));
            callDateList.add(callDate);
        }
        cursor.close();
        return callDateList;
    }
}
