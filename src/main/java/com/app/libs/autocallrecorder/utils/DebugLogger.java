package com.app.libs.autocallrecorder.utils;

import android.util.Log;

/**
 * The recorder's logger, written to android.util.Log under the caller's tag. Also stands for
 * com.app.autocallrecorder.utils.DebugLogger (its callers import this class).
 */
public class DebugLogger {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
