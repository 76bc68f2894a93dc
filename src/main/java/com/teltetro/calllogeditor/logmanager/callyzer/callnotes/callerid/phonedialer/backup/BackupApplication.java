/*
 * Stores the application object in a static field during onCreate, so code without a Context can
 * reach the application context; before onCreate, getInstance returns null and getContext throws.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup;

import android.content.Context;

import engine.app.EngineAppApplication;

public class BackupApplication extends EngineAppApplication {
    public static BackupApplication sharedInstance;

    public static synchronized BackupApplication getInstance() {
        return sharedInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sharedInstance = this;
    }

    public static Context getContext() {
        return getInstance().getApplicationContext();
    }
}
