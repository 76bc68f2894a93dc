package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** The device's call log for the tests (authority call_log): the calls table of CallLog.Calls. */
public class FakeCallLogProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT, photo_uri TEXT,"
                + " date INTEGER, duration INTEGER, type INTEGER, subscription_id TEXT, new INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        return db.query("calls", projection, selection, args, null, null, sort);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("calls", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("calls", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("calls", values, selection, args);
    }

    /** Logs a call the way the phone does. */
    public static void logCall(String number, long date) {
        ContentValues call = new ContentValues();
        call.put("number", number);
        call.put("date", date);
        call.put("duration", 30);
        call.put("type", 1);
        org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
                .insert(android.provider.CallLog.Calls.CONTENT_URI, call);
    }
}
