/*
 * Wraps the app's default SharedPreferences to store a single boolean under the key "delete". The
 * recent-calls screen reads this flag before opening a block dialog and clears it afterwards. One
 * editor is created in the constructor and reused for every write.
 */
package com.app.dashboardnew.callblocker.callblocking;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MediaPreferences {

    public Context context;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public MediaPreferences(Context context) {
        this.setPrefs(PreferenceManager
                .getDefaultSharedPreferences(context));
        editor = this.getPrefs().edit();
        this.context = context;
    }

    public void setDeleteFlag(boolean deleteFlag){
        editor.putBoolean( "delete", deleteFlag);
        // commit writes synchronously, so the next isDeleteEnabled call sees the new value.
        editor.commit();
    }

    public final SharedPreferences getPrefs() {
        return prefs;
    }

    public boolean isDeleteEnabled(){
        // Returns false when the key has never been written.
        return this.getPrefs().getBoolean("delete", false);
    }

    public final void setPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }
}
