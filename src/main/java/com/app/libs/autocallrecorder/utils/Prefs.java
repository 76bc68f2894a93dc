/*
 * Wraps the app's SharedPreferences so callers read and write single booleans, ints and strings by
 * key in one private file named "prefs_call_recorder", and store contact lists as Gson JSON in
 * separate files. Every write uses commit, which writes synchronously, so the calling thread waits
 * for it. getBooleanPref, putBooleanPref, getStringPref and putStringPref return early on a null
 * context; the other base methods dereference it directly. The alias methods at the end only
 * forward to these, so they inherit the same defaults and null handling.
 */
package com.app.libs.autocallrecorder.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.libs.autocallrecorder.models.ContactsInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * This class encapsulate some {@link SharedPreferences} methods.
 */
public class Prefs {

    /**
     * Returns a boolean value from {@link SharedPreferences}.
     *
     * @param context,      the context
     * @param key,          key from value to return
     * @param defaultValue, default value to return
     * @return boolean
     */
    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        // A null context yields false even when defaultValue is true.
        if (context == null) {
            return false;
        }

        SharedPreferences preferences = context.getSharedPreferences(
                "prefs_call_recorder", Context.MODE_PRIVATE
        );
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Same read as getBooleanPref with false as the default, but without the null-context check.
     */
    public static boolean getBooleanPrefOrFalse(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(
                "prefs_call_recorder", Context.MODE_PRIVATE
        );
        return preferences.getBoolean(key, false);
    }

    /**
     * Sets a boolean value in {@link SharedPreferences}.
     *
     * @param context, the context
     * @param key,     key to store value
     * @param value,   value to store
     */
    public static void putBooleanPref(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(
                "prefs_call_recorder", Context.MODE_PRIVATE
        ).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putIntPref(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "prefs_call_recorder", Context.MODE_PRIVATE
        ).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static String getStringPref(Context context, String key) {
        if (context == null) {
            // A null context gives an empty string, not the recording-directory default used
            // below.
            return "";
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "prefs_call_recorder", Context.MODE_PRIVATE
        );
        if (sharedPreferences == null) {
            return AppUtils.getRecordingDirectory(context);
        }

        // The default is computed on every call, even when the key is present, because Java
        // evaluates the argument before getString runs.
        return sharedPreferences.getString(key, AppUtils.getRecordingDirectory(context));
    }

    public static String getStringPrefOrDefault(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(
                "prefs_call_recorder", Context.MODE_PRIVATE
        ).getString(key, defaultValue);
    }

    public static int getIntPref(Context context, String key, int defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(
                "prefs_call_recorder", Context.MODE_PRIVATE
        );
        return preferences.getInt(key, defaultValue);
    }

    public static void putStringPref(Context context, String key, String value) {
        if (context == null) {
            return;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(
                "prefs_call_recorder", Context.MODE_PRIVATE
        ).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void saveStringPref(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "prefs_call_recorder", Context.MODE_PRIVATE
        ).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void commitStringPref(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "prefs_call_recorder", Context.MODE_PRIVATE
        ).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void storeBooleanPref(Context context, String key, boolean value) {
        SharedPreferences.Editor editPrefs = context.getSharedPreferences(
                "prefs_call_recorder", Context.MODE_PRIVATE
        ).edit();
        editPrefs.putBoolean(key, value);
        editPrefs.commit();
    }

    public static void saveContactsList(Context context, String key, ArrayList contactsInfos) {
        // The file name is the base name with the key appended, and the key is reused as the entry
        // name. For example, key "list" writes entry "list" in file "prefs_call_recorderlist",
        // apart from the main preferences.
        SharedPreferences pref = context.getSharedPreferences("prefs_call_recorder" + key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        // The whole list becomes one JSON string, so each save replaces the previous list.
        String json = gson.toJson(contactsInfos);
        editor.putString(key, json);
        editor.commit();
    }

    public static ArrayList getContactsList(Context context, String key) {

        SharedPreferences pref = context.getSharedPreferences("prefs_call_recorder" + key, Context.MODE_PRIVATE);

        Gson gson = new Gson();
        // With nothing saved the JSON is null and Gson returns null, so callers get null rather
        // than an empty list.
        String json = pref.getString(key, null);
        // Elements are read back as ContactsInfo, whatever type the raw list held when it was
        // saved.
        Type type = new TypeToken<ArrayList<ContactsInfo>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    // The names the recorder's other callers use (the same file and keys as the members above).
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        // Forwarding means a null context returns false here too, regardless of defaultValue.
        return getBooleanPref(context, key, defaultValue);
    }

    public static boolean getBoolean2(Context context, String key, boolean defaultValue) {
        return getBooleanPref(context, key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putBooleanPref(context, key, value);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        putBooleanPref(context, key, value);
    }

    /**
     * This alias has no null-context guard, because getIntPref has none.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return getIntPref(context, key, defaultValue);
    }

    public static int getInt2(Context context, String key, int defaultValue) {
        return getIntPref(context, key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        putIntPref(context, key, value);
    }

    public static void setInt(Context context, String key, int value) {
        putIntPref(context, key, value);
    }

    public static void putString(Context context, String key, String value) {
        putStringPref(context, key, value);
    }

    public static void setString(Context context, String key, String value) {
        putStringPref(context, key, value);
    }

    /**
     * Missing keys default to the recording directory, as in getStringPref.
     */
    public static String getString(Context context, String key) {
        return getStringPref(context, key);
    }

    public static String getStringOrDefault(Context context, String key) {
        return getStringPref(context, key);
    }

    /**
     * This overload returns the caller's default for a missing key, while the two-argument one
     * above falls back to the recording directory.
     */
    public static String getStringOrDefault(Context context, String key, String defaultValue) {
        return getStringPrefOrDefault(context, key, defaultValue);
    }

    public static String getStringWithFallback(Context context, String key, String defaultValue) {
        return getStringPrefOrDefault(context, key, defaultValue);
    }

    /**
     * True for a recording the recorder service flagged (key = the file's absolute path) and the
     * player has not cleared yet.
     */
    public static boolean isMarked(Context context, String filePath) {
        return getBooleanPref(context, filePath, false);
    }

    public interface SETTINGS {
    }
}
