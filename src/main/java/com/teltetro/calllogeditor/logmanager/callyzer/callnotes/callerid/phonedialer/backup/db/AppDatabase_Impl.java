/*
 * Room database implementation backing a single table, CallDetailsBackup, at schema version 1.
 * createOpenHelper hands Room an open-helper delegate that creates, drops and validates that table
 * and stores the schema's identity hash in room_master_table, which Room checks on open. The
 * invalidation tracker watches the same table so observers hear about its writes. clearAllTables
 * empties it in a transaction, then checkpoints the write-ahead log and vacuums. No type
 * converters beyond the DAO's, no auto-migration specs and no auto migrations are declared.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.db;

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

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version given to the delegate is compared with the one stored in the database file to
    // decide whether migrations run.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only id is NOT NULL and auto-incremented; the other six columns are nullable TEXT,
        // matching the entity's String fields.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CallDetailsBackup` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uniqueId` TEXT, `Name` TEXT, `Number` TEXT, `callType` TEXT, `callDuration` TEXT, `callDayTime` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps one row under that fixed id, so running creation again
        // overwrites the hash instead of adding rows.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '136653ce7587e13774758a7f32df3028')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `CallDetailsBackup`");
        // Registered callbacks hear about the destructive migration only after the table is gone.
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
        // The open database is stored and the tracker wired to it before callbacks run, so
        // callbacks see a ready database.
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
        // Clears FTS sync triggers before migrating; this schema has no FTS tables, so none are
        // expected.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected layout, column by column: the boolean is notNull and the int the primary-key
        // position, so id is required at key position 1 and the rest are optional and unkeyed.
        final HashMap<String, TableInfo.Column> _columnsCallDetailsBackup = new HashMap<String, TableInfo.Column>(7);
        _columnsCallDetailsBackup.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallDetailsBackup.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallDetailsBackup.put("Name", new TableInfo.Column("Name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallDetailsBackup.put("Number", new TableInfo.Column("Number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallDetailsBackup.put("callType", new TableInfo.Column("callType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallDetailsBackup.put("callDuration", new TableInfo.Column("callDuration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallDetailsBackup.put("callDayTime", new TableInfo.Column("callDayTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCallDetailsBackup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCallDetailsBackup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCallDetailsBackup = new TableInfo("CallDetailsBackup", _columnsCallDetailsBackup, _foreignKeysCallDetailsBackup, _indicesCallDetailsBackup);
        final TableInfo _existingCallDetailsBackup = TableInfo.read(_db, "CallDetailsBackup");
        // Any mismatch in columns, types, nullability, keys or indices fails validation with an
        // expected-versus-found message, and RoomOpenHelper then throws instead of opening.
        if (! _infoCallDetailsBackup.equals(_existingCallDetailsBackup)) {
          return new RoomOpenHelper.ValidationResult(false, "CallDetailsBackup(com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.db.CallDetailsBackup).\n"
                  + " Expected:\n" + _infoCallDetailsBackup + "\n"
                  + " Found:\n" + _existingCallDetailsBackup);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "136653ce7587e13774758a7f32df3028", "294cc54f4c848c593fbf653027efdd03");
    // Name and factory come from Room's configuration; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CallDetailsBackup");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the delete, checkpoint and vacuum block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If the delete throws, endTransaction rolls back because setTransactionSuccessful was never
      // reached.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CallDetailsBackup`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpoint and vacuum run in finally, after the transaction ends; VACUUM is skipped while
      // an outer transaction is open, as SQLite refuses to vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Converters are reported per DAO, keyed by the DAO class.
    _typeConvertersMap.put(CallDetailsDao.class, CallDetailsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = Arrays.asList();
    return _autoMigrations;
  }
}
