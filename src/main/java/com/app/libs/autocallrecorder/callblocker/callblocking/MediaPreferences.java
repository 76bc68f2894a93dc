/*
 * Wraps the app's default SharedPreferences to store one boolean, "delete", which reads as false
 * until it is first set.
 */
package com.app.libs.autocallrecorder.callblocker.callblocking;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MediaPreferences {

    public SharedPreferences.Editor editor;
    public SharedPreferences preferences;

    @SuppressWarnings("unused")
    public Context context;

    public MediaPreferences(Context context)
    {
        setPreferences(PreferenceManager.getDefaultSharedPreferences(context));
        // One editor is made here and reused for every write from this instance.
        editor = getPreferences().edit();
        this.context = context;
    }

    public void setDeleteEnabled(boolean delete)
    {
        editor.putBoolean("delete", delete);
        // commit writes synchronously, so a read straight after sees the new value.
        editor.commit();
    }

    public boolean isDeleteEnabled()
    {
        return getPreferences().getBoolean("delete", false);
    }

    public final void setPreferences(SharedPreferences preferences)
    {
        this.preferences = preferences;
    }

    public final SharedPreferences getPreferences() {
        return preferences;
    }

}
