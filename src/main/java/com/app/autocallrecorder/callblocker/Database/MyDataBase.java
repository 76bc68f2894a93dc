/*
 * Keeps one contact URI per phone number in a contact_images1 table, opened through the same
 * external-storage file path that AppSQLiteOpenHelper uses. getContactUri reads a single value by
 * exact number match.
 */
package com.app.autocallrecorder.callblocker.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

public class MyDataBase extends SQLiteOpenHelper {

    public String tableSql = "CREATE TABLE contact_images1(contact_number TEXT PRIMARY KEY,contact_uri TEXT)";
    public Context context;

    public MyDataBase(Context context) {
        super(context, Environment.getExternalStorageDirectory() + File.separator + "ACR Database1" + File.separator + "ACR CallBlocker1", null, 1);
        this.context = context;
    }

    /**
     * When no row matches, moveToFirst leaves the cursor before the first row, getString throws,
     * and the catch returns null. The finally block closes any cursor that was opened.
     */
    public String getContactUri(String number) {
        Cursor query = null;
        try {
            SQLiteDatabase readableDatabase = getReadableDatabase();
            query = readableDatabase.query("contact_images1", new String[]{"contact_uri"}, "contact_number=?", new String[]{String.valueOf(number)}, null, null, null, null);

            if (query != null) {
                query.moveToFirst();
            }

            return query.getString(0);
        } catch (Exception unused) {
            return null;
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // The contact number is the primary key, so each number holds at most one URI.
        db.execSQL(tableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
