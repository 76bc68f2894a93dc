/*
 * Reusable Room statement that removes every row from CallDetailsBackup; SharedSQLiteStatement
 * lets callers acquire and release one compiled statement.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.db;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

class DeleteAllStatement extends SharedSQLiteStatement {
  protected DeleteAllStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    final String _query = "DELETE FROM CallDetailsBackup";
    return _query;
  }
}
