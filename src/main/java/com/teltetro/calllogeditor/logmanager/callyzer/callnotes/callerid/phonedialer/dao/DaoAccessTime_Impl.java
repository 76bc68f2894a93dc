/*
 * Room data access for the BlockContactTime table, where each row holds a number, a time and an
 * id. Inserts and deletes each run in their own transaction through prebuilt statement adapters,
 * and an insert aborts on a key conflict. observeBlockTime returns LiveData that re-runs
 * TimesByNumberCallable whenever the table changes, mapping each row back into a BlockContactTime.
 * The query acquired for that LiveData stays held until the callable is finalized, because it may
 * run many times.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.BlockContactTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class DaoAccessTime_Impl
        implements DaoAccessTime {

    /**
     * Shared with the inner callable, which reaches it through getDatabase.
     */
    public final RoomDatabase db;

    public final EntityInsertionAdapter<BlockContactTime> insertionAdapter;

    public final EntityDeletionOrUpdateAdapter<BlockContactTime> deletionAdapter;

    public DaoAccessTime_Impl(RoomDatabase roomdatabase) {
        db = roomdatabase;
        // Bind positions follow the column order in createQuery: number, then time, then id.
        insertionAdapter = new EntityInsertionAdapter<BlockContactTime>(roomdatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, BlockContactTime contactTime) {
                if (contactTime.getNumber() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, contactTime.getNumber());
                }
                statement.bindLong(2, contactTime.getTime());
                statement.bindLong(3, contactTime.getId());
            }

            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so an object whose id was never set lets the
                // database generate the key; OR ABORT makes a duplicate key fail the insert rather
                // than replace the row.
                return "INSERT OR ABORT INTO `BlockContactTime` (`number`,`time`,`id`) VALUES (?,?,nullif(?, 0))";
            }
        };
        deletionAdapter = new EntityDeletionOrUpdateAdapter<BlockContactTime>(roomdatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, BlockContactTime contactTime) {
                // Only the id is bound, so the delete matches on the primary key alone and ignores
                // the object's other fields.
                statement.bindLong(1, contactTime.getId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `BlockContactTime` WHERE `id` = ?";
            }
        };
    }

    @Override
    public void insertBlockTime(BlockContactTime contactTime)
    {
        // Room rejects the call while a coroutine-based transaction is active; the write commits
        // only if insert returns normally, and endTransaction in finally rolls it back otherwise.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();

        try
        {
            insertionAdapter.insert(contactTime);
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }

    @Override
    public void deleteBlockTime(BlockContactTime contactTime)
    {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();

        try
        {
            // If no row has that id, nothing is deleted and the transaction still commits.
            deletionAdapter.handle(contactTime);
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }

    @Override
    public LiveData observeBlockTime(String number) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM BlockContactTime WHERE number = ?",
                1);
        // A NULL argument never satisfies number = ? in SQL, so a null number yields an empty
        // list.
        if(number == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, number);
        }
        // The LiveData re-queries whenever BlockContactTime is invalidated; false means the query
        // is not wrapped in a transaction.
        return db.getInvalidationTracker().createLiveData(new String[]{
            "BlockContactTime"
        }, false, new TimesByNumberCallable(_statement));
    }

    public static RoomDatabase getDatabase(DaoAccessTime_Impl impl) {
        return impl.db;
    }

    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    // Reads the block times of one number for the LiveData query.
    class TimesByNumberCallable
            implements Callable<List<BlockContactTime>>
    {

        final RoomSQLiteQuery _statement;
        final DaoAccessTime_Impl dao;

        /**
         * The statement is released only once the callable is finalized, because the LiveData may
         * call call() again after every table change.
         */
        public final void finalize()
        {
            _statement.release();
        }

        public final List<BlockContactTime> call()
                throws Exception
        {
            // Each run opens a fresh cursor over the same bound statement and closes it in
            // finally, so repeated runs do not leave cursors open.
            Cursor _cursor = DBUtil.query(DaoAccessTime_Impl.getDatabase(dao), _statement, false, null);
            List<BlockContactTime> list;
            int _cursorIndexOfNumber;
            int _cursorIndexOfTime;
            int _cursorIndexOfId;

            try
            {
                // getColumnIndexOrThrow fails the whole read if a column is missing, rather than
                // leaving fields at defaults.
                _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
                _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                list = new ArrayList<BlockContactTime>(_cursor.getCount());
                while(_cursor.moveToNext())
                {
                    String number;
                    if(_cursor.isNull(_cursorIndexOfNumber))
                    {
                        number = null;
                    } else
                    {
                        number = _cursor.getString(_cursorIndexOfNumber);
                    }
                    long time = _cursor.getLong(_cursorIndexOfTime);
                    BlockContactTime blockContactTime = new BlockContactTime(number, time);
                    // The id is set after construction because the constructor takes only the
                    // number and the time.
                    blockContactTime.setId(_cursor.getInt(_cursorIndexOfId));
                    list.add(blockContactTime);
                }
            }
            finally
            {
                _cursor.close();
            }
            return list;
        }

        TimesByNumberCallable(RoomSQLiteQuery roomSQLiteQuery) {
            dao = DaoAccessTime_Impl.this;
            _statement = roomSQLiteQuery;
        }
    }
}
