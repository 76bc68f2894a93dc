package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Test double of the system call-log provider (authority "call_log"; Robolectric has none): the
 * table calls in an in-memory SQLite database, addressed as content://call_log/calls and
 * content://call_log/calls/ID. As the device's provider, it refuses reads without READ_CALL_LOG
 * and writes without WRITE_CALL_LOG (SecurityException); the phone's own calls (addCall) and the
 * test's look at the table (numbers) go past that check.
 */
public class CallLogTestProvider extends ContentProvider {

    private static CallLogTestProvider current;
    private SQLiteDatabase db;

    /** Registers the provider for this test and returns a helper that seeds rows. */
    public static CallLogTestProvider register() {
        current = Robolectric.setupContentProvider(CallLogTestProvider.class, CallLog.AUTHORITY);
        return current;
    }

    /** The phone logs one call (no app permission needed) and returns its id. */
    public static long addCall(String number, int type, long date, int duration) {
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.NUMBER, number);
        v.put(CallLog.Calls.TYPE, type);
        v.put(CallLog.Calls.DATE, date);
        v.put(CallLog.Calls.DURATION, duration);
        return current.db.insert("calls", null, v);
    }

    /** The numbers in the table, newest call first, whatever the app may read. */
    public static List<String> numbers() {
        List<String> numbers = new ArrayList<>();
        try (Cursor c = current.db.query("calls", new String[]{"number"}, null, null, null, null, "date DESC")) {
            while (c.moveToNext()) numbers.add(c.getString(0));
        }
        return numbers;
    }

    private void require(String permission) {
        if (getContext().checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission Denial: call_log requires " + permission);
        }
    }

    /**
     * Lets the call-log reads (worker threads), AsyncTasks and posted work go on until they are
     * done (BlockingTestSupport.quiet() twice in a row) and done holds; at most 10 s.
     */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        int quiet = 0;
        while (System.currentTimeMillis() < end && (quiet < 2 || !done.getAsBoolean())) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            quiet = BlockingTestSupport.quiet() ? quiet + 1 : 0;
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT,"
                + " photo_uri TEXT, date INTEGER, duration INTEGER, type INTEGER, new INTEGER,"
                + " subscription_id TEXT, numberlabel TEXT, numbertype INTEGER,"
                + " normalized_number TEXT, formatted_number TEXT, is_read INTEGER, countryiso TEXT,"
                + " geocoded_location TEXT, lookup_uri TEXT, matched_number TEXT, photo_id INTEGER,"
                + " subscription_component_name TEXT, features INTEGER)");
        return true;
    }

    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) return selection;
        String byId = "_id = " + ContentUris.parseId(uri);
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        require(Manifest.permission.READ_CALL_LOG);
        return db.query("calls", projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        require(Manifest.permission.WRITE_CALL_LOG);
        return ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, db.insert("calls", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        require(Manifest.permission.WRITE_CALL_LOG);
        return db.update("calls", values, where(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        require(Manifest.permission.WRITE_CALL_LOG);
        return db.delete("calls", where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
