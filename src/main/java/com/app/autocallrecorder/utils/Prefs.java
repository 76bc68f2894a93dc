/*
 * Static wrappers around SharedPreferences. Scalar settings share the "prefs_call_recorder" file.
 * Each contacts list lives in its own file, named by appending its key to that name, and is stored
 * as Gson JSON under the same key. Every write calls commit, which writes synchronously on the
 * calling thread.
 */
package com.app.autocallrecorder.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.autocallrecorder.models.ContactsInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class Prefs {

    private static final String PREFS_CALL_RECORDER = "prefs_call_recorder";

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        // With a null context this returns false, not defaultValue.
        return context == null ? false : context.getSharedPreferences(PREFS_CALL_RECORDER, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        // Unlike getBoolean, this requires a non-null context.
        return context.getSharedPreferences(PREFS_CALL_RECORDER, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static ArrayList getContactsList(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_CALL_RECORDER + key, Context.MODE_PRIVATE);
        // Gson returns null when nothing is stored under the key, so callers get null rather than
        // an empty list.
        return new Gson().fromJson(sharedPreferences.getString(key, null), new TypeToken<ArrayList<ContactsInfo>>() {
        }.getType());
    }

    public static String getStringOrDefault(Context context, String key) {
        // A null context gives an empty string, while a missing key gives
        // AppUtils.getDefaultString.
        if (context == null) {
            return "";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_CALL_RECORDER, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return AppUtils.getDefaultString(context);
        }
        return sharedPreferences.getString(key, AppUtils.getDefaultString(context));
    }

    public static String getStringWithFallback(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFS_CALL_RECORDER, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putContactsList(Context context, String key, ArrayList contacts) {
        // Writes to the per-key file that getContactsList reads, not to the shared scalar file.
        SharedPreferences.Editor edit = context.getSharedPreferences(PREFS_CALL_RECORDER + key, Context.MODE_PRIVATE).edit();
        edit.putString(key, new Gson().toJson(contacts));
        edit.commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null) return;
        SharedPreferences.Editor edit = context.getSharedPreferences(PREFS_CALL_RECORDER, Context.MODE_PRIVATE).edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(PREFS_CALL_RECORDER, Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(PREFS_CALL_RECORDER, Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        edit.commit();
    }

    public interface SETTINGS {

    }
}
