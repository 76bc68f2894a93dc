/*
 * Opens a SQLite database stored at a path under external storage that maps a contact number to a
 * URI string, and reads the URI for one number. The number is the primary key, so each number has
 * at most one URI.
 */
package com.app.libs.autocallrecorder.callblocker.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

public class MyDataBase extends SQLiteOpenHelper {

	public static final String TABLE_NAME = "contact_images1";
	// Contacts Column names
	public static final String CONTACT_NUMBER = "contact_number";
	public static final String CONTACT_URI = "contact_uri";

	public String CREATE_IMAGES_TABLE = "CREATE TABLE " + TABLE_NAME + "("
			+ CONTACT_NUMBER + " TEXT PRIMARY KEY," + CONTACT_URI + " TEXT)";
	
	public Context context;

	public MyDataBase(Context context) {
        // An absolute path under the external storage directory rather than the app's own database
        // folder, so opening it needs storage access.
        super(context, String.valueOf(Environment.getExternalStorageDirectory())
				+ File.separator + "ACR Database1" + File.separator
				+ "ACR CallBlocker1", null, 1);
        this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_IMAGES_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	/**
	 * Matches the number exactly as given, with no trimming. When no row exists, getString on the
	 * empty cursor throws, and the catch leaves uri null.
	 */
	public String getContactImageUri(String incomingPhoneNumber) {
		String uri = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			cursor = db.query(TABLE_NAME, new String[] { CONTACT_URI },
					CONTACT_NUMBER + "=?",
					new String[] { String.valueOf(incomingPhoneNumber) }, null,
					null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
			}
			uri = cursor.getString(0);

		} catch (Exception e) {

		} finally {
			// The cursor is closed in finally on both the success and the error path.
			if (cursor != null) {
				cursor.close();
			}
		}
		return uri;
	}
}
