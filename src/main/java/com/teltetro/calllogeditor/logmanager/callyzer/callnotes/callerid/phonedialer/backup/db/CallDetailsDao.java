package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.db;

import androidx.room.Dao;

/**
 * Room DAO of the CallDetailsBackup rows of AppDatabase.
 */
@Dao
public interface CallDetailsDao {
}
