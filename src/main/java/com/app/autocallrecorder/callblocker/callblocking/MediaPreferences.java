/*
 * Wraps the app's default shared preferences to hold a single "delete" flag, which defaults to
 * false when never written. ListRecent reads the flag on each list tap and clears it once it has
 * opened a block dialog.
 */
package com.app.autocallrecorder.callblocker.callblocking;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MediaPreferences {
     public Context context;
     public SharedPreferences prefs;
     public SharedPreferences.Editor editor;



     public MediaPreferences(Context context) {
     // One editor is created here and reused by every setDelete call.
     setPrefs(PreferenceManager.getDefaultSharedPreferences(context));
     this.editor= getPrefs().edit();
     this.context=context;
    }

    public void setDelete(boolean delete){
        editor.putBoolean("delete",delete);
        // commit writes synchronously, so the value is persisted before the method returns.
        editor.commit();
    }

    public boolean isDelete(){
        return getPrefs().getBoolean("delete",false);
    }

    public final SharedPreferences getPrefs() {
        return this.prefs;
    }

    public final void setPrefs(SharedPreferences prefs) {
        this.prefs=prefs;
    }
}
