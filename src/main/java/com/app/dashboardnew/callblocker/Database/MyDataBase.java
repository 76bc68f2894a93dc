/*
 * SQLite helper with one table, contact_images1, that maps a contact number to a stored image URI
 * string; getContactImageUri reads it with an exact match on the number.
 */
package com.app.dashboardnew.callblocker.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDataBase extends SQLiteOpenHelper{

    /**
     * contact_number is the primary key, so each number has at most one URI.
     */
    public String createContactImagesTableSql = "CREATE TABLE contact_images1("+"contact_number TEXT PRIMARY KEY," +"contact_uri TEXT)";

    public Context context;
    public MyDataBase(Context context) {
        super(context, "ACR CallBlocker1", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createContactImagesTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * Returns the URI for an exact number match, or null. With no matching row, moveToFirst fails
     * and getString then throws, and the outer catch turns that into null; the finally block
     * closes the cursor in either case.
     */
    public String getContactImageUri(String num) {
        String uri = null;
        try {
            SQLiteDatabase readableDatabase = getReadableDatabase();

            Cursor query = readableDatabase.query("contact_images1", new String[]{"contact_uri"}, "contact_number=?", new String[]{String.valueOf(num)}, null, null, null, null);

            if (query != null) {
                query.moveToFirst();
            }
            try {
                return query.getString(0);
            } finally {
                if (query != null) {
                    query.close();
                }
            }

        } catch (Exception e) {
            return uri;
        }
    }
}
