/*
 * Keeps a lookup history in a local SQLite table and hands the whole reloaded list to a caller's
 * listener after every read or change. A single process-wide instance comes from getInstance. It
 * builds one SQLiteOpenHelper on first use, so the table is created the first time any method
 * opens the database. addHistory and clearHistory write through the writable database and then
 * call loadHistory, so the listener gets the complete list rather than only what changed. Nothing
 * here moves work off the caller's thread.
 */
package com.app.libs.dashboardnew.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.libs.dashboardnew.interfaces.TrackNumberListener;

import java.util.ArrayList;
import java.util.List;

/**
 * History of the numbers looked up in the number tracker: rows of TrackHistoryFilter in table
 * tb_track_history (database "track_history.db"), newest first. Every change hands the whole list
 * to the listener.
 */
public class TrackHelper {

    private static TrackHelper instance;

    /**
     * Synchronized so that two threads calling this for the first time at once cannot create two
     * instances.
     */
    public static synchronized TrackHelper getInstance() {
        if (instance == null) {
            instance = new TrackHelper();
        }
        return instance;
    }

    public void loadHistory(Context context, TrackNumberListener listener) {
        List<TrackHistoryFilter> list = new ArrayList<>();
        SQLiteDatabase db = open(context).getReadableDatabase();
        // Columns are read back by position 0 to 4, so this projection order must match the
        // getters used in the loop below.
        try (Cursor c = db.query("tb_track_history", new String[]{"id", "author", "title", "genre", "description"},
                null, null, null, null, "id DESC")) {
            while (c.moveToNext()) {
                TrackHistoryFilter row = new TrackHistoryFilter();
                row.setId(c.getLong(0));
                row.setAuthor(c.getString(1));
                row.setTitle(c.getString(2));
                row.setGenre(c.getString(3));
                row.setDescription(c.getString(4));
                list.add(row);
            }
        }
        // The cursor is already closed here, and an empty table gives the listener an empty list,
        // not null.
        listener.onTrackNumbersChanged((List) list);
    }

    public void addHistory(Context context, TrackHistoryFilter row, TrackNumberListener listener) {
        ContentValues values = new ContentValues();
        values.put("author", row.getAuthor());
        values.put("title", row.getTitle());
        values.put("genre", row.getGenre());
        values.put("description", row.getDescription());
        // insert returns the new row id, or -1 if the insert fails, and that value is stored on
        // the row. Any id the row already carried is ignored, because the column is filled by
        // AUTOINCREMENT.
        row.setId(open(context).getWritableDatabase().insert("tb_track_history", null, values));
        loadHistory(context, listener);
    }

    public void clearHistory(Context context, TrackNumberListener listener) {
        // A null where clause deletes every row. With AUTOINCREMENT, later ids keep counting up
        // from the old maximum instead of starting again at 1.
        open(context).getWritableDatabase().delete("tb_track_history", null, null);
        loadHistory(context, listener);
    }

    private SQLiteOpenHelper helper;

    private synchronized SQLiteOpenHelper open(Context context) {
        if (helper == null) {
            // The application context is used because this helper lives as long as the singleton.
            // onCreate runs only when the database file does not exist yet.
            helper = new SQLiteOpenHelper(context.getApplicationContext(), "track_history.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE tb_track_history (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + "author TEXT, title TEXT, genre TEXT, description TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper;
    }
}
