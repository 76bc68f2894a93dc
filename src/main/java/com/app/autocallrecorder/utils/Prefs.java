package com.app.autocallrecorder.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.autocallrecorder.models.ContactsInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Thin wrapper over one private preference file. Contacts lists are stored in a separate file per
 * key, named by the base name plus that key.
 */
public class Prefs {

    private static final String PREFS_CALL_RECORDER = "prefs_call_recorder";

    /**
     * A null context yields false regardless of the default z.
     */
    public static boolean getBoolean(Context context, String str, boolean z) {
        return context == null ? false : context.getSharedPreferences(PREFS_CALL_RECORDER, Context.MODE_PRIVATE).getBoolean(str, z);
    }

    public static int getInt(Context context, String str, int i) {
        return context.getSharedPreferences(PREFS_CALL_RECORDER, Context.MODE_PRIVATE).getInt(str, i);
    }

    /**
     * Must use the same key as putContactsList, because the key picks both the file and the entry.
     * Returns null when nothing has been stored.
     */
    public static ArrayList getContactsList(Context context, String str) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_CALL_RECORDER + str, Context.MODE_PRIVATE);
        return new Gson().fromJson(sharedPreferences.getString(str, null), new TypeToken<ArrayList<ContactsInfo>>() {
        }.getType());
    }

    /**
     * A null context gives "". A missing entry gives AppUtils.getDefaultString.
     */
    public static String getStringOrDefault(Context context, String str) {
        if (context == null) {
            return "";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_CALL_RECORDER, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return AppUtils.getDefaultString(context);
        }
        return sharedPreferences.getString(str, AppUtils.getDefaultString(context));
    }

    public static String getStringWithFallback(Context context, String str, String str2) {
        return context.getSharedPreferences(PREFS_CALL_RECORDER, Context.MODE_PRIVATE).getString(str, str2);
    }

    /**
     * commit writes synchronously and blocks the calling thread until the data is on disk.
     */
    public static void putContactsList(Context context, String str, ArrayList arrayList) {
        SharedPreferences.Editor edit = context.getSharedPreferences(PREFS_CALL_RECORDER + str, Context.MODE_PRIVATE).edit();
        edit.putString(str, new Gson().toJson(arrayList));
        edit.commit();
    }

    /**
     * A null context makes this a no-op.
     */
    public static void putBoolean(Context context, String str, boolean z) {
        if (context == null) return;
        SharedPreferences.Editor edit = context.getSharedPreferences(PREFS_CALL_RECORDER, Context.MODE_PRIVATE).edit();
        edit.putBoolean(str, z);
        edit.commit();
    }

    public static void putInt(Context context, String str, int value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(PREFS_CALL_RECORDER, Context.MODE_PRIVATE).edit();
        edit.putInt(str, value);
        edit.commit();
    }

    public static void putString(Context context, String str, String str2) {
        SharedPreferences.Editor edit = context.getSharedPreferences(PREFS_CALL_RECORDER, Context.MODE_PRIVATE).edit();
        edit.putString(str, str2);
        edit.commit();
    }

    public interface SETTINGS {

    }
}
