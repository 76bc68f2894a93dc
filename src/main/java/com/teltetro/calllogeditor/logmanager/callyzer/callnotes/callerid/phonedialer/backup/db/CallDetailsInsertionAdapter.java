/*
 * Binds a CallDetailsBackup entity's fields to Room's insert statement for its table, one
 * parameter per column in declaration order.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class CallDetailsInsertionAdapter extends EntityInsertionAdapter<CallDetailsBackup> {
  protected CallDetailsInsertionAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    // nullif(?, 0) stores NULL when id is 0 so SQLite picks a new id, e.g. a fresh entity with id
    // 0 gets the next rowid, while a nonzero id is kept; OR ABORT makes a duplicate id fail the
    // insert.
    return "INSERT OR ABORT INTO `CallDetailsBackup` (`id`,`uniqueId`,`Name`,`Number`,`callType`,`callDuration`,`callDayTime`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, CallDetailsBackup entity) {
    // Parameters are 1-based and follow the column list; id is bound as a number, and each text
    // field becomes NULL when null.
    statement.bindLong(1, entity.getId());
    if (entity.getUniqueId() == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.getUniqueId());
    }
    if (entity.getName() == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.getName());
    }
    if (entity.getNumber() == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, entity.getNumber());
    }
    if (entity.getCallType() == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, entity.getCallType());
    }
    if (entity.getCallDuration() == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, entity.getCallDuration());
    }
    if (entity.getCallDayTime() == null) {
      statement.bindNull(7);
    } else {
      statement.bindString(7, entity.getCallDayTime());
    }
  }
}
