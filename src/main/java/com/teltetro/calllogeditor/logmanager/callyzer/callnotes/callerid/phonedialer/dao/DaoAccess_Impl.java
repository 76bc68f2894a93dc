/*
 * Room data access for the BlockContact table, which holds a name, photo URI, number, block start,
 * block length and id per row. Inserts replace any row with the same key, and deletes match on id;
 * each runs in its own transaction. Reads map rows back to BlockContact in four ways. LiveData for
 * all rows and for one number re-runs a callable after each table change. A one-shot query keeps
 * only the blocks still in force at a given time. rawQuery runs caller-built SQL and tolerates
 * missing columns through readContact.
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
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.BlockContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class DaoAccess_Impl implements DaoAccess {

    /**
     * Shared by the adapters and the inner callables, which reach it through getDatabase.
     */
    public final RoomDatabase db;

    public final EntityInsertionAdapter<BlockContact> insertionAdapter;

    public final EntityDeletionOrUpdateAdapter<BlockContact> deletionAdapter;

    public DaoAccess_Impl(RoomDatabase roomdatabase) {
        db = roomdatabase;
        // Bind positions 1 to 6 must match the column list in createQuery; the string columns are
        // nullable and bind NULL when unset.
        insertionAdapter = new EntityInsertionAdapter<BlockContact>(roomdatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, BlockContact blockcontact) {
                if (blockcontact.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, blockcontact.getName());
                }
                if (blockcontact.getPhotoUri() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, blockcontact.getPhotoUri());
                }
                if (blockcontact.getNumber() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, blockcontact.getNumber());
                }
                // Both times are boxed Longs, so a missing value is stored as NULL instead of 0.
                // getBlockForNumber treats a NULL block_time as a block with no end.
                if (blockcontact.getTimeOfBlock() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, blockcontact.getTimeOfBlock());
                }
                if (blockcontact.getBlockTime() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, blockcontact.getBlockTime());
                }
                // getId() is bound unconditionally, and nullif in the query turns an id of 0 into
                // NULL so the database can supply the key.
                statement.bindLong(6, blockcontact.getId());
            }

            @Override
            public String createQuery() {
                // With OR REPLACE, inserting a contact whose id already exists overwrites that row
                // instead of failing, unlike the BlockContactTime insert, which aborts.
                return "INSERT OR REPLACE INTO `BlockContact` (`name`,`photoUri`,`number`,`time_of_block`,`block_time`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
            }
        };
        deletionAdapter = new EntityDeletionOrUpdateAdapter<BlockContact>(roomdatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, BlockContact blockcontact) {
                // Deletion matches on the primary key alone, so the other fields of the passed
                // contact do not affect which row is removed.
                statement.bindLong(1, blockcontact.getId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `BlockContact` WHERE `id` = ?";
            }
        };
    }

    @Override
    public void deleteBlock(BlockContact blockcontact)
    {
        // Room rejects the call inside a coroutine-based transaction; the delete commits only if
        // handle() returns normally, and endTransaction in finally rolls it back otherwise.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();

        try
        {
            deletionAdapter.handle(blockcontact);
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }

    @Override
    public void insertBlock(BlockContact blockcontact)
    {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();

        try
        {
            // Within this transaction, insert either adds a row or, under OR REPLACE, overwrites
            // the row with the same id.
            insertionAdapter.insert(blockcontact);
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }

    @Override
    public LiveData getAllBlocks() {
        // The query takes no arguments, so the statement is acquired with zero bind slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM BlockContact", 0);
        // The LiveData re-runs AllContactsCallable each time a write through Room invalidates the
        // BlockContact table; false means no wrapping transaction.
        return db.getInvalidationTracker().createLiveData(new String[] {
                "BlockContact"
        }, false, new AllContactsCallable(_statement));
    }

    @Override
    public LiveData observeBlockForNumber(String number) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM BlockContact WHERE number = ?",
                1);
        // A NULL argument never satisfies number = ?, so a null number gives an empty list.
        if(number == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, number);
        }
        return db.getInvalidationTracker().createLiveData(new String[] {
                "BlockContact"
        }, false, new ContactsByNumberCallable(_statement));
    }

    // Blocks of the number that are permanent or have not yet expired at the given time.
    @Override
    public List getBlockForNumber(String searchNumber, long now) {
        // A block_time of NULL or 0 always passes. Otherwise the row passes only if its start plus
        // its length is later than now. For example, with time_of_block 1000 and block_time 500,
        // the sum 1500 keeps the row at now 1400 and drops it at now 1600. A row with a nonzero
        // block_time but a NULL time_of_block never passes.
        final String _sql = "\n    SELECT * FROM BlockContact \n    WHERE number = ? \n      AND (\n            block_time IS NULL \n            OR block_time = 0\n            OR (time_of_block IS NOT NULL \n                AND (time_of_block + block_time > ?))\n          )\n";
        final int _argCount = 2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        if(searchNumber == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, searchNumber);
        }
        // now must be in the same unit as time_of_block and block_time, because the query adds and
        // compares them directly.
        _statement.bindLong(2, now);
        // Unlike the LiveData reads, this query runs synchronously on the caller's thread and
        // returns a plain list.
        db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(db, _statement, false, null);
        List<BlockContact> list;
        int _cursorIndexOfName;
        int _cursorIndexOfPhotoUri;
        int _cursorIndexOfNumber;
        int _cursorIndexOfTimeOfBlock;
        int _cursorIndexOfBlockTime;
        int _cursorIndexOfId;

        try
        {
            // Column indexes are looked up once before the loop, and a missing column throws.
            _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            _cursorIndexOfPhotoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUri");
            _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
            _cursorIndexOfTimeOfBlock = CursorUtil.getColumnIndexOrThrow(_cursor, "time_of_block");
            _cursorIndexOfBlockTime = CursorUtil.getColumnIndexOrThrow(_cursor, "block_time");
            _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            // Sized from the row count so the list never grows during the loop.
            list = new ArrayList<BlockContact>(_cursor.getCount());
            while(_cursor.moveToNext())
            {
                String name;
                String photoUri;
                String number;
                Long timeOfBlock;
                Long blockTime;
                if(_cursor.isNull(_cursorIndexOfName))
                {
                    name = null;
                } else
                {
                    name = _cursor.getString(_cursorIndexOfName);
                }
                if(_cursor.isNull(_cursorIndexOfPhotoUri))
                {
                    photoUri = null;
                } else
                {
                    photoUri = _cursor.getString(_cursorIndexOfPhotoUri);
                }
                if(_cursor.isNull(_cursorIndexOfNumber))
                {
                    number = null;
                } else
                {
                    number = _cursor.getString(_cursorIndexOfNumber);
                }
                // Both times are read as boxed Longs, so a NULL column stays null instead of
                // becoming 0.
                if(_cursor.isNull(_cursorIndexOfTimeOfBlock))
                {
                    timeOfBlock = null;
                } else
                {
                    timeOfBlock = _cursor.getLong(_cursorIndexOfTimeOfBlock);
                }
                if(_cursor.isNull(_cursorIndexOfBlockTime))
                {
                    blockTime = null;
                } else
                {
                    blockTime = _cursor.getLong(_cursorIndexOfBlockTime);
                }
                BlockContact blockContact = new BlockContact(name, photoUri, number, timeOfBlock, blockTime);
                // The id is not a constructor argument, so it is set afterwards from the id
                // column.
                blockContact.setId(_cursor.getInt(_cursorIndexOfId));
                list.add(blockContact);
            }
        }
        finally
        {
            _cursor.close();
            // This statement serves a single query, so it is released here; the LiveData reads
            // release theirs in finalize instead.
            _statement.release();
        }
        return list;
    }

    @Override
    public List rawQuery(SupportSQLiteQuery supportsqlitequery)
    {
        db.assertNotSuspendingTransaction();
        // The query is built by the caller and is not released by this method.
        Cursor _cursor = DBUtil.query(db, supportsqlitequery, false, null);

        List<BlockContact> list;
        try
        {
            list = new ArrayList<BlockContact>(_cursor.getCount());
            // Rows are read until moveToNext returns false, so an empty result gives an empty
            // list.
            do
            {
                if(!_cursor.moveToNext())
                {
                    break;
                }
                // readContact is used because a caller's SELECT may return only some of the
                // columns.
                list.add(readContact(_cursor));
            }
            while(true);
        }
        finally
        {
            _cursor.close();
        }
        return list;
    }

    // Columns missing from a raw query are left at their defaults.
    public final BlockContact readContact(Cursor cursor)
    {
        // getColumnIndex returns -1 for a missing column instead of throwing, unlike
        // getColumnIndexOrThrow in the other reads.
        int nameIndex = cursor.getColumnIndex("name");
        int photoUriIndex = cursor.getColumnIndex("photoUri");
        int numberIndex = cursor.getColumnIndex("number");
        int timeOfBlockIndex = cursor.getColumnIndex("time_of_block");
        int blockTimeIndex = cursor.getColumnIndex("block_time");
        int idIndex = cursor.getColumnIndex("id");

        String name;
        // For example, a query that selects only name and number gets -1 for the other columns, so
        // photoUri and both times stay null.
        if(nameIndex == -1 || cursor.isNull(nameIndex))
            name = null;
        else
            name = cursor.getString(nameIndex);

        String photoUri;
        if(photoUriIndex == -1 || cursor.isNull(photoUriIndex))
            photoUri = null;
        else
            photoUri = cursor.getString(photoUriIndex);

        String number;
        if(numberIndex == -1 || cursor.isNull(numberIndex))
            number = null;
        else
            number = cursor.getString(numberIndex);

        Long timeOfBlock;
        if(timeOfBlockIndex == -1 || cursor.isNull(timeOfBlockIndex))
            timeOfBlock = null;
        else
            timeOfBlock = cursor.getLong(timeOfBlockIndex);

        Long blockTime;
        if(blockTimeIndex == -1 || cursor.isNull(blockTimeIndex))
            blockTime = null;
        else
            blockTime = cursor.getLong(blockTimeIndex);

        BlockContact blockContact = new BlockContact(name, photoUri, number, timeOfBlock, blockTime);

        // Without an id column, setId is skipped and the id keeps whatever value the BlockContact
        // constructor gives it.
        if(idIndex != -1)
            blockContact.setId(cursor.getInt(idIndex));

        return blockContact;
    }

    /**
     * Static accessor that the inner callables use to reach db.
     */
    public static RoomDatabase getDatabase(DaoAccess_Impl impl) {
        return impl.db;
    }

    /**
     * Returns an empty list because every field is bound directly as a string or a number.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    // Reads the blocked contacts of one number for the LiveData query.
    class ContactsByNumberCallable
            implements Callable<List<BlockContact>>
    {

        /**
         * Held from the LiveData's creation until finalize, since call() re-runs it after each
         * table change.
         */
        final RoomSQLiteQuery _statement;
        final DaoAccess_Impl dao;

        /**
         * Returns the statement to Room only once this callable is no longer reachable.
         */
        public void finalize()
        {
            _statement.release();
        }

        public List<BlockContact> call()
                throws Exception
        {
            // Each run opens a new cursor on the same bound statement and closes it in finally.
            Cursor _cursor = DBUtil.query(DaoAccess_Impl.getDatabase(dao), _statement, false, null);
            List<BlockContact> list;
            int _cursorIndexOfName;
            int _cursorIndexOfPhotoUri;
            int _cursorIndexOfNumber;
            int _cursorIndexOfTimeOfBlock;
            int _cursorIndexOfBlockTime;
            int _cursorIndexOfId;
            try
            {
                _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                _cursorIndexOfPhotoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUri");
                _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
                _cursorIndexOfTimeOfBlock = CursorUtil.getColumnIndexOrThrow(_cursor, "time_of_block");
                _cursorIndexOfBlockTime = CursorUtil.getColumnIndexOrThrow(_cursor, "block_time");
                _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                list = new ArrayList<BlockContact>(_cursor.getCount());
                while(_cursor.moveToNext())
                {
                    String name;
                    String photoUri;
                    String number;
                    Long timeOfBlock;
                    Long blockTime;
                    if(_cursor.isNull(_cursorIndexOfName))
                    {
                        name = null;
                    } else
                    {
                        name = _cursor.getString(_cursorIndexOfName);
                    }
                    if(_cursor.isNull(_cursorIndexOfPhotoUri))
                    {
                        photoUri = null;
                    } else
                    {
                        photoUri = _cursor.getString(_cursorIndexOfPhotoUri);
                    }
                    if(_cursor.isNull(_cursorIndexOfNumber))
                    {
                        number = null;
                    } else
                    {
                        number = _cursor.getString(_cursorIndexOfNumber);
                    }
                    if(_cursor.isNull(_cursorIndexOfTimeOfBlock))
                    {
                        timeOfBlock = null;
                    } else
                    {
                        timeOfBlock = _cursor.getLong(_cursorIndexOfTimeOfBlock);
                    }
                    if(_cursor.isNull(_cursorIndexOfBlockTime))
                    {
                        blockTime = null;
                    } else
                    {
                        blockTime = _cursor.getLong(_cursorIndexOfBlockTime);
                    }
                    BlockContact blockContact = new BlockContact(name, photoUri, number, timeOfBlock, blockTime);
                    // Unlike readContact, this read requires the id column and sets the id on
                    // every row.
                    blockContact.setId(_cursor.getInt(_cursorIndexOfId));
                    list.add(blockContact);
                }
            }
            finally
            {
                _cursor.close();
            }
            return list;
        }

        ContactsByNumberCallable(RoomSQLiteQuery roomsqlitequery1)
        {
            dao = DaoAccess_Impl.this;
            _statement = roomsqlitequery1;
        }
    }


    // Reads all blocked contacts for the LiveData query.
    class AllContactsCallable
            implements Callable<List<BlockContact>>
    {

        /**
         * Zero-argument statement for SELECT * FROM BlockContact, reused on every call().
         */
        final RoomSQLiteQuery _statement;

        final DaoAccess_Impl dao;

        public void finalize()
        {
            // Released only at finalize, because the LiveData may call call() any number of times
            // before then.
            _statement.release();
        }

        public List<BlockContact> call()
                throws Exception
        {
            Cursor _cursor;
            int _cursorIndexOfName;
            int _cursorIndexOfPhotoUri;
            int _cursorIndexOfNumber;
            int _cursorIndexOfTimeOfBlock;
            int _cursorIndexOfBlockTime;
            int _cursorIndexOfId;
            List<BlockContact> list;

            // false tells DBUtil not to copy the cursor into memory, and null passes no
            // cancellation signal.
            _cursor = DBUtil.query(DaoAccess_Impl.getDatabase(dao), _statement, false, null);

            try
            {
                _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                _cursorIndexOfPhotoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUri");
                _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
                _cursorIndexOfTimeOfBlock = CursorUtil.getColumnIndexOrThrow(_cursor, "time_of_block");
                _cursorIndexOfBlockTime = CursorUtil.getColumnIndexOrThrow(_cursor, "block_time");
                _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                list = new ArrayList<BlockContact>(_cursor.getCount());
                while(_cursor.moveToNext())
                {
                    String name;
                    String photoUri;
                    String number;
                    Long timeOfBlock;
                    Long blockTime;

                    if(_cursor.isNull(_cursorIndexOfName))
                    {
                        name = null;
                    } else
                    {
                        name = _cursor.getString(_cursorIndexOfName);
                    }
                    if(_cursor.isNull(_cursorIndexOfPhotoUri))
                    {
                        photoUri = null;
                    } else
                    {
                        photoUri = _cursor.getString(_cursorIndexOfPhotoUri);
                    }
                    if(_cursor.isNull(_cursorIndexOfNumber))
                    {
                        number = null;
                    } else
                    {
                        number = _cursor.getString(_cursorIndexOfNumber);
                    }
                    if(_cursor.isNull(_cursorIndexOfTimeOfBlock))
                    {
                        timeOfBlock = null;
                    } else
                    {
                        timeOfBlock = _cursor.getLong(_cursorIndexOfTimeOfBlock);
                    }
                    if(_cursor.isNull(_cursorIndexOfBlockTime))
                    {
                        blockTime = null;
                    } else
                    {
                        blockTime = _cursor.getLong(_cursorIndexOfBlockTime);
                    }
                    // Rows come back in whatever order SQLite yields them, since the query has no
                    // ORDER BY.
                    BlockContact blockContact = new BlockContact(name, photoUri, number, timeOfBlock, blockTime);
                    blockContact.setId(_cursor.getInt(_cursorIndexOfId));
                    list.add(blockContact);
                }
            }
            finally
            {
                // Closing in finally frees the cursor even if a column lookup throws.
                _cursor.close();
            }
            return list;
        }
        AllContactsCallable(RoomSQLiteQuery roomsqlitequery)
        {
            // Captures the enclosing DAO so call() can reach its database through getDatabase.
            dao = DaoAccess_Impl.this;
            _statement = roomsqlitequery;
        }

    }
}
