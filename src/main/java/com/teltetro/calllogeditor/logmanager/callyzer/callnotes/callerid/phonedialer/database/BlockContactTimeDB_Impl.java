/*
 * Builds the Room database that holds the single BlockContactTime table at schema version 1.
 * createOpenHelper wraps a RoomOpenHelper delegate that creates, drops and checks that table, then
 * hands the delegate to the configuration's SQLite helper factory. onOpen stores the database and
 * starts the invalidation tracker, which createInvalidationTracker sets up for the one table,
 * before any user callback runs. blockContactTimeDao builds one DaoAccessTime_Impl on first use
 * and returns it to every later caller, guarded by the volatile _dao field and a lock.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.dao.DaoAccessTime;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.dao.DaoAccessTime_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of BlockContactTimeDB at schema version 1 with the single table BlockContactTime, written as
 * Room's annotation processor would (the build runs none).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BlockContactTimeDB_Impl extends BlockContactTimeDB {

  // Volatile, so the unlocked read in blockContactTimeDao sees a fully built DAO that another
  // thread has published.
  private volatile DaoAccessTime _dao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The hash strings after the delegate are checked by RoomOpenHelper against the hash stored in
    // room_master_table, so a database whose stored hash differs fails on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT keeps deleted ids from being reused; number may be null but time may not,
        // and onValidateSchema must describe these same columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BlockContactTime` (`number` TEXT, `time` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This stored hash must equal the identity hash passed to RoomOpenHelper below, or later
        // opens fail validation.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fb7032d6caf2c174bc07e0ec5d344339')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on a destructive migration; callbacks hear of it only after the table is gone.
        _db.execSQL("DROP TABLE IF EXISTS `BlockContactTime`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Set first, because the invalidation tracker and the user callbacks work on this
        // database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected schema: each column's name, type, NOT NULL flag and primary-key position (1 for
        // id, 0 for the others) must match the table on disk, so changing createAllTables without
        // this block makes every open fail.
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(3);
        _columns.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _info = new TableInfo("BlockContactTime", _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existing = TableInfo.read(_db, "BlockContactTime");
        // A mismatch returns an invalid result whose message shows the expected and the found
        // table, and RoomOpenHelper stops the open with it.
        if (! _info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "BlockContactTime(com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.BlockContactTime).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "fb7032d6caf2c174bc07e0ec5d344339", "e8968b38a719aeff13f665518828f14f");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only BlockContactTime is watched; there are no shadow tables or views, so both maps stay
    // empty.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "BlockContactTime");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the delete and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // The delete runs in a transaction, so the table is either emptied completely or left as it
      // was.
      _db.execSQL("DELETE FROM `BlockContactTime`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run after endTransaction; if an outer transaction is still open,
      // VACUUM, which SQLite refuses inside a transaction, is skipped.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Type converters are keyed by DAO class, so the DAO's required converters are looked up
    // through its class.
    _typeConvertersMap.put(DaoAccessTime.class, DaoAccessTime_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Empty: this database defines no auto-migrations.
    return Arrays.asList();
  }

  @Override
  public DaoAccessTime blockContactTimeDao() {
    // Fast path without the lock once the DAO exists.
    if (_dao != null) {
      return _dao;
    }
    synchronized (this) {
      // Checked again under the lock, so two threads racing past the first check still create only
      // one DAO.
      if (_dao == null) {
        _dao = new DaoAccessTime_Impl(this);
      }
      return _dao;
    }
  }
}
