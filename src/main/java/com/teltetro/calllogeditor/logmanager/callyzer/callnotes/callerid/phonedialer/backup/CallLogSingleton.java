/*
 * Holds one process-wide call log list, created lazily by getInstance with double-checked locking
 * on the class; callLogs stays null until setCallLogs is called.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup;

import java.util.List;

public class CallLogSingleton {
    public static CallLogSingleton instance;
    public List callLogs;

    public static CallLogSingleton getInstance() {
        if (instance == null) {
            synchronized (CallLogSingleton.class) {
                if (instance == null) {
                    instance = new CallLogSingleton();
                }
            }
        }
        return instance;
    }

    public void setCallLogs(List callLogs) {
        this.callLogs = callLogs;
    }
}
