/*
 * Supplies Room's open helper, invalidation tracker and DAO for the block-contact database. The
 * callback in createOpenHelper creates the BlockContact table and Room's identity table the first
 * time the database is created. On opening an existing file, it compares the table on disk with
 * the expected column list, and it passes create, open and destructive-migration events on to any
 * registered callbacks. blockContactDao builds one DAO per database instance, lazily.
 * clearAllTables empties the table inside a transaction and then compacts the file.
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

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.dao.DaoAccess;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.dao.DaoAccess_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of BlockContactDB at schema version 1 with the single table BlockContact, written as
 * Room's annotation processor would (the build runs none).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BlockContactDB_Impl extends BlockContactDB {

  // Volatile so that the double-checked locking in blockContactDao publishes a fully built DAO to
  // other threads.
  private volatile DaoAccess _dao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version and must match the version the database declares. Room compares
    // the first hash passed at the end with the one stored in room_master_table when it opens an
    // existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // This column list must match the entries in onValidateSchema exactly, or validation fails
        // when an existing file is opened.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BlockContact` (`name` TEXT, `photoUri` TEXT, `number` TEXT, `time_of_block` INTEGER, `block_time` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash written here must equal the first hash given to RoomOpenHelper; row 42
        // is the fixed row Room reads it back from.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cb1ec73fc62ca5a0d566d052ed5bbdd6')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used on a destructive migration. The table is dropped first, and only then are
        // registered callbacks told.
        _db.execSQL("DROP TABLE IF EXISTS `BlockContact`");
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
        // mDatabase must be set before the tracker is initialised, because the tracker works on
        // this open database.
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
        // Drops full-text-search sync triggers before migrating. This schema has no such tables,
        // so there are normally none to drop.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The Column arguments are name, type, notNull, primary-key position and default. Only id
        // is not-null, and it is key position 1. For example, a file whose BlockContact lacks
        // block_time gives unequal TableInfo objects, and the result carries both descriptions.
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(6);
        _columns.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("photoUri", new TableInfo.Column("photoUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("time_of_block", new TableInfo.Column("time_of_block", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("block_time", new TableInfo.Column("block_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _info = new TableInfo("BlockContact", _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existing = TableInfo.read(_db, "BlockContact");
        // A false result makes RoomOpenHelper throw IllegalStateException with this message, so
        // opening fails instead of running on a schema that does not match.
        if (! _info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "BlockContact(com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.BlockContact).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "cb1ec73fc62ca5a0d566d052ed5bbdd6", "cb457f5f10160847e305bd1c511c5aed");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the Room configuration, so whatever SQLite backend was configured
    // opens the file.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers of BlockContact are told when writes through this database change that table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "BlockContact");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, unless main-thread queries were allowed when the
    // database was built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // endTransaction in the finally block commits only when setTransactionSuccessful was
      // reached; otherwise the delete is rolled back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `BlockContact`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint pushes WAL pages into the main file. VACUUM runs only outside a
      // transaction, because SQLite refuses it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO to the type converters it needs, so Room can check the converters it was given;
    // DaoAccess_Impl supplies that list.
    _typeConvertersMap.put(DaoAccess.class, DaoAccess_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs exist, so an empty set is returned.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are generated for version 1.
    return Arrays.asList();
  }

  @Override
  public DaoAccess blockContactDao() {
    // The fast path reads the volatile field without locking; the check inside synchronized
    // ensures only one DaoAccess_Impl is created per database.
    if (_dao != null) {
      return _dao;
    }
    synchronized (this) {
      if (_dao == null) {
        _dao = new DaoAccess_Impl(this);
      }
      return _dao;
    }
  }
}
