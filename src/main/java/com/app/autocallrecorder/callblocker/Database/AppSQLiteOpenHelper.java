/*
 * Stores blocked phone numbers and a log of blocked calls in one SQLite file kept on external
 * storage, using a contacts table and a history table. Numbers longer than ten characters are cut
 * to their last ten before being stored or looked up. findContact tries that short form first and
 * then ever shorter leading parts of it, and isNumberBlocked builds on this lookup. Each method
 * opens the database itself and closes it when done. The static dataChanged flag is raised by
 * contact inserts and deletes and lowered when getAllContacts reloads. getAllContacts and
 * getContactHistory both refill and return the same cachedContacts list.
 */
package com.app.autocallrecorder.callblocker.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.app.autocallrecorder.callblocker.callblocking.UserDetails;
import com.app.autocallrecorder.utils.DebugLogger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AppSQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * Tells callers whether the contacts table has changed since the last getAllContacts call.
     */
    public static boolean dataChanged = false;
    /**
     * Pattern of day/month/year, then 24-hour time with an AM/PM marker, fixed to the US locale so
     * the text does not follow the device language.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy, HH:mm:ss a", Locale.US);
    public String contactsTableSql = "CREATE TABLE contacts1(id INTEGER PRIMARY KEY,name TEXT,phone_number TEXT,phone_number_original TEXT,blocked_timestamp TEXT, TEXT)";
    public String historyTableSql = "CREATE TABLE contactshistory1(id INTEGER PRIMARY KEY,phone_number TEXT,phone_number_original TEXT,blocked_timestamp TEXT, TEXT)";
    /**
     * A single list reused by getAllContacts and getContactHistory. Each call clears it, so a list
     * returned earlier changes on the next call.
     */
    public final ArrayList cachedContacts = new ArrayList();

    /**
     * A number counts as blocked when a stored number is found and the incoming number contains
     * it. Example: with 98765 stored, 9876543210 misses the exact lookup, findContact shortens it
     * down to 98765, and the contains check passes. A stored number therefore also blocks longer
     * numbers that begin with it.
     */
    public static boolean isNumberBlocked(String phoneNo, AppSQLiteOpenHelper appSQLiteOpenHelper) {
        UserDetails Get_Contact = appSQLiteOpenHelper.findContact(phoneNo);
        return Get_Contact != null && phoneNo.contains(Get_Contact.getNormalizedNumber());
    }


    public AppSQLiteOpenHelper(Context context) {

        // The database name is an absolute path, so the file lives in a folder on external storage
        // instead of the app's own database directory.
        super(context, Environment.getExternalStorageDirectory() + File.separator + "ACR Database1" + File.separator + "ACR CallBlocker1", null, 1);
    }

    public static class VerifyNumberBlockingAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Weak link to the helper, read when the task runs. It must be assigned before execute,
         * and the work is skipped once the helper has been collected.
         */
        public WeakReference helperRef;

        @Override
        public String doInBackground(String... numbers) {
            // Only the first argument is used. The same number fills both the short and the
            // original field, stamped with the current time in dateFormat's pattern.
            String number = numbers[0];
            if (!TextUtils.isEmpty(number) && this.helperRef.get() != null) {
                AppSQLiteOpenHelper appSQLiteOpenHelper = (AppSQLiteOpenHelper) this.helperRef.get();
                Calendar instance = Calendar.getInstance();
                appSQLiteOpenHelper.insertHistory(
                        new UserDetails(number, number, getDateFormat().format(instance.getTime())));
            }
            return null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(this.contactsTableSql);
        db.execSQL(this.historyTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS contacts1");
        db.execSQL("DROP TABLE IF EXISTS contactshistory1");
        onCreate(db);
    }

    public void insertContact(UserDetails UserDetails) {
        // Example: +911234567890 has 13 characters, so substring(3) keeps 1234567890. The length
        // is counted with spaces removed.
        int length = UserDetails.getNormalizedNumber().replace(" ", "").length();
        if (length > 10) {
            UserDetails.setNormalizedNumber(UserDetails.getNormalizedNumber().substring(length - 10));
        }
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", UserDetails.getName());
        contentValues.put("phone_number", UserDetails.getNormalizedNumber());
        contentValues.put("phone_number_original", UserDetails.getNumber());
        // getDate must not be null, since toString is called on it.
        contentValues.put("blocked_timestamp", UserDetails.getDate().toString());
        writableDatabase.insert("contacts1", null, contentValues);
        writableDatabase.close();
        dataChanged = true;
    }

    /**
     * Mirrors insertContact without the name column, and leaves dataChanged untouched.
     */
    public void insertHistory(UserDetails UserDetails) {
        int length = UserDetails.getNormalizedNumber().replace(" ", "").length();
        if (length > 10) {
            UserDetails.setNormalizedNumber(UserDetails.getNormalizedNumber().substring(length - 10));
        }
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("phone_number", UserDetails.getNormalizedNumber());
        contentValues.put("phone_number_original", UserDetails.getNumber());
        contentValues.put("blocked_timestamp", UserDetails.getDate().toString());
        writableDatabase.insert("contactshistory1", null, contentValues);
        writableDatabase.close();
    }

    public void deleteContact(String number) {
        // Applies the same shortening as findContact, so the delete matches the stored short form.
        String replace = number.replace(" ", "");
        int length = replace.length();
        if (length > 10) {
            replace = replace.substring(length - 10);
        }
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.delete("contacts1", "phone_number = ?", new String[]{String.valueOf(replace)});
        writableDatabase.close();
        dataChanged = true;
    }

    public UserDetails findContact(String number) {
        try {
            // Example: "0 98765 43210" loses its spaces to 09876543210, which has eleven
            // characters and becomes 9876543210.
            String replace = number.replace(" ", "");
            int length = replace.length();
            if (length > 10) {
                replace = replace.substring(length - 10);
            }
            SQLiteDatabase readableDatabase = getReadableDatabase();
            Cursor query = readableDatabase.query("contacts1", new String[]{"id", "name", "phone_number", "phone_number_original", "blocked_timestamp"}, "phone_number=?", new String[]{String.valueOf(replace)}, null, null, null, null);
            // An exact match on the short form returns its first row straight away.
            if (query != null && query.getCount() > 0) {
                query.moveToFirst();
                UserDetails UserDetails = new UserDetails(Integer.parseInt(query.getString(0)), query.getString(1), query.getString(2), query.getString(3), query.getString(4));
                query.close();
                readableDatabase.close();
                return UserDetails;
            }
            if (query != null) {
                query.close();
            }

            // no exact match: drop trailing digits until a stored number matches
            String shortenedNumber = replace.substring(0, replace.length() - 1);
            Cursor queryContact = queryContact(readableDatabase, shortenedNumber);
            // Stops at the first shorter prefix that matches, or once the prefix is empty. An
            // empty input never gets this far: substring(0, -1) throws, and the catch returns
            // null.
            while (shortenedNumber.length() > 0 && (queryContact == null || queryContact.getCount() <= 0)) {
                if (queryContact != null) {
                    queryContact.close();
                }
                shortenedNumber = shortenedNumber.substring(0, shortenedNumber.length() - 1);
                queryContact = queryContact(readableDatabase, shortenedNumber);
            }

            if (queryContact != null && queryContact.getCount() > 0) {
                queryContact.moveToFirst();
                UserDetails UserDetails2 = new UserDetails(Integer.parseInt(queryContact.getString(0)), queryContact.getString(1), queryContact.getString(2), queryContact.getString(3), queryContact.getString(4));
                queryContact.close();
                readableDatabase.close();
                return UserDetails2;
            }
            if (queryContact != null) {
                queryContact.close();
            }
            readableDatabase.close();

        } catch (Exception unused) {
            // Any failure, a non-numeric id included, is logged and ends in null.
            DebugLogger.logError("AppSQLiteOpenHelper", "Error in Get_Contact");
        }

        return null;
    }

    public List getAllContacts() {
        // Cleared before reading, so the flag only reports changes made after this reload.
        dataChanged = false;
        try {
            this.cachedContacts.clear();
            SQLiteDatabase writableDatabase = getWritableDatabase();
            Cursor rawQuery = writableDatabase.rawQuery("SELECT  * FROM contacts1", null);
            if (rawQuery.moveToFirst()) {
                System.out.println("mydatabase problem occurs..." + rawQuery.moveToFirst());
                do {
                    System.out.println("mydatabase problem occurs do...");
                    int id = Integer.parseInt(rawQuery.getString(0));
                    String name = rawQuery.getString(1);
                    String normalizedNumber = rawQuery.getString(2);
                    String originalNumber = rawQuery.getString(3);
                    String blockedTime = rawQuery.getString(4);
                    System.out.println("mydatabase problem occurs..." + name + "  " + normalizedNumber + "  " + originalNumber + "  ");
                    this.cachedContacts.add(new UserDetails(id, name, normalizedNumber, originalNumber, blockedTime));
                } while (rawQuery.moveToNext());
            }
            rawQuery.close();
            writableDatabase.close();
            return this.cachedContacts;
        } catch (Exception e) {
            Log.e("all_contact", "" + e);
            // On failure, the rows read before the error are still returned.
            return this.cachedContacts;
        }
    }

    /**
     * Rows are built with the four-argument UserDetails constructor, since the history table has
     * no name column.
     */
    public List getContactHistory(String number) {
        this.cachedContacts.clear();
        String replace = number.replace(" ", "");
        int length = replace.length();
        if (length > 10) {
            replace = replace.substring(length - 10);
        }
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor query = readableDatabase.query("contactshistory1", new String[]{"id", "phone_number", "phone_number_original", "blocked_timestamp"}, "phone_number=?", new String[]{String.valueOf(replace)}, null, null, null, null);
        System.out.println("mydatabase history insertion is done.Get_Contact....." + query.getCount());
        // With no rows, the just-cleared shared list is returned empty.
        if (query.getCount() <= 0) {
            query.close();
            readableDatabase.close();
            return this.cachedContacts;
        }
        if (query.moveToFirst()) {
            do {
                int id = Integer.parseInt(query.getString(0));
                String normalizedNumber = query.getString(1);
                String originalNumber = query.getString(2);
                String blockedTime = query.getString(3);
                System.out.println("mydatabase history insertion is done.DataBasehistory...  " + normalizedNumber + "  " + originalNumber + "  " + blockedTime);
                this.cachedContacts.add(new UserDetails(id, normalizedNumber, originalNumber, blockedTime));
            } while (query.moveToNext());
        }
        query.close();
        readableDatabase.close();
        return this.cachedContacts;
    }

    /**
     * Single exact-match query used by findContact's shortening loop. The caller owns the cursor
     * and closes it.
     */
    public final Cursor queryContact(SQLiteDatabase db, String phoneNumber) {
        return db.query("contacts1", new String[]{"id", "name", "phone_number", "phone_number_original", "blocked_timestamp"}, "phone_number=?", new String[]{String.valueOf(phoneNumber)}, null, null, null, null);
    }

    public static DateFormat getDateFormat() {
        return dateFormat;
    }
}
