package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.db;

import java.util.Collections;
import java.util.List;

/**
 * Room implementation of CallDetailsDao.
 */
public final class CallDetailsDao_Impl implements CallDetailsDao {

  // CallDetailsBackup holds only strings and ints, so no type converter is needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
