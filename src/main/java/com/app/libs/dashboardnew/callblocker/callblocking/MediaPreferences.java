/*
 * Wraps the app's default shared preferences to store one boolean under the key "delete", which
 * isDeleteMode reads with a default of false.
 */
package com.app.libs.dashboardnew.callblocker.callblocking;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MediaPreferences {
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public Context context;

    public MediaPreferences(Context context) {
        setPrefs(PreferenceManager.getDefaultSharedPreferences(context));
        // One editor is created here and reused by every setDeleteMode call.
        editor = getPrefs().edit();
        this.context = context;
    }

    public void setDeleteMode(boolean deleteMode) {
        editor.putBoolean("delete", deleteMode);
        // commit writes synchronously, so an isDeleteMode read right after sees the new value.
        editor.commit();
    }

    public final SharedPreferences getPrefs() {
        return prefs;
    }

    public boolean isDeleteMode() {
        return getPrefs().getBoolean("delete", false);
    }

    public final void setPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }
}
