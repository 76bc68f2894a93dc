/*
 * Reusable Room statement deleting rows whose uniqueId equals the bound value; binding null
 * matches nothing, since SQL's = never equals NULL.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.db;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

class DeleteByUniqueIdStatement extends SharedSQLiteStatement {
  protected DeleteByUniqueIdStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    final String _query = "DELETE FROM CallDetailsBackup WHERE uniqueId = ?";
    return _query;
  }
}
