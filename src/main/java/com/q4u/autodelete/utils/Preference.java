/*
 * Wraps the default SharedPreferences for the auto-delete setting, the time of the last
 * auto-delete and a first-run flag. Each setter writes through one shared editor and commits at
 * once.
 */
package com.q4u.autodelete.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preference {
    public Context context;
    public SharedPreferences.Editor editor;
    public SharedPreferences sharedPreferences;

    public Preference(Context context) {
        this.context = context;
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.editor = this.sharedPreferences.edit();
    }

    public void setAutoDelete(int i) {
        this.editor.putInt("AUTO_DELETE", i);
        // commit writes synchronously, so the value is stored before the setter returns.
        this.editor.commit();
    }

    public void setFirstTime(boolean isFirst) {
        this.editor.putBoolean("key_first_time", isFirst);
        this.editor.commit();
    }

    public void setLastAutoDelete(Long delete) {
        // A null argument throws here when it is unboxed.
        this.editor.putLong("LAST_AUTO_DELETE", delete.longValue());
        this.editor.commit();
    }

    public int getAutoDelete() {
        return this.sharedPreferences.getInt("AUTO_DELETE", 0);
    }

    public Long getLastAutoDelete() {
        return this.sharedPreferences.getLong("LAST_AUTO_DELETE", 0);
    }
}
