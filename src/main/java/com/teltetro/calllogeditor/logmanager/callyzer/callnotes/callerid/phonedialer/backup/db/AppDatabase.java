package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * Room database of call-log backup rows (table CallDetailsBackup, schema version 1); AppDatabase_Impl
 * is its implementation.
 */
@Database(entities = {CallDetailsBackup.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
}
