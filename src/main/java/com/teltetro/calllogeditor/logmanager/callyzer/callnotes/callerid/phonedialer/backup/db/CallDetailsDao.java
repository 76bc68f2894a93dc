package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.db;

import androidx.room.Dao;

/**
 * Data access of the CallDetailsBackup table; CallDetailsDao_Impl is its implementation.
 */
@Dao
public interface CallDetailsDao {
}
