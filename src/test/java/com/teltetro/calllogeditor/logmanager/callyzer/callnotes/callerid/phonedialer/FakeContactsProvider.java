/*
 * Serves the static CONTACTS list as phone rows to any query under ContactsContract's Phone
 * content URI. Each row carries only the columns the caller asks for, in the caller's order.
 * Queries on any other URI get an empty cursor with the same columns. Writes change nothing.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's contacts for the tests (authority com.android.contacts): a phone row per contact
 * with the columns asked for, as ContactsContract's Phone table gives them.
 */
public class FakeContactsProvider extends ContentProvider {

    /** name, number */
    public static final List<String[]> CONTACTS = new ArrayList<>();

    /**
     * There is nothing to set up; all data lives in the static CONTACTS list.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // The cursor's columns are exactly the requested projection, so the caller's
        // getColumnIndex lookups succeed.
        MatrixCursor cursor = new MatrixCursor(projection);
        // The prefix match also accepts paths below Phone.CONTENT_URI.
        if (!uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) return cursor;
        // Rows come back in list order: with Carl then Dora, Carl is row 0.
        for (int i = 0; i < CONTACTS.size(); i++) {
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                switch (projection[c]) {
                    case ContactsContract.Data.RAW_CONTACT_ID:
                    case ContactsContract.Data.CONTACT_ID:
                        // Both ids are the list position plus one: 1 for the first contact, 2 for
                        // the second. Each id is nonzero and unique.
                        row[c] = i + 1;
                        break;
                    case ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME:
                        row[c] = CONTACTS.get(i)[0];
                        break;
                    case ContactsContract.CommonDataKinds.Phone.NUMBER:
                        row[c] = CONTACTS.get(i)[1];
                        break;
                    default:
                        // Any other requested column is returned as null.
                        row[c] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts are ignored, and update and delete report zero rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
