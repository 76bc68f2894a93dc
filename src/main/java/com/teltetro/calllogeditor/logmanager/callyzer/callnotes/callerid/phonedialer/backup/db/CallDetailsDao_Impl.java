package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.db;

import java.util.Collections;
import java.util.List;

/**
 * Implementation of CallDetailsDao, written as Room's annotation processor would: the table's
 * queries need no type converters.
 */
public final class CallDetailsDao_Impl implements CallDetailsDao {

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
