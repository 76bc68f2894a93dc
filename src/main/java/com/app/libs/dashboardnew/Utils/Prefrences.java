/*
 * Wraps the app's default SharedPreferences: plain strings are stored directly, and string lists
 * are stored as JSON written and read with Gson.
 */
package com.app.libs.dashboardnew.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Prefrences {
    /**
     * One editor, created once, is reused by every putString call.
     */
    public SharedPreferences.Editor editor;
    public Context context;
    public SharedPreferences preferences;

    public Prefrences(Context c) {
        this.context = c;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(c);
        this.editor = this.preferences.edit();
    }

    public ArrayList getList(String key) {
        // An unset key gives a null JSON string, and Gson turns that into null, so getList returns
        // null rather than an empty list.
        String json = this.preferences.getString(key, null);
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        ArrayList labels = (ArrayList) gson.fromJson(json, type);
        return labels;
    }

    public void putList(ArrayList list, String key) {
        // Unlike putString, this uses a fresh editor and apply(), which writes in the background
        // instead of blocking like commit().
        SharedPreferences.Editor prefsEditor = this.preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        prefsEditor.putString(key, json);
        prefsEditor.apply();
    }

    public void putString(String key, String data) {
        this.editor.putString(key, data);
        this.editor.commit();
    }

    public String getFirstValue() {
        // Returns "first" when the key has never been written.
        return this.preferences.getString("first", "first");
    }
}
